/*
 * Builds the outgoing chat messages (SosMsg) of one consultation, identified by meid, and rebuilds
 * failed messages so they can be resent. Every factory method stamps the message with the shared
 * packetid counter and then increments it, so ids follow one sequence until setPacketid moves it.
 * Text and @ messages Base64-encode their text. Most visible messages also get the sender's avatar
 * from SharedPreferencesHelper, a submit time from TimeForUtils, and empty Mp3/Mp4/Picture objects
 * and doctor lists instead of nulls. Control messages (doctor changes, withdraw, read notice,
 * notices, sign, first ECG) set only the fields their type uses.
 */
package com.galsadex.mworkstation.entity.chat;

import android.text.TextUtils;
import android.util.Base64;

import com.galsadex.mworkstation.activity.chat.MsgStatus;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用于创建SosMsg的单例工厂类，用于创建相应的对象
 *
 */

public class SosMsgCreator {
    /**
     * Volatile so that a thread reading a non-null value in getInstance also sees the fully built
     * object under double-checked locking.
     */
    private static volatile SosMsgCreator creator;

    /**
     * Next packet id to hand out, starting at 1: each create call stores the current value and
     * then increments it, so the first message gets 1 and the second gets 2.
     */
    private int packetid = 1;

    private SosMsg currentSos;


    private SosMsgCreator() {

    }

    public void setCurrentSos(SosMsg currentSos) {
        this.currentSos = currentSos;
    }

    public static SosMsgCreator getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (null == creator) {
            synchronized (SosMsgCreator.class) {
                if (null == creator) {
                    creator = new SosMsgCreator();
                }
            }
        }
        return creator;
    }


    /**
     * 转发时，把发送失败的消息组成成  消息链表
     */
    public List<SosMsg> getSosMsgsByFailedLst(List<FailSosMsg> ls) {
        // A null input gives null, not an empty list. An empty input gives an empty list.
        if (ls == null) {
            return null;
        }
        List<SosMsg> sosMsgs = new ArrayList<>();
        for (int i = 0; i < ls.size(); i++) {
            FailSosMsg failSosMsg = ls.get(i);
            SosMsg sosMsg = new SosMsg();
            // Each rebuilt message takes a new packet id rather than its earlier one, and is
            // marked FAILDED.
            sosMsg.setPacketid(packetid++);
            sosMsg.setStatus(MsgStatus.FAILDED);
            sosMsg.setDocname(failSosMsg.getDocname());
            sosMsg.setType(failSosMsg.getType());
            sosMsg.setText(failSosMsg.getText());
            sosMsg.setMsgsubmitTime(failSosMsg.getMsgsubmitTime());
            // FailSosMsg's flat media columns are regrouped below into new Mp3, Mp4 and Picture
            // objects, and an empty Monitor is attached.
            sosMsg.setDatadevice("");
            sosMsg.setDocid(failSosMsg.getDocid());
            sosMsg.setDocpic(failSosMsg.getDocpic());
            sosMsg.setMeid(failSosMsg.getMeid());
            sosMsg.setMonitor(new Monitor());
            Mp3 mp3 = new Mp3();
            mp3.setLocalUrl(failSosMsg.getMP3LocalUrl());
            mp3.setDuration(failSosMsg.getMP3Duration());
            mp3.setUrl(failSosMsg.getMp3Url());
            sosMsg.setMp3(mp3);
            Mp4 mp4 = new Mp4();
            mp4.setDuration(failSosMsg.getMp4Duration());
            mp4.setHeight(failSosMsg.getMp4Height());
            mp4.setImageUrl(failSosMsg.getMp4ImageUrl());
            mp4.setWidth(failSosMsg.getMp4Width());
            mp4.setLocalPath(failSosMsg.getMp4LocalPath());
            mp4.setLocalImgPath(failSosMsg.getMp4LocalImgPath());
            sosMsg.setMp4(mp4);
            Picture picture = new Picture();
            picture.setHeight(failSosMsg.getPicHeight());
            picture.setWidth(failSosMsg.getPicWidth());
            picture.setUrl(failSosMsg.getPicUrl());
            picture.setLocalPath(failSosMsg.getPicLocalUrl());
            sosMsg.setPicture(picture);
            // Only AT_MSG restores its doctors, from a comma-separated id string: "12,34" gives
            // two Doctor objects with docid "12" and "34" and no other fields set. An AT_MSG with
            // an empty string leaves doclst unset, whereas other types get an empty list.
            if (failSosMsg.getType() == SosMsgType.AT_MSG) {
                String doclist = failSosMsg.getDocIdList();
                if (!TextUtils.isEmpty(doclist)) {
                    String[] docidlsts = doclist.split(",");
                    List<Doctor> doctorList = new ArrayList<>();
                    for (int n = 0; n < docidlsts.length; n++) {
                        Doctor doctor = new Doctor();
                        doctor.setDocid(docidlsts[n]);
                        doctorList.add(doctor);
                    }
                    sosMsg.setDoclst(doctorList);
                }
            } else
                sosMsg.setDoclst(new ArrayList<Doctor>());
            sosMsgs.add(sosMsg);

        }
        return sosMsgs;
    }


    /**
     * Moves the counter, so the next create call uses exactly this value.
     */
    public void setPacketid(int packetid){
        this.packetid = packetid;
    }


    /**
     * @param docid, 医生的ID
     * @param sosid, 对应会诊的ID
     * @param text,  文本消息内容
     * @return SosMsg对象
     */
    public SosMsg createTextSos(int docid, long sosid, String text) {
        SosMsg txtMsg = new SosMsg();
        txtMsg.setPacketid(packetid++);
        txtMsg.setDocid(docid);
        // The name is left blank, and the avatar comes from the user's own stored picture URL.
        txtMsg.setDocname("");
        txtMsg.setType(SosMsgType.TEXT_MSG);
        txtMsg.setMeid(sosid);
        // getBytes uses the platform default charset, and a null text throws. NO_WRAP keeps the
        // output on one line; for example "hi" becomes "aGk=".
        txtMsg.setText(Base64.encodeToString(text.getBytes(), Base64.NO_WRAP));
        txtMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        txtMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        txtMsg.setMp3(new Mp3());
        txtMsg.setMp4(new Mp4());
        txtMsg.setDoclst(new ArrayList<Doctor>());
        txtMsg.setPicture(new Picture());
        return txtMsg;
    }

    /**
     * 创建绑定设备的SosMsg消息
     *
     * @param result 设备信息
     * @param ID     会诊的ID
     * @return SosMsg消息
     */

    public SosMsg createBindDeviceMsg(String result, Long ID) {
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(ID);
        sosMsg.setPacketid(packetid++);
        // Unlike the other builders, the sender id is read from preferences and parsed here, so a
        // non-numeric stored id throws NumberFormatException.
        sosMsg.setDocid(Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid()));
        sosMsg.setType(SosMsgType.BIND_DEVICE_MSG);
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        // The device information passed in is stored as given in datadevice.
        sosMsg.setDatadevice(result);
        sosMsg.setMp3(new Mp3());
        sosMsg.setMp4(new Mp4());
        sosMsg.setDoclst(new ArrayList<Doctor>());
        sosMsg.setPicture(new Picture());
        sosMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        sosMsg.setDocname("");
        return sosMsg;
    }

    /**
     * 创建录音的SosMsg消息
     *
     * @param docid,医生的ID
     * @param sosid,会诊的ID
     * @param mp3url,存储地址
     * @param mp3duration,MP3的存储的时间
     * @return 返回录音的SosMsg消息
     */
    public SosMsg createRecordVoiceMsg(int docid, long sosid, String mp3url, String mp3duration) {
        SosMsg recordMsg = new SosMsg();
        recordMsg.setPacketid(packetid++);
        recordMsg.setDocid(docid);
        recordMsg.setMeid(sosid);
        recordMsg.setDocname("");
        recordMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        recordMsg.setType(SosMsgType.RECORD_MSG);
        recordMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        Mp3 mp3 = new Mp3();
        // The same path is stored as both the remote URL and the local URL.
        mp3.setUrl(mp3url);
        mp3.setLocalUrl(mp3url);
        mp3.setDuration(mp3duration);
        recordMsg.setMp3(mp3);
        recordMsg.setMp4(new Mp4());
        recordMsg.setDoclst(new ArrayList<Doctor>());
        recordMsg.setPicture(new Picture());
        return recordMsg;
    }

    /**
     * 创建音频的SosMsg请求
     */

    public SosMsg createVoiceMsg(int docid, long sosid, String mp3url, String mp3duration) {
        // Built exactly like createRecordVoiceMsg, except the type is VOICE_MSG.
        SosMsg voiceMsg = new SosMsg();
        voiceMsg.setPacketid(packetid++);
        voiceMsg.setDocid(docid);
        voiceMsg.setMeid(sosid);
        voiceMsg.setDocname("");
        voiceMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        voiceMsg.setType(SosMsgType.VOICE_MSG);
        voiceMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        Mp3 mp3 = new Mp3();
        mp3.setUrl(mp3url);
        mp3.setLocalUrl(mp3url);
        mp3.setDuration(mp3duration);
        voiceMsg.setMp3(mp3);
        voiceMsg.setMp4(new Mp4());
        voiceMsg.setDoclst(new ArrayList<Doctor>());
        voiceMsg.setPicture(new Picture());
        return voiceMsg;
    }

    /**
     * 创建图片的SosMsg请求
     *
     * @return 图片的SosMsg
     */
    public SosMsg createPicMsg(int docid, long sosid, String picurl, String width, String height) {
        SosMsg picMsg = new SosMsg();
        picMsg.setDocid(docid);
        picMsg.setPacketid(packetid++);
        picMsg.setMeid(sosid);
        picMsg.setDocname("");
        picMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        picMsg.setType(SosMsgType.PIC_MSG);
        picMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        picMsg.setMp3(new Mp3());
        picMsg.setMp4(new Mp4());
        picMsg.setDoclst(new ArrayList<Doctor>());
        Picture picture = new Picture();
        // The one path fills both url and localPath, and width and height are kept as strings.
        picture.setUrl(picurl);
        picture.setLocalPath(picurl);
        picture.setWidth(width);
        picture.setHeight(height);
        picMsg.setPicture(picture);
        return picMsg;
    }

    /**
     * 创建添加医生的SosMsg
     */
    public SosMsg createAddDocMsg(int docId, Long sosId, List<Doctor> doctors) {

        // Only the sender, packet id, consultation and type are set, with no time, avatar or
        // media. The caller's list is stored as passed.
        SosMsg sosMsg = new SosMsg();
        sosMsg.setDocid(docId);
        sosMsg.setPacketid(packetid++);
        sosMsg.setMeid(sosId);
        sosMsg.setType(SosMsgType.ADD_DOCS_MSG);
        sosMsg.setDoclst(doctors);
        return sosMsg;
    }

    /**
     * 创建删除医生的SosMsg
     */
    public SosMsg createDelDocMsg(int docId, long sosId, List<Doctor> doctors) {
        SosMsg sosMsg = new SosMsg();
        sosMsg.setDocid(docId);
        sosMsg.setPacketid(packetid++);
        sosMsg.setMeid(sosId);
        sosMsg.setType(SosMsgType.DEL_DOCS_MSG);
        sosMsg.setDoclst(doctors);
        return sosMsg;
    }

    /**
     * 创建只带消息类型的通用消息
     */

    public SosMsg createCommonMsg(int docId, long sosId, int msgType) {
        // Accepts any type number, and sets nothing else beyond sender, packet id and
        // consultation.
        SosMsg sosMsg = new SosMsg();
        sosMsg.setDocid(docId);
        sosMsg.setPacketid(packetid++);
        sosMsg.setMeid(sosId);
        sosMsg.setType(msgType);
        return sosMsg;
    }

    public SosMsg createWithdrawMsg(int docId, long sosId, long msgId) {
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(sosId);
        sosMsg.setDocid(docId);
        // The display name is the Chinese word for "you". msgId identifies the message being
        // withdrawn.
        sosMsg.setDocname("您");
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        sosMsg.setType(SosMsgType.WITHDRAW_MSG);
        sosMsg.setMsgid(msgId);
        sosMsg.setPacketid(packetid++);
        return sosMsg;
    }

    public SosMsg createAtMsg(int docId, long sosId, String text, List<Doctor> docList) {
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(sosId);
        sosMsg.setDocid(docId);
        // Uses the same Base64 encoding as createTextSos. The caller's doctor list is stored as
        // passed.
        sosMsg.setText(Base64.encodeToString(text.getBytes(), Base64.NO_WRAP));
        sosMsg.setDocname("");
        sosMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        sosMsg.setType(SosMsgType.AT_MSG);
        sosMsg.setDoclst(docList);
        sosMsg.setPacketid(packetid++);
        sosMsg.setMp3(new Mp3());
        sosMsg.setMp4(new Mp4());
        sosMsg.setPicture(new Picture());
        return sosMsg;
    }

    /**
     * msgid points to the message that was read. No avatar, name or media is set.
     */
    public SosMsg createReadNotifition(int docid, long ID, long msgid){
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(ID);
        sosMsg.setDocid(docid);
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        sosMsg.setType(SosMsgType.MSG_READ_NOTIFY);
        sosMsg.setMsgid(msgid);
        sosMsg.setPacketid(packetid++);
        return sosMsg;
    }

    /**
     * The noteTip argument is stored as the note tip. createDealOneKeyNoticeMsg stores a note id
     * instead.
     */
    public SosMsg createOneKeyNoticeMsg(long meId, int docId, String noteTip,String note){
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(meId);
        sosMsg.setDocid(docId);
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        sosMsg.setType(SosMsgType.START_ONE_KEY_NOTICE);
        Content content = new Content();
        content.setNotetip(noteTip);
        content.setNote(note);
        sosMsg.setContent(content);
        sosMsg.setPacketid(packetid++);
        return sosMsg;
    }

    /**
     * Mirrors createOneKeyNoticeMsg but uses the DEALT type.
     */
    public SosMsg createDealOneKeyNoticeMsg(long meId, int docId, String noteId,String note){
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(meId);
        sosMsg.setDocid(docId);
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        sosMsg.setType(SosMsgType.DEALT_ONE_KEY_NOTICE);
        Content content = new Content();
        content.setNoteid(noteId);
        content.setNote(note);
        sosMsg.setContent(content);
        sosMsg.setPacketid(packetid++);
        return sosMsg;
    }

    public SosMsg createSignMsg(long meId,int docId,String qrcode){
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(meId);
        sosMsg.setDocid(docId);
        // The type is given as a raw number, and the QR code is stored as plain text without the
        // Base64 encoding used for chat text.
        sosMsg.setType(124);
        sosMsg.setText(qrcode);
        sosMsg.setPacketid(packetid++);
        return sosMsg;

    }
    /**
     * Only local paths are set. The remote mp4 URLs stay empty, the mp3 and picture are empty, and
     * the doctor list is not set.
     */
    public SosMsg createMp4Msg(long meId,int docId,String localUrl,String duration,String picUrl,String width,String height){
        SosMsg sosMsg = new SosMsg();
        sosMsg.setMeid(meId);
        sosMsg.setDocid(docId);
        sosMsg.setDocname("");
        sosMsg.setDocpic(SharedPreferencesHelper.getInstance().getSelfPicUrl());
        sosMsg.setMsgsubmitTime(TimeForUtils.getTime(new Date()));
        sosMsg.setType(SosMsgType.VIDEO_MSG);
        Mp4 mp4 =new Mp4();
        mp4.setLocalPath(localUrl);
        mp4.setDuration(duration);
        mp4.setLocalImgPath(picUrl);
        mp4.setWidth(width);
        mp4.setHeight(height);
        sosMsg.setMp4(mp4);
        sosMsg.setMp3(new Mp3());
        sosMsg.setPicture(new Picture());
        sosMsg.setPacketid(packetid++);
        return sosMsg;
    }

    /**
     * The fields are reused: text holds pType as a decimal string (2 becomes "2"), and docpic
     * holds pTime. No submit time is set.
     */
    public SosMsg createFirstEcgMsg(long meId,int docId,long msgId,int pType,String pTime){
        SosMsg sosMsg=new SosMsg();
        sosMsg.setType(SosMsgType.SET_FIRST_ECG);
        sosMsg.setMeid(meId);
        sosMsg.setDocid(docId);
        sosMsg.setMsgid(msgId);
        sosMsg.setText(String.valueOf(pType));
        sosMsg.setDocpic(pTime);
        sosMsg.setPacketid(packetid++);
        return sosMsg;
    }






}
