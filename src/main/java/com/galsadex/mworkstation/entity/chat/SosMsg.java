/*
 * A chat message that greenDAO stores, a multi-type list shows by item type, and Android passes
 * between components as a Parcel. getItemType and getShownName compare docid with the current
 * user's id from SharedPreferencesHelper to tell own messages from others. Equality matches on
 * msgid when both sides have one, otherwise on packetid, while ordering uses msgid alone. The
 * attachments and doctor list go into the Parcel in a fixed order that the Parcel constructor
 * reads back. delete, refresh and update need a DaoSession set through __setDaoSession first.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.entity.dao.SosMsgDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class SosMsg implements Parcelable, MultiItemEntity, Comparable<SosMsg> {
    /**
     * May be null; equals then falls back to packetid, but compareTo unboxes it and needs it set
     * on both sides.
     */
    private Long msgid;
    private Long seqno;
    private int docid;
    private String docpic;
    private String docname;
    private String msgsubmitTime;
    /**
     * Second identity used by equals whenever either message lacks a msgid.
     */
    private int packetid;
    /**
     * Stored without the send offset; getItemType adds SosMsgType.SND_OFFSET for the current
     * user's own messages.
     */
    private int type;
    private String text;
    private Long meid;//监护人Id
    private String datadevice;
    private List<Doctor> doclst;

    public SosMsg() {
    }

    private int status = 0;//发送成功：status = 0


    /**
     * Sets scalar fields only; content, monitor, picture, mp3, mp4 and doclst stay null until
     * their setters run.
     */
    public SosMsg(Long msgid, Long seqno, int docid, String docpic, String docname, String msgsubmitTime, int packetid, int type, String text, Long meid, String datadevice, int status) {
        this.msgid = msgid;
        this.seqno = seqno;
        this.docid = docid;
        this.docpic = docpic;
        this.docname = docname;
        this.msgsubmitTime = msgsubmitTime;
        this.packetid = packetid;
        this.type = type;
        this.text = text;
        this.meid = meid;
        this.datadevice = datadevice;
        this.status = status;
    }

    public Long getMsgid() {
        return this.msgid;
    }

    public void setMsgid(Long msgid) {
        this.msgid = msgid;
    }

    public int getDocid() {
        return this.docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public String getDocpic() {
        return this.docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public String getDocname() {
        return this.docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getMsgsubmitTime() {
        return this.msgsubmitTime;
    }

    public void setMsgsubmitTime(String msgsubmitTime) {
        this.msgsubmitTime = msgsubmitTime;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getMeid() {
        return this.meid;
    }

    /**
     * Primitive overload; a null argument resolves to the Long overload further down, which stores
     * null.
     */
    public void setMeid(long meid) {
        this.meid = meid;
    }


    public List<Doctor> getDoclst() {
        return doclst;
    }

    public void setDoclst(List<Doctor> doclst) {
        this.doclst = doclst;
    }


    public int getPacketid() {
        return packetid;
    }

    public void setPacketid(int packetid) {
        this.packetid = packetid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        //selfDocId 为当前用户的id
        String selfDocId = SharedPreferencesHelper.getInstance().getDocid();
        // With no stored id the user counts as id 0, so parseInt gets a number and a message whose
        // docid is 0 is treated as one's own.
        if (TextUtils.isEmpty(selfDocId)) {
            selfDocId = "0";
        }
        // For an own message of type t below the offset the view type becomes t + SND_OFFSET, so
        // sent and received messages of one kind get separate layouts. Types already at or above
        // the offset pass through unchanged and are not shifted twice.
        if (docid == Integer.parseInt(selfDocId) && type < SosMsgType.SND_OFFSET){
            return type + SosMsgType.SND_OFFSET;
        } else {
            return type;
        }
    }

    @Override
    public String toString() {
        return "SosMsg{" +
                "msgid=" + msgid +
                ", seqno=" + seqno +
                ", docid=" + docid +
                ", docpic='" + docpic + '\'' +
                ", docname='" + docname + '\'' +
                ", msgsubmitTime='" + msgsubmitTime + '\'' +
                ", packetid=" + packetid +
                ", type=" + type +
                ", text='" + text + '\'' +
                ", meid=" + meid +
                ", datadevice='" + datadevice + '\'' +
                ", content=" + content +
                ", monitor=" + monitor +
                ", picture=" + picture +
                ", mp3=" + mp3 +
                ", mp4=" + mp4 +
                ", doclst=" + doclst +
                ", status=" + status +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SosMsg sosMsg = (SosMsg) o;
        // longValue compares the numbers rather than Long identity. Example: msgid null with
        // packetid 7 equals a copy with msgid 42 and packetid 7, because one null msgid sends the
        // check to packetid.
        return msgid != null && sosMsg.msgid != null ? (msgid.longValue() == sosMsg.msgid.longValue()) : packetid == sosMsg.getPacketid();
    }

    @Override
    public int hashCode() {
        // equals may match on msgid or on packetid, so no single field is shared by all equal
        // messages; a constant keeps equal messages in the same bucket.
        return 0;
    }


    /**
     * Returns "" when docname is empty, the given label for the current user's own messages (docid
     * matches the stored id, or 0 if none is stored), and docname otherwise.
     */
    public String getShownName(String me) {
        if (TextUtils.isEmpty(docname)) {
            return "";
        }

        String selfDocId = SharedPreferencesHelper.getInstance().getDocid();
        return docid == Integer.parseInt(TextUtils.isEmpty(selfDocId) ? "0" : selfDocId) ? me : docname;
    }

    //-------------------GREENDAO

    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SosMsgDao myDao;

    private transient Long content__resolvedKey;
    /**
     * Synchronized on this message, so it does not interleave with other synchronized calls on the
     * same object.
     */
    public synchronized void resetDoclst() {
        doclst = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both the session and the DAO, which makes delete, refresh and update
        // throw.
        myDao = daoSession != null ? daoSession.getSosMsgDao() : null;
    }

    //-------------------GREENDAO

    public void delete() {
        // Each active operation checks the DAO first and throws DaoException instead of failing
        // with a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }



    private transient Long mp3__resolvedKey;
    private transient Long picture__resolvedKey;
    private transient Long mp4__resolvedKey;
    private transient Long monitor__resolvedKey;
    private Content content;

    private Picture picture;
    private Mp3 mp3;
    private Mp4 mp4;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }


    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }


    public Mp3 getMp3() {
        return mp3;
    }

    public void setMp3(Mp3 mp3) {
        this.mp3 = mp3;
    }

    public Mp4 getMp4() {
        return mp4;
    }

    public void setMp4(Mp4 mp4) {
        this.mp4 = mp4;
    }


    public void setMeid(Long meid) {
        this.meid = meid;
    }

    private Monitor monitor;

    public Monitor getMonitor() {
        return monitor;
    }

    public void setMonitor(Monitor monitor) {
        this.monitor = monitor;
    }


    //-------------------GREENDAO
    protected SosMsg(Parcel in) {
        // Reads in exactly the order writeToParcel writes; a change on one side without the other
        // shifts every later field.
        msgid = (Long) in.readValue(Long.class.getClassLoader());
        seqno = (Long) in.readValue(Long.class.getClassLoader());
        docid = in.readInt();
        docpic = in.readString();
        docname = in.readString();
        msgsubmitTime = in.readString();
        packetid = in.readInt();
        type = in.readInt();
        text = in.readString();
        meid = (Long) in.readValue(Long.class.getClassLoader());
        datadevice = in.readString();
        // Each attachment is read with its own class loader, so the matching CREATOR is found; a
        // null written attachment comes back as null.
        content = in.readParcelable(Content.class.getClassLoader());
        monitor = in.readParcelable(Monitor.class.getClassLoader());
        picture = in.readParcelable(Picture.class.getClassLoader());
        mp3 = in.readParcelable(Mp3.class.getClassLoader());
        mp4 = in.readParcelable(Mp4.class.getClassLoader());
        // Pairs with writeTypedList and rebuilds the list through Doctor.CREATOR.
        doclst = in.createTypedArrayList(Doctor.CREATOR);
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nullable Longs use writeValue so null survives; docid, packetid and type are
        // primitives and use writeInt.
        dest.writeValue(msgid);
        dest.writeValue(seqno);
        dest.writeInt(docid);
        dest.writeString(docpic);
        dest.writeString(docname);
        dest.writeString(msgsubmitTime);
        dest.writeInt(packetid);
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeValue(meid);
        dest.writeString(datadevice);
        // writeParcelable records each attachment's class before its data and accepts null, which
        // is how messages without a given attachment travel.
        dest.writeParcelable(content, flags);
        dest.writeParcelable(monitor, flags);
        dest.writeParcelable(picture, flags);
        dest.writeParcelable(mp3, flags);
        dest.writeParcelable(mp4, flags);
        dest.writeTypedList(doclst);
        dest.writeInt(status);
    }

    public static final Creator<SosMsg> CREATOR = new Creator<SosMsg>() {
        @Override
        public SosMsg createFromParcel(Parcel in) {
            return new SosMsg(in);
        }

        @Override
        public SosMsg[] newArray(int size) {
            return new SosMsg[size];
        }
    };

    public Long getSeqno() {
        return seqno;
    }

    public void setSeqno(Long seqno) {
        this.seqno = seqno;
    }

    public String getDatadevice() {
        return datadevice;
    }

    public void setDatadevice(String datadevice) {
        this.datadevice = datadevice;
    }

    @Override
    public int compareTo(@NonNull SosMsg o) {
        // Ascending by msgid: 5 against 9 gives -1, 9 against 5 gives 1. The tie uses equals
        // because the boxed values may be distinct objects. The > unboxes both, so a null msgid on
        // either side throws NullPointerException.
        return msgid > o.msgid ? 1 : (msgid.equals(o.msgid) ? 0 : -1);
    }
}
