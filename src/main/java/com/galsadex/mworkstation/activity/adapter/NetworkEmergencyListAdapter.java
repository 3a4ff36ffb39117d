/*
 * Binds network emergency records to rows showing name, source operator, template, referral
 * option, direction and status, along with age, a gender icon, a time line, a severity badge and,
 * for one template, a thrombolysis label. Severity here is an int compared with ==, not a string
 * code.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.text.TextUtils;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.NetWorkOperatorMedicals;

import java.util.List;

public class NetworkEmergencyListAdapter extends BaseQuickAdapter<NetWorkOperatorMedicals.NetWorkOperatorMedical,BaseViewHolder> {
    /**
     * Integer severity codes: 4 maps to level_one and 1 to level_four.
     */
    private static final int DIEING = 1;
    private static final int WILL_DIE = 2;
    private static final int SOS = 3;
    private static final int NO_SOS = 4;

    public NetworkEmergencyListAdapter(List<NetWorkOperatorMedicals.NetWorkOperatorMedical> data) {
        super(R.layout.activity_network_emergency_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NetWorkOperatorMedicals.NetWorkOperatorMedical item) {
        helper.setText(R.id.tv_name, item.getAccountName())
                .setText(R.id.tv_hospital, "来源："+item.getOperatorName())
                .setText(R.id.tv_id, item.getTempletName())
                .setText(R.id.tv_refer_type, item.getReferralOption())
                .setText(R.id.tv_direction, item.getReferralType())
                .setText(R.id.tv_state, item.getStrSpareField20());

        // Age is shown only when it is above 0, so 7 shows "7岁", while 0 or a negative age hides
        // the view.
        if (item.getAge() > 0){
            helper.setVisible(R.id.tv_age,true)
                    .setText(R.id.tv_age, item.getAge() == 0?null:item.getAge()+"岁");
        }else {
            helper.setVisible(R.id.tv_age,false);
        }

        // Only "男性" and "女性" show an icon. Anything else, including null, hides it.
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

        // An end time equal to this fixed value counts as not ended, so the row shows the creation
        // time with "创建". Any other value, including null, shows the end time with "结束".
        if (("0001-01-01 00:00:00").equals(item.getEndTime())) {
            helper.setText(R.id.tv_end_time, item.getCreateTime() + "创建");
        } else {
            helper.setText(R.id.tv_end_time, item.getEndTime() + "结束");
        }

        // reset visibility, the view may have been hidden for a recycled item
        helper.getView(R.id.level_status).setVisibility(View.VISIBLE);
        // Any severity outside 1 to 4, such as 0, hides the badge after it was made visible above.
        if (NO_SOS == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_one);
        } else if (SOS == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_two);
        } else if (WILL_DIE == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_three);
        } else if (DIEING == item.getSeverity()) {
            helper.setImageResource(R.id.level_status, R.mipmap.level_four);
        } else {
            helper.getView(R.id.level_status).setVisibility(View.INVISIBLE);
        }
        // Only the "脑卒中急救" template shows tv_thro. isThrombolysis picks bg_thro_green with "已溶栓"
        // or bg_thro_red with "未溶栓".
        if ("脑卒中急救".equals(item.getTempletName())) {
            helper.setVisible(R.id.tv_thro, true);
            if (item.isThrombolysis()) {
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
