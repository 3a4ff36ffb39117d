/*
 * Holds one audio attachment for an SOS message: remote URL, duration text, local cache path and
 * the owning sosMsgId, made Parcelable. writeToParcel writes the three strings first and the Long
 * last, and the protected Parcel constructor reached through CREATOR reads them in that same
 * order, so any new field must be added to both at the same position.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 接收病人 语音信息 音频文件链接和时长
 */

public class Mp3 implements Parcelable {
    /**
     * Strings default to empty, so an Mp3 built with the empty constructor returns "" rather than
     * null; the full and Parcel constructors can still store null.
     */
    private String url = "";
    private String duration = "";
    private String localUrl = "";//本地暂存位置

    private Long sosMsgId;

    public Mp3() {
    }

    public Mp3(String url, String duration, String localUrl, Long sosMsgId) {
        this.url = url;
        this.duration = duration;
        this.localUrl = localUrl;
        this.sosMsgId = sosMsgId;
    }


    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return this.duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    @Override
    public String toString() {
        return "Mp3{" +
                ", url='" + url + '\'' +
                ", duration='" + duration + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", sosMsgId=" + sosMsgId +
                '}';
    }

    public Long getSosMsgId() {
        return this.sosMsgId;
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
        dest.writeString(this.url);
        dest.writeString(this.duration);
        dest.writeString(this.localUrl);
        // writeValue accepts a null sosMsgId, and readValue in the Parcel constructor returns it
        // as null.
        dest.writeValue(this.sosMsgId);
    }

    protected Mp3(Parcel in) {
        this.url = in.readString();
        this.duration = in.readString();
        this.localUrl = in.readString();
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<Mp3> CREATOR = new Parcelable.Creator<Mp3>() {
        @Override
        public Mp3 createFromParcel(Parcel source) {
            return new Mp3(source);
        }

        @Override
        public Mp3[] newArray(int size) {
            return new Mp3[size];
        }
    };
}
