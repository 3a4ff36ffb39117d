/*
 * Connects the chat screen to an AidChatModel that it creates in its constructor, and most methods
 * pass their arguments straight to that model. Two methods have logic of their own. goToPhotoView
 * opens the picture viewer or the video player for the message at a list position. diffAtMsg scans
 * typed text for @ mentions of known doctors and sends either an @ message or a plain text
 * message. The positions given to goToPhotoView and reSendMsg index the model's own message list.
 */
package com.galsadex.mworkstation.activity.chat.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.PhotoActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.chat.model.AidChatModel;
import com.galsadex.mworkstation.activity.chat.model.IAidChatModel;
import com.galsadex.mworkstation.activity.chat.view.IAidChatView;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.video.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AidChatPresenter {

    private IAidChatView aidChatView;
    private IAidChatModel aidChatModel;

    /**
     * The model gets the same view and the host activity; no method in this class calls the view
     * itself.
     */
    public AidChatPresenter(IAidChatView aidChatView, AidChatActivity aidChatActivity) {
        this.aidChatView = aidChatView;
        aidChatModel = new AidChatModel(aidChatView, aidChatActivity);
    }

    /**针对Activity的生命周期 */
    public void onDestroy() {
        aidChatModel.onDestroy();
    }
    public void onStop() { aidChatModel.onStop(); }



    /**
     * Gives direct access to the model methods that have no wrapper here, such as onNewIntent,
     * deleteMsg, getFirstMsgId and downloadMp4.
     */
    public IAidChatModel getAidChatModel(){
        return aidChatModel;
    }

    public void getSosMsgFromDB(Long emergencyId, int num, String loadType) {
        aidChatModel.getMsgFromDB(emergencyId, num, loadType);
    }

    public void getSosMsgFromServer(long emergencyId, String loadType, int num) {
        aidChatModel.getMsgFromServer(emergencyId, loadType, num);
    }

    public void clearData() {
        if (aidChatModel != null) {
            aidChatModel.clearData();
        }
    }

    public SosMsg getNextPlay(SosMsg sosMsg) {
        return aidChatModel.getNextPlayTask(sosMsg);
    }

    public void sendTxtMsg(int docId, long emergencyId, String myInput) {
        aidChatModel.sendTxtMsg(docId, emergencyId, myInput);
    }

    public void sendVoiceMsg(int docId, long sosId, String originMp3Path, int voiceTime) {
        aidChatModel.sendVoiceMsg(docId, sosId, originMp3Path, voiceTime);
    }

    public void sendPictureMsg(int docid, long sosid, String picurl, String width, String height) {
        aidChatModel.sendPictureMsg(docid,sosid,picurl,width,height);
    }

    public void sendSetFirstEcgMsg(int docId, long meId, long msgId, int ecgType, String measureTime) {
        aidChatModel.sendSetFirstEcgMsg(docId, meId, msgId, ecgType, measureTime);
    }

    public void reSendMsg(int msgPos) {
        aidChatModel.resendMsg(msgPos);
    }

    /**撤回消息*/
    public void sendWithdrawMsg(int docId, long sosId, long msgId) {
        aidChatModel.sendWithdrawMsg(docId, sosId, msgId);
    }


    /**@消息*/
    public void sendAtMsg(int docId, long sosId, String atTxt, List<Doctor> atList) {
        aidChatModel.sendAtMsg(docId, sosId, atTxt, atList);
    }
    /**多人会诊邀请*/
    public void sendOneKeyNoticeMsg(long meId, int docId, String noteTip, String noteTxt) {
        aidChatModel.sendOneKeyNoticeMsg(meId, docId, noteTip, noteTxt);
    }

    /**响应会诊邀请*/
    public void sendDealOneKeyNoticeMsg(long meId, int docId, String noteId, String note) {
        aidChatModel.sendDealOneKeyNoticeMsg(meId, docId, noteId, note);
    }

    public int getViewPosBySosMsg(SosMsg sosMsg) {
        return aidChatModel.getPosBySos(sosMsg);
    }

    /**跳转查看大图*/
    public void goToPhotoView(Context mContext, int position) {
        String picUrl;
        // The position indexes the model's list directly, so a value out of range throws from
        // List.get. Messages that are neither picture nor video are ignored.
        SosMsg sosMsg = aidChatModel.getSosMsgList().get(position);
        if (SosMsgType.PIC_MSG == sosMsg.getType()){//图片
            Intent intent = new Intent(mContext, PhotoActivity.class);
            // A non-empty local path is used first. Otherwise the stored url is joined to
            // Constant.BASE_URL by plain concatenation, so a url of img/1.jpg gives BASE_URL
            // followed by img/1.jpg, with no separator added.
            if (TextUtils.isEmpty(sosMsg.getPicture().getLocalPath())){
                picUrl = Constant.BASE_URL + sosMsg.getPicture().getUrl();
            }else {
                picUrl = sosMsg.getPicture().getLocalPath();
            }
            intent.putExtra("picUrl", picUrl);
            mContext.startActivity(intent);
        }else if (SosMsgType.VIDEO_MSG == sosMsg.getType()){//视频
            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
            // The video message is passed through the application singleton rather than the
            // Intent, and isFromRecord is false for messages opened from the chat.
            MyApplication.getInstance().setVideoMsg(sosMsg);
            intent.putExtra("isFromRecord",false);
            mContext.startActivity(intent);
        }
    }


    /**判断消息有没有@信息*/
    public void diffAtMsg(int docId, long emergencyId, String myInput, List<OurDoctor> atPeopleList) {
        // The set is a HashSet, so a doctor matched by several mentions, or by a name and by 所有人,
        // is listed once, as judged by OurDoctor's equals and hashCode.
        Set<OurDoctor> atSet = new HashSet<>();
        // Null or empty input sends nothing.
        if (!TextUtils.isEmpty(myInput)) {
            // Text containing "@" with no candidate list falls to the plain-text branch; with a
            // list but no match, it is sent as plain text too.
            if (myInput.contains("@") && atPeopleList != null && atPeopleList.size() > 0) {
                // Each piece of the split on @ gives a candidate name, which is its text before
                // the first space; a piece with no space is skipped. For example, "hi @Li ok"
                // gives the pieces "hi " and "Li ok", so the names hi and Li are tried, while a
                // trailing "@Li" with no space after it matches nobody.
                String[] result = myInput.split("@");
                for (String str : result) {
                    if (str.contains(" ")) {
                        String docName = str.split(" ")[0];
                        // 所有人 (everyone) selects every candidate in atPeopleList.
                        if ("所有人".equals(docName)){
                            atSet.addAll(atPeopleList);
                        }else {
                            for (OurDoctor ourDoctor : atPeopleList) {
                                if (TextUtils.isEmpty(ourDoctor.getDocname())){
                                    atSet.add(ourDoctor);
                                }else if (docName.equals(ourDoctor.getDocname())){
                                    atSet.add(ourDoctor);
                                }
                            }
                        }
                    }
                }
                if (atSet.size() > 0){
                    // Only the doctor id is copied into each Doctor, and the list follows HashSet
                    // iteration order, not the order of the mentions.
                    List<Doctor> atList = new ArrayList<>();
                    for (OurDoctor ourDoctor : atSet) {
                        Doctor doctor = new Doctor();
                        doctor.setDocid(String.valueOf(ourDoctor.getDocid()));
                        atList.add(doctor);
                    }
                    // The full typed text, @ tokens included, is sent along with the ids.
                    sendAtMsg(docId, emergencyId, myInput, atList);
                }else {
                    sendTxtMsg(docId, emergencyId, myInput);
                }
            }else {
                sendTxtMsg(docId, emergencyId, myInput);
            }
        }
    }
}
