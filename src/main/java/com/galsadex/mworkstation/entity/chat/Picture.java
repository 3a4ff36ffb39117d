/*
 * Describes an image attached to a message: its remote URL, width and height kept as strings, a
 * local file path, and the owning message id. Objects built with the no-arg constructor start with
 * empty strings rather than null, while the full constructor and the setters can still store null.
 * Parcelable support writes and reads the fields in one fixed order.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片消息的图片：下载地址、宽高和本地路径，以所属 SOS 消息的 id 为主键
 */
public class Picture implements Parcelable {
    private String url = "";
    private String width = "";
    private String height = "";
    private String localPath = "";//本地保存的地址
    /**
     * The only field without an empty-string default; it is boxed, so it stays null until set.
     */
    private Long sosMsgId;

    public Picture() {
    }

    public Picture(String url, String width, String height, String localPath, Long sosMsgId) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.localPath = localPath;
        this.sosMsgId = sosMsgId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first in declaration order and the boxed id last; the Parcel constructor must
        // read in this same order.
        dest.writeString(url);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(localPath);
        // writeValue keeps a null Long intact, which writeLong could not.
        dest.writeValue(sosMsgId);
    }

    protected Picture(Parcel in) {
        // A string read back as null replaces the empty default, so a Picture rebuilt from a
        // parcel can hold null fields.
        url = in.readString();
        width = in.readString();
        height = in.readString();
        localPath = in.readString();
        sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this static field, which Android looks up by name to
     * rebuild Picture objects.
     */
    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel in) {
            return new Picture(in);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
