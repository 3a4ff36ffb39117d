/*
 * Declares the chat model for one emergency's message thread: loading messages from the local
 * database or the server, sending each kind of message, and holding the message list that
 * positions refer to. AidChatPresenter creates an AidChatModel as this type, forwards nearly every
 * call to it, and indexes getSosMsgList by position.
 */
package com.galsadex.mworkstation.activity.chat.model;

import com.galsadex.mworkstation.activity.chat.OnMp4DownloadListener;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;

import java.util.List;

public interface IAidChatModel {

    /** 从数据库获取消息 */
    void getMsgFromDB(Long emergencyId, int num, String loadType);

    /** 从服务器获取消息 */
    void getMsgFromServer(long emergencyId, String loadType, int num);

    void onDestroy();


    /** 播放语音 **/
    SosMsg getNextPlayTask(SosMsg sosMsg);

    /** 发送图片消息*/
    void sendPictureMsg(int docId, long emergencyId, String picUrl, String width, String height);

    void onStop();

    /**急救单已读回执*/
    void sendReadNotifiyMsg();

    /**发送第一次心电消息*/
    void sendSetFirstEcgMsg(int docId, long emergencyId, long msgId, int ecgType, String measureTime);

    /**发送文本消息*/
    void sendTxtMsg(int docId, long sosId, String content);

    /**发送语音消息*/
    void sendVoiceMsg(int docId, long sosId, String mp3Path, int voiceTime);

    /**消息列表*/
    List<SosMsg> getSosMsgList();

    /**清除数据*/
    void clearData();

    Long getFirstMsgId();

    /**重发消息*/
    void resendMsg(int msgPos);

    /**
     * AidChatPresenter has no wrapper for this; callers reach it through getAidChatModel.
     */
    void onNewIntent(Emergency emergency);

    /** 撤回消息 */
    void sendWithdrawMsg(int docId, long sosId, long msgId);

    /**@消息*/
    void sendAtMsg(int docId, long sosId, String atTxt, List<Doctor> atList);

    /**多人会诊邀请*/
    void sendOneKeyNoticeMsg(long meId, int docId, String noteTip, String noteTxt);

    /**响应会诊邀请*/
    void sendDealOneKeyNoticeMsg(long meId, int docId, String noteId, String note);

    /**删除消息*/
    void deleteMsg(SosMsg sosMsg);

    /**
     * Returns a position in the list from getSosMsgList, which the presenter exposes as the view
     * position of a message.
     */
    int getPosBySos(SosMsg sosMsg);

    /**下载MP4 */
    void downloadMp4(SosMsg videoMsg, OnMp4DownloadListener downloadListener);
}
