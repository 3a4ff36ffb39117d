/*
 * Binds each active emergency to a row in one of two ways. Rows carrying an offline medical entity
 * are filled from that entity's JSON: most extra views are hidden, an offline mark is shown, and
 * the fields are read by key. Other rows take their fields from the Emergency, plus an unread
 * count from MyApplication, an @ mark, severity badge, referral and thrombolysis labels and click
 * targets. notifyChanged expands and collapses rows, and the caller supplies which row was open
 * before.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.Emergency;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAdapter extends BaseQuickAdapter<Emergency, BaseViewHolder> {
    /**
     * Severity codes as compared against getSeverity: "4" maps to level_one, up to "1" for
     * level_four.
     */
    private static final String DIEING = "1";
    private static final String WILL_DIE = "2";
    private static final String SOS = "3";
    private static final String NO_SOS = "4";

    public MainAdapter(List<Emergency> data) {
        super(R.layout.activity_main_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Emergency item) {
        //如果item是组装好的，则直接显示
        if (item.getOfflineMedicalEntity() != null) {
            // Both row kinds share one layout, so offline rows must hide every view a recycled
            // normal row may have shown. Setting null text clears tv_type.
            helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
            helper.setVisible(R.id.tv_messages, false).setVisible(R.id.tv_thro, false)
                    .setVisible(R.id.tv_transfer_option,false).setText(R.id.tv_type, null)
                    .setVisible(R.id.tv_at, false).setVisible(R.id.tv_transfer_status,false)
                    .setVisible(R.id.iv_show_more,false).setVisible(R.id.ll_more,false)
                    .setVisible(R.id.tv_age, true);
            //显示离线标识
            helper.setVisible(R.id.tv_offline_markup,true);
            // A parse failure is only printed, and the hiding above has already been applied by
            // then.
            String json = item.getOfflineMedicalEntity().getJson();
            try {
                // optString gives an empty value when a key is absent, so every view below is
                // still set for this row.
                JSONObject jo = new JSONObject(json);
                // The hospital text is the fixed "本院" for every offline row.
                helper.setText(R.id.tv_name, jo.optString("00000001"))
                        .setText(R.id.tv_id, jo.optString("TempletName"))
                        .setText(R.id.tv_create_time, jo.optString("StartTime") + "创建")
                        .setText(R.id.tv_hospital, "本院");
                String age = jo.optString("10000009");
                // An empty age gives null text, so "30" shows "30岁" and an absent key shows
                // nothing.
                helper.setText(R.id.tv_age, TextUtils.isEmpty(age) ? null : age + "岁");
                String gender = jo.optString("00000002");
                // Offline gender is a code: "1" and "2" pick the two icons, and any other value,
                // including an absent key, hides the icon.
                if ("1".equals(gender)) {//男
                    helper.setVisible(R.id.iv_gender, true);
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_male);
                } else if ("2".equals(gender)) {//女
                    helper.setVisible(R.id.iv_gender, true);
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_female);
                } else {
                    helper.setVisible(R.id.iv_gender, false);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {//正常的列表项
            // Normal rows must hide the offline mark that a recycled offline row may have left
            // visible.
            helper.setVisible(R.id.tv_offline_markup,false);
            //是否有未读消息
            long notRead = MyApplication.getInstance().getEmergencyNotRead(item.getID());
            // The count is written even when it is zero. The badge is then shown only for a count
            // above 0 and is GONE otherwise, and ll_more follows the item's open flag.
            helper.setText(R.id.tv_messages, String.valueOf(notRead)).setVisible(R.id.iv_show_more, true).setVisible(R.id.ll_more, item.isOpen());
            helper.getView(R.id.tv_messages).setVisibility(notRead > 0 ? View.VISIBLE : View.GONE);
            // tv_at starts GONE and is shown below only when getAts returns exactly 1.
            helper.getView(R.id.tv_at).setVisibility(View.GONE);

            //显示@提示
            if (item.getAts() == 1) {
                helper.getView(R.id.tv_at).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_at).setVisibility(View.GONE);
            }

            // Unlike the history list, this row shows the creation time with "创建". An age of 0
            // gives null text.
            helper.setText(R.id.tv_name, item.getAccountName())
                    .setText(R.id.tv_age, item.getAge() == 0 ? null : item.getAge() + "岁")
                    .setText(R.id.tv_type, item.getSosSymptom())
                    .setText(R.id.tv_id, item.getTempletName())
                    .setText(R.id.tv_create_time, item.getCreateTime() + "创建")
                    .setText(R.id.tv_hospital, item.getOperatorName());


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

            // Any code other than "1" to "4", including null or empty, leaves the badge INVISIBLE
            // after it was made visible above.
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

            // Referral templates overwrite the symptom in tv_type with a colored referral type and
            // swap the age for the referral option and status. The status is empty for "院内急救".
            if (WebUtil.isNewBornRescue(item.getTempletName())) {//转会/转入
                String referralType = item.getReferralType();
                SpannableString ss = new SpannableString(referralType == null ? "" : referralType);
                int mColor = "转入".equals(referralType) ? Color.parseColor("#00a0df") : Color.parseColor("#ff6000");
                ForegroundColorSpan span = new ForegroundColorSpan(mColor);
                ss.setSpan(span, 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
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

            // Click targets are registered only for normal rows. Offline rows get none of them and
            // have iv_show_more hidden.
            helper.addOnClickListener(R.id.iv_show_more)
                    .addOnClickListener(R.id.tv_device_attach)
                    .addOnClickListener(R.id.tv_review_data)
                    .addOnClickListener(R.id.iv_bar_code);
            //是否显示溶栓
            if ("脑卒中急救".equals(item.getTempletName())) {
                // Reached only for the "脑卒中急救" template. getIsThrombolysis picks bg_thro_green
                // with "已溶栓" or bg_thro_red with "未溶栓".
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
    }


    /**
     * Keeps at most one row open, using the position the caller last opened, since the adapter
     * stores none; only the changed rows are rebound. A negative position does nothing. An oldPos
     * of -1 opens position, and the same position toggles it. Otherwise, for example with oldPos 2
     * and position 5, row 2 is closed, row 5 is opened, and both are redrawn.
     */
    public void notifyChanged(int position, int oldPos) {
        if (position >= 0) {
            if (oldPos == -1) {
                mData.get(position).setOpen(true);
                notifyItemChanged(position);
            } else if (position == oldPos) {
                mData.get(position).setOpen(!mData.get(position).isOpen());
                notifyItemChanged(position);
            } else {
                mData.get(oldPos).setOpen(false);
                notifyItemChanged(oldPos);
                mData.get(position).setOpen(true);
                notifyItemChanged(position);
            }
        }
    }
}
