/*
 * Carries one monitoring-data entry linked to an SOS message by sosMsgId, with a data type, a data
 * URL and a text field, and makes it Parcelable so it can be passed between Android components.
 * writeToParcel and the protected Parcel constructor, used by CREATOR, must keep the same field
 * order: first the Long through writeValue/readValue, which allow null, then the three strings.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class Monitor implements Parcelable {
    private Long sosMsgId;  //内容属于那条SOS信息
    private String datatype;//只有  一个  实时数据 ，一个 历史 数据
    private String dataurl;  //  数据 下载处理链接
    private String datatxt;
    public Long getSosMsgId() {
        return this.sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getDatatype() {
        return this.datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getDataurl() {
        return this.dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

    public Monitor() {
    }

    public String getDatatxt() {
        return datatxt;
    }

    public void setDatatxt(String datatxt) {
        this.datatxt = datatxt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.datatype);
        dest.writeString(this.dataurl);
        dest.writeString(this.datatxt);
    }

    /**
     * Reading out of order would silently place one string into another field, for example the
     * type into dataurl, with no error raised.
     */
    protected Monitor(Parcel in) {
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.datatype = in.readString();
        this.dataurl = in.readString();
        this.datatxt = in.readString();
    }

    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    /**
     * Stores all four arguments as given; null is accepted for each.
     */
    public Monitor(Long sosMsgId, String datatype, String dataurl, String datatxt) {
        this.sosMsgId = sosMsgId;
        this.datatype = datatype;
        this.dataurl = dataurl;
        this.datatxt = datatxt;
    }
}
