/*
 * Holds one video attachment as strings, plus a nullable Long that links it to its message.
 * Instances are rebuilt from a Parcel, so the Parcel constructor and writeToParcel must keep the
 * same field order. The empty-string defaults apply only to the no-argument constructor. The full
 * constructor and the Parcel constructor store whatever they receive, including null.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video attachment of a chat message, passed between components as a Parcel of seven strings and
 * the message id in a fixed order.
 */
public class Mp4 implements Parcelable {
    private String mp4url = "";
    private String duration = "";
    private String imageUrl = "";
    private String width = "";
    private String height = "";
    private String localPath = "";//本地保存的地址
    private String localImgPath = "";
    /**
     * Boxed so it can be null; it is written with writeValue, which records a type tag, so a null
     * id comes back as null.
     */
    private Long sosMsgId;


    public Mp4() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side shifts every later
     * value.
     */
    protected Mp4(Parcel in) {
        mp4url = in.readString();
        duration = in.readString();
        imageUrl = in.readString();
        width = in.readString();
        height = in.readString();
        localPath = in.readString();
        localImgPath = in.readString();
        // readValue returns the stored object or null, so the cast keeps a missing id as null
        // instead of turning it into 0.
        sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances; newArray gives typed arrays
     * for parcelled arrays of Mp4.
     */
    public static final Creator<Mp4> CREATOR = new Creator<Mp4>() {
        @Override
        public Mp4 createFromParcel(Parcel in) {
            return new Mp4(in);
        }

        @Override
        public Mp4[] newArray(int size) {
            return new Mp4[size];
        }
    };

    /**
     * Parameter order differs from field and Parcel order: sosMsgId comes sixth, before localPath
     * and localImgPath, so positional callers must follow this signature.
     */
    public Mp4(String mp4url, String duration, String imageUrl, String width, String height, Long sosMsgId, String localPath, String localImgPath) {
        this.mp4url = mp4url;
        this.duration = duration;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;

        this.sosMsgId = sosMsgId;
        this.localPath = localPath;
        this.localImgPath = localImgPath;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    @Override
    public String toString() {
        // sosMsgId is left out of this text, so two attachments of different messages can print
        // the same.
        return "Mp4{" +
                "mp4url='" + mp4url + '\'' +
                ", duration='" + duration + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", localPath='" + localPath + '\'' +
                ", localImgPath='" + localImgPath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero means the written contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mp4url);
        dest.writeString(duration);
        dest.writeString(imageUrl);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(localPath);
        dest.writeString(localImgPath);
        // writeValue rather than writeLong, because writeLong would need unboxing and fail on a
        // null id.
        dest.writeValue(sosMsgId);
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }
}
