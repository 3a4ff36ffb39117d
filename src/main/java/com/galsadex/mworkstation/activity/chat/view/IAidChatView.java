/*
 * Declares what the chat screen must provide to the chat model: the current emergency, direct and
 * smooth scrolling, RecyclerView-style notifications for inserts, changes, removals and ranges
 * keyed by list position, and pull-to-refresh and empty-state signals. AidChatPresenter passes it
 * to AidChatModel at construction.
 */
package com.galsadex.mworkstation.activity.chat.view;

import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;

public interface IAidChatView {

    /** 获取急救单 */
    Emergency getEmergency();

    /** 直接滚动到指定位置 */
    void scrollToPosition(int position);

    /** 清空输入框 */
    void clearEditText();


    /** 平滑滚动到指定位置 */
    void smoothScrollToPosition(int position);


    /** 语音消息的动画更新 */
    void notifyVoiceMsg(SosMsg playMsg, int position);


/**类似notifyItemChanged*/
    void notifyDataSetChanged(int positionStart, int itemCount, String loadType);


    /**下拉刷新停止*/
    void stopRefreshing();

    void notifyAccountName(String name);

    /** 加载无数据 */
    void loadNotData(String msgTip);

    void notifyItemInserted(int position);

    /**局部刷新该条数据*/
    void notifyItemChanged(int position);

    boolean getLastVisibility();

    void notifyItemRemoved(int position);
}
