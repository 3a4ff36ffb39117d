/*
 * Binds the bottom function buttons of the aid chat screen, each showing its title and, when its
 * model is selected, the dotted blue background. The recording button is handled apart: it is
 * highlighted and titled "停止录音" only while the recording window is showing and the emergency being
 * recorded has the same ID as this adapter's emergency. Otherwise it shows "开始录音".
 */
package com.galsadex.mworkstation.activity.adapter;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.ChatBottomItem;
import com.galsadex.mworkstation.entity.Emergency;

import java.util.List;

public class AidChatMoreFunctionAdapter extends BaseQuickAdapter<ChatBottomItem, BaseViewHolder> {

    /**
     * The emergency this chat belongs to; its ID is compared with the application's recording
     * emergency to decide how the recording button looks.
     */
    private Emergency mEmergency;

    public AidChatMoreFunctionAdapter(List<ChatBottomItem> data, Emergency emergency) {
        super(R.layout.activity_aid_chat_bottom_item, data);
        mEmergency = emergency;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatBottomItem item) {
        helper.setText(R.id.tv_bottom_item, item.getTitle())
                .setBackgroundRes(R.id.pil_bottom_item, item.isSelected() ? R.drawable.bg_shape_dotted_line_blue : R.drawable.selector_chat_bottom_item);
        // Any title containing "录音" is treated as the recording button, and the background set
        // just above is overwritten here from the application's recording state rather than from
        // the item's selected flag.
        if (item.getTitle().contains("录音")){
            helper.setBackgroundRes(R.id.pil_bottom_item, (MyApplication.getInstance().getRecordServer().isWindowShowing()
                    && mEmergency.getID().equals( MyApplication.getInstance().getRecordingEmergency().getID()))
                    ? R.drawable.bg_shape_dotted_line_blue :
                    R.drawable.selector_chat_bottom_item )
            .setText(R.id.tv_bottom_item,(MyApplication.getInstance().getRecordServer().isWindowShowing()
                    && mEmergency.getID().equals( MyApplication.getInstance().getRecordingEmergency().getID())) ?"停止录音":"开始录音");

        }

    }
}
