/*
 * Binds each finished emergency record to one history row: name, age, template, symptom, end time,
 * operator, a gender icon, a severity badge, and for some templates a referral or thrombolysis
 * label. The expanded state lives on each Emergency, so setOpen changes the data, notifyChanged
 * redraws the list, and convert then shows ll_more from isOpen. updateRecyclerView replaces the
 * whole list.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Emergency;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<Emergency, BaseViewHolder> {
    /**
     * Severity codes as compared against getSeverity: the lower the code, the higher the badge
     * level drawn in convert.
     */
    private static final String DIEING = "1";
    private static final String WILL_DIE = "2";
    private static final String SOS = "3";
    private static final String NO_SOS = "4";
    private List<Emergency> mList;
    private Context context;

    public HistoryAdapter(Context context, List<Emergency> data) {
        super(R.layout.item_history, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Emergency item) {
        // An age of 0 gives null text instead of "0岁", while 42 shows "42岁". tv_type gets the
        // symptom here, but referral templates overwrite it further down.
        helper.setText(R.id.tv_name, item.getAccountName())
                .setText(R.id.tv_age, item.getAge() == 0 ? null : item.getAge() + "岁")
                .setText(R.id.tv_id, item.getTempletName())
                .setText(R.id.tv_type, item.getSosSymptom())
                .setText(R.id.tv_create_time, item.getEndTime() + "  结束")
                .setText(R.id.tv_hospital, item.getOperatorName())
                .setVisible(R.id.ll_more, item.isOpen())
                .addOnClickListener(R.id.iv_show_more)
                .addOnClickListener(R.id.tv_review_cases)
                .addOnClickListener(R.id.tv_review_data);

        // Only the exact values "男性" and "女性" show an icon. Empty, null, "未知" or any other value
        // hides it, so a recycled row never keeps an old icon.
        if (TextUtils.isEmpty(item.getSex()) || "未知".equals(item.getSex())) {
            helper.setVisible(R.id.iv_gender, false);
        } else if ("男性".equals(item.getSex())) {
            helper.setVisible(R.id.iv_gender, true);
            helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_male);
        } else if ("女性".equals(item.getSex())) {
            helper.setVisible(R.id.iv_gender, true);
            helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_female);
        } else {
            helper.setVisible(R.id.iv_gender, false);
        }

        //显示等级状态
        helper.getView(R.id.level_status).setVisibility(View.VISIBLE);

        // The badge was just made visible, so every branch below either picks an image or hides it
        // again. For example, "2" selects level_three, while null, empty or "5" ends INVISIBLE.
        if (!TextUtils.isEmpty(item.getSeverity())) {
            if (NO_SOS.equals(item.getSeverity())) {
                helper.setImageResource(R.id.level_status, R.mipmap.level_one);
            } else if (SOS.equals(item.getSeverity())) {
                helper.setImageResource(R.id.level_status, R.mipmap.level_two);
            } else if (WILL_DIE.equals(item.getSeverity())) {
                helper.setImageResource(R.id.level_status, R.mipmap.level_three);
            } else if (DIEING.equals(item.getSeverity())) {
                helper.setImageResource(R.id.level_status, R.mipmap.level_four);
            } else {
                helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
            }
        } else {
            helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
        }

        // Referral rows replace the symptom with the referral type, in one color for "转入" and
        // another for anything else, and show option and status instead of age.
        if (WebUtil.isNewBornRescue(item.getTempletName())) {//转会/转入
            String referralType = item.getReferralType();
            SpannableString ss = new SpannableString(referralType == null ? "" : referralType);
            int mColor = "转入".equals(referralType) ? Color.parseColor("#00a0df") : Color.parseColor("#ff6000");
            ForegroundColorSpan  span = new ForegroundColorSpan(mColor);
            ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The status stays empty when the option is "院内急救" and otherwise comes from
            // getStrSpareField20.
            helper.setText(R.id.tv_type, ss)
                    .setText(R.id.tv_transfer_option, item.getReferralOption())
                    .setText(R.id.tv_transfer_status, "院内急救".equals(item.getReferralOption()) ? "" : item.getStrSpareField20())
                    .setVisible(R.id.tv_transfer_option, true)
                    .setVisible(R.id.tv_transfer_status, true)
                    .setVisible(R.id.tv_age, false);
        } else {
            helper.setVisible(R.id.tv_transfer_option, false)
                    .setVisible(R.id.tv_transfer_status, false)
                    .setVisible(R.id.tv_age, true);
        }

        //是否显示溶栓
        if ("脑卒中急救".equals(item.getTempletName())) {
            // Reached only for the "脑卒中急救" template. getIsThrombolysis picks bg_thro_green with
            // "已溶栓" or bg_thro_red with "未溶栓".
            helper.setVisible(R.id.tv_thro, true);
            if (item.getIsThrombolysis()) {
                helper.setBackgroundRes(R.id.tv_thro, R.drawable.bg_thro_green)
                        .setText(R.id.tv_thro, "已溶栓");
            } else {
                helper.setBackgroundRes(R.id.tv_thro, R.drawable.bg_thro_red)
                        .setText(R.id.tv_thro, "未溶栓");
            }
        } else {
            helper.setVisible(R.id.tv_thro, false);
        }
    }

    /**
     * A null list becomes a new empty list, so mData is never null. A non-null list is held as
     * given and not copied.
     */
    public void updateRecyclerView(List<Emergency> list) {
        if (list == null) {
            mData = new ArrayList<>();
        } else {
            mData = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles the row at position and closes all others, so at most one row is open. With row 1
     * open, setOpen(1) closes everything and setOpen(2) opens only row 2. A position outside the
     * list closes every row.
     */
    private void setOpen(int position) {
        for (int i = 0; i < mData.size(); i++) {
            if (i == position) {
                mData.get(i).setOpen(!mData.get(position).isOpen());
            } else {
                mData.get(i).setOpen(false);
            }
        }
    }

    /**
     * The whole list is redrawn because setOpen may have closed any other row.
     */
    public void notifyChanged(int position) {
        setOpen(position);
        notifyDataSetChanged();
    }
}
