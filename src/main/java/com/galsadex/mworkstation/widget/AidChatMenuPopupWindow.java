/*
 * Builds the long-press menu shown over a chat message. The constructor inflates a horizontal list
 * inside an inner PopupWindow and loads the default entries from a string array. It then trims or
 * replaces those entries according to whether the message was sent or received, its send status
 * and its type. The same pass sets bShowPop, which show() checks, so a message with no usable
 * actions produces no popup. Voice and record messages get speaker and auto-play toggles read from
 * the VoiceMode, and clicks report the position and text of the trimmed list to the listener given
 * at construction.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AidChatAdapter;
import com.galsadex.mworkstation.activity.chat.VoiceMode;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 聊天消息长按菜单弹框
 *
 */

public class AidChatMenuPopupWindow extends PopupWindow {

    /**
     * Only when emergencyType equals this exact text does a picture message offer the
     * set-first-ECG entry.
     */
    private String BASETEMPLATE = "胸痛急救";
    /**
     * The window actually shown; show, dismiss and isShowing all act on it rather than on this
     * PopupWindow itself.
     */
    private PopupWindow popupWindow;
    private Context mContext;
    /**
     * True places the menu above the anchor with the downward triangle; false places it below with
     * the upward one.
     */
    private boolean isMTOP = true;
    /**
     * Menu texts backing the adapter; the constructor edits this list in place after the adapter
     * is built, then calls notifyDataSetChanged.
     */
    private List<String> mItems;
    private RecyclerView mRecyclerView;
    private AidChatMenuPopAdapter mAdapter;
    /**
     * Starts as the inverse of isTextMsg and is overridden by several branches below; show()
     * displays nothing while it is false.
     */
    private boolean bShowPop;//不显示弹框不响应长按事件
    /**
     * May be null; it is then read as speaker off and auto-play off.
     */
    private VoiceMode voiceMode;
    private String emergencyType;

    public AidChatMenuPopupWindow(Context context, String emergencyT, boolean isTop, final SosMsg sosMsg,
                                  final OnChatMenuItemClickedListener listener, VoiceMode voiceMode) {
        super(context);
        mContext = context;
        emergencyType = emergencyT;
        this.voiceMode = voiceMode;
        this.isMTOP = isTop;
        if (popupWindow == null) {
            LinearLayout popView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.chat_send_filaed_pop, null);
            View vUpTriangle = popView.findViewById(R.id.v_triangle_up);
            View vDownTriangle = popView.findViewById(R.id.v_triangle_down);
            popView.setGravity(Gravity.CENTER);
            if (isMTOP) {
                vDownTriangle.setVisibility(View.VISIBLE);
            } else {
                vUpTriangle.setVisibility(View.VISIBLE);
            }
            popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Copied into an ArrayList because the list from Arrays.asList cannot shrink, and the
            // branches below remove entries.
            mItems = new ArrayList<>(Arrays.asList(mContext.getResources().getStringArray(R.array.chat_item_pop)));
            mRecyclerView = (RecyclerView) popView.findViewById(R.id.rv_pop_menu);
            // 添加每个Item的分割线
            mRecyclerView.addItemDecoration(new CustomDivider(mContext,
                    1,
                    DisplayUtil.dip2px(mContext, 1),
                    mContext.getResources().getColor(R.color.white)));

            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new AidChatMenuPopAdapter(mItems, R.layout.chat_send_filaed_pop_item);
            // Position and text come from the trimmed list, so the same position can mean
            // different actions for different messages; the text identifies the action.
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(BaseQuickAdapter<String, ? extends BaseViewHolder> adapter, View view, int position) {
                    listener.onChatMenuItemClicked(position, mItems.get(position));
                }
            });
            mRecyclerView.setAdapter(mAdapter);
        }

        // For TEXT, AT, VOICE and RECORD types isTextMsg returns false, so this starts true for
        // them.
        bShowPop = !isTextMsg(sosMsg);
        if (sosMsg.getItemType() > SosMsgType.SND_OFFSET) {//从用户发起的对话消息，+10000
            if (sosMsg.getStatus() == -1) {//发送失败
                // Indexes shift after this removal, so remove(3) and remove(2) below drop the
                // fifth and fourth array entries; this path needs at least five entries.
                mItems.remove(0);//重发
                if (sosMsg.getType() == SosMsgType.PIC_MSG
                        || sosMsg.getType() == SosMsgType.VOICE_MSG
                        || sosMsg.getType() == SosMsgType.RECORD_MSG
                        || sosMsg.getType() == SosMsgType.VIDEO_MSG
                        ) {
                    // Higher index first, so removing 3 does not move the entry at 2.
                    mItems.remove(3);
                    mItems.remove(2);
                }
            } else if (sosMsg.getStatus() == 1) {//发送成功
                if (sosMsg.getType() == SosMsgType.TEXT_MSG
                        || sosMsg.getType() == SosMsgType.AT_MSG) {
                    // Removing 2 before 1 keeps index 1 on the second array entry; this drops the
                    // second and third entries and keeps the rest.
                    mItems.remove(2);
                    mItems.remove(1);
                } else if (sosMsg.getType() == SosMsgType.PIC_MSG) {
                    // Pictures get a fresh list: withdraw, plus set-first-ECG only under the chest
                    // template.
                    mItems.clear();
                    mItems.add(mContext.getString(R.string.aid_chat_menu_withdraw));
                    if (isChestTemplate()) {
                        mItems.add(mContext.getString(R.string.aid_chat_menu_set_first_ecg));
                    }
                } else if (sosMsg.getType() == SosMsgType.VIDEO_MSG) {
                    mItems.clear();
                    mItems.add(mContext.getString(R.string.aid_chat_menu_withdraw));
                } else if (sosMsg.getType() == SosMsgType.VOICE_MSG
                        || sosMsg.getType() == SosMsgType.RECORD_MSG) {
                    mItems.clear();
                    if (sosMsg.getType() == SosMsgType.VOICE_MSG) {
                        mItems.add(mContext.getString(R.string.aid_chat_menu_withdraw));
                    }
                    // The auto-play toggle is added only for received messages, so a sent record
                    // message ends up with just the speaker/headphone entry.
                    setPlayMode(sosMsg);
                } else {
                    mItems.clear();
                    bShowPop = false;
                }
            } else {
                // Sent messages whose status is neither -1 nor 1 get no menu.
                bShowPop = false;
            }
        } else {
            //非+10000，收到的消息
            if (sosMsg.getType() == SosMsgType.PIC_MSG) {
                mItems.clear();
                bShowPop = true;
                if (isChestTemplate()) {
                    mItems.add(mContext.getString(R.string.aid_chat_menu_set_first_ecg));
                } else {
                    bShowPop = false;
                }
            } else if (sosMsg.getType() == SosMsgType.TEXT_MSG) {
                // Received text drops the first three array entries, removed from the highest
                // index so the remaining indexes stay valid.
                mItems.remove(2);
                mItems.remove(1);
                mItems.remove(0);
            } else if (sosMsg.getType() == SosMsgType.VOICE_MSG
                    || sosMsg.getType() == SosMsgType.RECORD_MSG) {
                mItems.clear();
                bShowPop = true;
                setPlayMode(sosMsg);
            } else {
                mItems.clear();
                bShowPop = false;
            }
        }
        // Needed because mItems was changed after setAdapter.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Exact, case-sensitive match against BASETEMPLATE; a null or empty emergencyType gives false.
     */
    private boolean isChestTemplate() {
        return !TextUtils.isEmpty(emergencyType)
                && BASETEMPLATE.equals(emergencyType);
    }

    /**
     * Adds the entry that switches to the other output: headphone when speaker is on, otherwise
     * speaker.
     */
    private void setPlayMode(SosMsg sosMsg) {
        if (voiceMode != null && voiceMode.isPlayWithSpeaker()) {
            mItems.add(mContext.getString(R.string.play_with_headphone));
        } else {
            mItems.add(mContext.getString(R.string.play_with_speaker));
        }
        //收到的消息可设置自动播放
        if (sosMsg.getItemType() < SosMsgType.SND_OFFSET) {
            if (voiceMode != null && voiceMode.isAutoPlay()) {
                mItems.add(mContext.getString(R.string.stop_auto_play));
            } else {
                mItems.add(mContext.getString(R.string.start_auto_play));
            }
        }
    }

    /**
     * True only for a type outside TEXT, AT, VOICE and RECORD that appears in
     * AidChatAdapter.MSG_TYPE_TEXT_RCV; each of those four types returns false.
     */
    private boolean isTextMsg(final SosMsg sosMsg) {
        if (sosMsg.getType() != SosMsgType.TEXT_MSG
                && sosMsg.getType() != SosMsgType.AT_MSG
                && sosMsg.getType() != SosMsgType.VOICE_MSG
                && sosMsg.getType() != SosMsgType.RECORD_MSG) {
            for (int i : AidChatAdapter.MSG_TYPE_TEXT_RCV) {
                if (i == sosMsg.getType()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void show(View v) {
        // Closing an open menu first lets a second show place it at the new anchor instead of
        // leaving it where it was.
        dismiss();
        if (bShowPop) {
            int[] outLoc = new int[2];
            v.getLocationOnScreen(outLoc);
            int posY;
            if (isMTOP) {
                // Above: 40 dp, converted with DisplayUtil.dip2px, over the anchor's top edge.
                posY = outLoc[1] - DisplayUtil.dip2px(mContext, 40);
            } else {
                // Below: just under the anchor's bottom; a top at 500 px and a height of 120 px
                // put the menu at y 620.
                posY = outLoc[1] + v.getHeight();
            }
            // x is the anchor's left edge in screen coordinates; NO_GRAVITY makes both offsets
            // absolute.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, outLoc[0], posY);
        }
    }

    /**
     * Acts on the inner window and does nothing when it is not showing.
     */
    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Binds each menu text to tv_title in the item layout.
     */
    private class AidChatMenuPopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        private AidChatMenuPopAdapter(List<String> data, int layoutResId) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.tv_title, item);
        }
    }

    public interface OnChatMenuItemClickedListener {

        void onChatMenuItemClicked(int position, String text);

    }

}
