/*
 * Binds a mixed list of notice rows to three layouts: section titles, referral notices and one-key
 * notifications. Each NoticeActivityEntity carries a view type and an untyped payload, and convert
 * casts that payload to the class matching the type before filling the row. The view-case, agree
 * and deal buttons are only registered with the base adapter's child-click mechanism, so the host
 * screen decides what a tap does.
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.NoticeActivityEntity;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.OneKeyNoticeList;

import java.util.List;

public class NoticeActivityAdapter extends BaseMultiItemQuickAdapter<NoticeActivityEntity, BaseViewHolder> {

    /**
     * View type codes; each one is mapped to a layout in the constructor and handled by a branch
     * in convert.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TRANSFER = 1;
    public static final int TYPE_ONE_KEY_NOTIFY = 2;

    public NoticeActivityAdapter(List<NoticeActivityEntity> data) {
        super(data);
        addItemType(TYPE_HEADER, R.layout.layout_notice_item_title);
        addItemType(TYPE_ONE_KEY_NOTIFY, R.layout.activity_notice_one_key_item);
        addItemType(TYPE_TRANSFER, R.layout.activity_notice_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeActivityEntity item) {
        // The payload cast in each branch must match the row's type, or a ClassCastException is
        // thrown.
        switch (item.getViewType()) {
            case TYPE_HEADER:
                // Header rows carry their title as a plain String payload.
                String title = (String) item.getData();
                helper.setText(R.id.tv_label_notice, title);
                break;
            case TYPE_TRANSFER:
                NoticeListEntity.NoticeEntity transferNotice = (NoticeListEntity.NoticeEntity) item.getData();
                String time = transferNotice.getReferralTime();
                // A time with two or more colons loses its last field, for example "10:30:45"
                // splits into three parts and becomes "10:30", while "10:30" splits into two and
                // is left as it is.
                if (time.split(":").length > 2) {
                    time = time.substring(0, time.lastIndexOf(':'));
                }
                helper.setText(R.id.tv_name, transferNotice.getAccountName())
                        .setText(R.id.tv_hospital, transferNotice.getOperatorName() + " 转出")
                        .setText(R.id.tv_time, "预计转诊时间 " + time)
                        .addOnClickListener(R.id.tv_view_case)
                        .addOnClickListener(R.id.tv_agree);
                break;
            case TYPE_ONE_KEY_NOTIFY:
                OneKeyNoticeList.OneKeyNotice oneKeyNotice = (OneKeyNoticeList.OneKeyNotice) item.getData();
                // A null office name becomes an empty string, while the doctor name is
                // concatenated as returned.
                helper.setText(R.id.tv_name, oneKeyNotice.getAccountname())
                        .setText(R.id.tv_type, oneKeyNotice.getTempletname())
                        .setText(R.id.tv_patient_id, String.valueOf(oneKeyNotice.getAccountid()))
                        .setText(R.id.tv_from, "由"
                                + (oneKeyNotice.getOfficename() == null ? "" : oneKeyNotice.getOfficename())
                                + oneKeyNotice.getDocname() + "发起一键通知")
                        .addOnClickListener(R.id.tv_deal);
                // Only sex codes 1 and 2 set an icon; any other value clears the image the
                // recycled view already held.
                if (oneKeyNotice.getSex() == 1) {
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_male);
                } else if (oneKeyNotice.getSex() == 2) {
                    helper.setImageResource(R.id.iv_gender, R.mipmap.ic_gender_female);
                } else {
                    helper.setImageResource(R.id.iv_gender, 0);
                }
                break;
        }
    }
}
