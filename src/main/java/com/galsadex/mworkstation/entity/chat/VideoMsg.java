/*
 * Serializable bean for video-call messages: sender docid, type, room id, a list of doctor ids as
 * Integers rather than Doctor objects, an error message and code, and reply, leavedoc and
 * heartType values. It holds state only, with plain getters and setters and no checks, so int
 * fields read 0 and references read null until set. Being Serializable, it can be passed whole
 * wherever Java serialization is used, and changing its fields changes its serialized form.
 */
package com.galsadex.mworkstation.entity.chat;

import java.io.Serializable;
import java.util.List;

public class VideoMsg implements Serializable {

    private int docid;
    private int type;
    private String roomid;
    private List<Integer> doclst;

    private String errMsg; //异常信息

    private int errorCode; //异常码
    private int reply;
    private String replytext;
    private int leavedoc;
    private int heartType;

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public List<Integer> getDoclst() {
        return doclst;
    }

    public void setDoclst(List<Integer> doclst) {
        this.doclst = doclst;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public String getReplytext() {
        return replytext;
    }

    public void setReplytext(String replytext) {
        this.replytext = replytext;
    }

    public int getLeavedoc() {
        return leavedoc;
    }

    public void setLeavedoc(int leavedoc) {
        this.leavedoc = leavedoc;
    }

    public int getHeartType() {
        return heartType;
    }

    public void setHeartType(int heartType) {
        this.heartType = heartType;
    }

    @Override
    public String toString() {
        return "VideoMsg{" +
                "docid=" + docid +
                ", type=" + type +
                ", roomid='" + roomid + '\'' +
                ", doclst=" + doclst +
                ", errMsg='" + errMsg + '\'' +
                ", errorCode=" + errorCode +
                ", reply=" + reply +
                ", replytext='" + replytext + '\'' +
                ", leavedoc=" + leavedoc +
                '}';
    }
}
