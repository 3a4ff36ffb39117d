/*
 * Describes one SOS chat message that failed to send. It holds sender and receiver ids, text, a
 * custom message type, and the remote and local paths plus sizes or durations of any audio, video
 * or picture attachment. As a MultiItemEntity it reports its type through getItemType, which
 * shifts the type by SosMsgType.SND_OFFSET when docid matches the docid held by
 * SharedPreferencesHelper, so the local user's own messages can be told apart. It is Parcelable:
 * writeToParcel and the protected Parcel constructor, reached through CREATOR, must write and read
 * the 24 fields in the same order.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * 发送失败的SOS消息
 */
public class FailSosMsg implements Parcelable, MultiItemEntity {
    /**
     * id, packetid and meid are boxed Long so they can be null, which is why they are parcelled
     * with writeValue/readValue.
     */
    private Long id;
    private Long packetid;
    /**
     * getItemType compares this with the docid held by SharedPreferencesHelper to decide whether
     * the message counts as the local user's own.
     */
    private int docid;
    private String docpic;
    private String docname;
    private String msgsubmitTime;
    private String text;//文字
    private Long meid;  //发送人id

    /**
     * This is the raw type as stored. The value that callers of getItemType see is derived from it
     * and may carry SND_OFFSET.
     */
    private int type;  //自定义消息的类型

    /**
     * Media fields start as empty strings, so an instance built with the empty constructor returns
     * "" rather than null from their getters. The full constructor and the Parcel constructor
     * overwrite these defaults with whatever they receive, null included.
     */
    private String mp3Url = "";
    private String MP3Duration = "";
    private String MP3LocalUrl = "";

    private String mp4url = "";//MP4 下载链接
    private String mp4Duration = "";
    private String mp4ImageUrl = "";//视频封面图片下载地址
    /**
     * Widths, heights and durations are kept as strings, so any numeric use needs parsing by the
     * caller.
     */
    private String mp4Width = "";
    private String mp4Height = "";

    private String picUrl = "";
    private String picWidth = "";
    private String picHeight = "";

    private String picLocalUrl = "";
    private String docIdList = "";//请求多个接线员id逗号连接

    private String mp4LocalPath = "";//视频本地保存的地址
    private String mp4LocalImgPath = "";

    public FailSosMsg() {
    }
    
    /**
     * Assigns all 24 fields from same-named arguments with no checks or defaults, which replaces
     * the empty-string initialisers with the given values.
     */
    public FailSosMsg(Long id, Long packetid, int docid, String docpic,
            String docname, String msgsubmitTime, String text, Long meid, int type,
            String mp3Url, String MP3Duration, String MP3LocalUrl, String mp4url,
            String mp4Duration, String mp4ImageUrl, String mp4Width, String mp4Height,
            String picUrl, String picWidth, String picHeight, String picLocalUrl,
            String docIdList, String mp4LocalPath, String mp4LocalImgPath) {
        this.id = id;
        this.packetid = packetid;
        this.docid = docid;
        this.docpic = docpic;
        this.docname = docname;
        this.msgsubmitTime = msgsubmitTime;
        this.text = text;
        this.meid = meid;
        this.type = type;
        this.mp3Url = mp3Url;
        this.MP3Duration = MP3Duration;
        this.MP3LocalUrl = MP3LocalUrl;
        this.mp4url = mp4url;
        this.mp4Duration = mp4Duration;
        this.mp4ImageUrl = mp4ImageUrl;
        this.mp4Width = mp4Width;
        this.mp4Height = mp4Height;
        this.picUrl = picUrl;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.picLocalUrl = picLocalUrl;
        this.docIdList = docIdList;
        this.mp4LocalPath = mp4LocalPath;
        this.mp4LocalImgPath = mp4LocalImgPath;
    }
    public int getDocid() {
        return docid;
    }
    public void setDocid(int docid) {
        this.docid = docid;
    }
    public String getDocpic() {
        return docpic;
    }
    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }
    public String getDocname() {
        return docname;
    }
    public void setDocname(String docname) {
        this.docname = docname;
    }
    public String getMsgsubmitTime() {
        return msgsubmitTime;
    }
    public void setMsgsubmitTime(String msgsubmitTime) {
        this.msgsubmitTime = msgsubmitTime;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public Long getMeid() {
        return meid;
    }
    public void setMeid(Long meid) {
        this.meid = meid;
    }
    public Long getPacketid() {
        return packetid;
    }
    public void setPacketid(Long packetid) {
        this.packetid = packetid;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public String getMp3Url() {
        return mp3Url;
    }
    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }
    public String getMP3Duration() {
        return MP3Duration;
    }

    public void setMP3Duration(String MP3Duration) {
        this.MP3Duration = MP3Duration;
    }

    public String getMP3LocalUrl() {
        return MP3LocalUrl;
    }

    public void setMP3LocalUrl(String MP3LocalUrl) {
        this.MP3LocalUrl = MP3LocalUrl;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getMp4Duration() {
        return mp4Duration;
    }

    public void setMp4Duration(String mp4Duration) {
        this.mp4Duration = mp4Duration;
    }

    public String getMp4ImageUrl() {
        return mp4ImageUrl;
    }

    public void setMp4ImageUrl(String mp4ImageUrl) {
        this.mp4ImageUrl = mp4ImageUrl;
    }

    public String getMp4Width() {
        return mp4Width;
    }

    public void setMp4Width(String mp4Width) {
        this.mp4Width = mp4Width;
    }

    public String getMp4Height() {
        return mp4Height;
    }

    public void setMp4Height(String mp4Height) {
        this.mp4Height = mp4Height;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(String picWidth) {
        this.picWidth = picWidth;
    }

    public String getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(String picHeight) {
        this.picHeight = picHeight;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocIdList() {
        return this.docIdList;
    }

    public void setDocIdList(String docIdList) {
        this.docIdList = docIdList;
    }

    /**
     * The type < SND_OFFSET guard keeps the offset from being added twice. For example, with a
     * stored docid equal to this docid, type 2 becomes 2 + SND_OFFSET, while a type already at or
     * above SND_OFFSET, or any type from another docid, is returned unchanged. Integer.parseInt
     * throws NumberFormatException if the stored docid is null or not a decimal integer, and the
     * preference is read again on every call.
     */
    @Override
    public int getItemType() {
        //自己发送的消息，类型加 10000 区分
        if(docid == Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid()) && type < SosMsgType.SND_OFFSET){
            // The shift exists only in the returned value; the type field keeps the unshifted
            // number, so writeToParcel stores the raw type.
            return type + SosMsgType.SND_OFFSET;
        }
        return type;
    }

    public String getPicLocalUrl() {
        return this.picLocalUrl;
    }

    public void setPicLocalUrl(String picLocalUrl) {
        this.picLocalUrl = picLocalUrl;
    }

    public String getMp4LocalPath() {
        return this.mp4LocalPath;
    }

    public void setMp4LocalPath(String mp4LocalPath) {
        this.mp4LocalPath = mp4LocalPath;
    }

    public String getMp4LocalImgPath() {
        return this.mp4LocalImgPath;
    }

    public void setMp4LocalImgPath(String mp4LocalImgPath) {
        this.mp4LocalImgPath = mp4LocalImgPath;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format and must match the reads in the Parcel
     * constructor one for one. Otherwise every later field is filled with the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null and records the value's type, so null ids survive the round
        // trip.
        dest.writeValue(this.id);
        dest.writeValue(this.packetid);
        dest.writeInt(this.docid);
        dest.writeString(this.docpic);
        dest.writeString(this.docname);
        dest.writeString(this.msgsubmitTime);
        dest.writeString(this.text);
        dest.writeValue(this.meid);
        dest.writeInt(this.type);
        dest.writeString(this.mp3Url);
        dest.writeString(this.MP3Duration);
        dest.writeString(this.MP3LocalUrl);
        dest.writeString(this.mp4url);
        dest.writeString(this.mp4Duration);
        dest.writeString(this.mp4ImageUrl);
        dest.writeString(this.mp4Width);
        dest.writeString(this.mp4Height);
        dest.writeString(this.picUrl);
        dest.writeString(this.picWidth);
        dest.writeString(this.picHeight);
        dest.writeString(this.picLocalUrl);
        dest.writeString(this.docIdList);
        dest.writeString(this.mp4LocalPath);
        dest.writeString(this.mp4LocalImgPath);
    }

    /**
     * Rebuilds an instance in the order writeToParcel wrote it. readValue gives back the boxed
     * Long or null for id, packetid and meid, and the cast fails with ClassCastException if
     * another type sits at that position.
     */
    protected FailSosMsg(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.packetid = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readInt();
        this.docpic = in.readString();
        this.docname = in.readString();
        this.msgsubmitTime = in.readString();
        this.text = in.readString();
        this.meid = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readInt();
        this.mp3Url = in.readString();
        this.MP3Duration = in.readString();
        this.MP3LocalUrl = in.readString();
        this.mp4url = in.readString();
        this.mp4Duration = in.readString();
        this.mp4ImageUrl = in.readString();
        this.mp4Width = in.readString();
        this.mp4Height = in.readString();
        this.picUrl = in.readString();
        this.picWidth = in.readString();
        this.picHeight = in.readString();
        this.picLocalUrl = in.readString();
        this.docIdList = in.readString();
        this.mp4LocalPath = in.readString();
        this.mp4LocalImgPath = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to unparcel a FailSosMsg.
     * newArray supports typed arrays.
     */
    public static final Creator<FailSosMsg> CREATOR = new Creator<FailSosMsg>() {
        @Override
        public FailSosMsg createFromParcel(Parcel source) {
            return new FailSosMsg(source);
        }

        @Override
        public FailSosMsg[] newArray(int size) {
            return new FailSosMsg[size];
        }
    };
}
