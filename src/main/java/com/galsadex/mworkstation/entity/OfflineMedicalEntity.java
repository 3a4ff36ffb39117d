/*
 * Holds one offline medical record saved by a web page: its JSON, the doctor id, the last save
 * time, and a nullable row id. It is Parcelable, and the write and read sides both follow the
 * order id, docid, json, updateTime.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线院前病历：网页保存的病历 JSON，按医生保存，updateTime 为最后保存时间
 */
public class OfflineMedicalEntity implements Parcelable {
    private Long id;
    private String docid;
    private String json;
    private long updateTime;

    /**
     * Leaves id null and updateTime at 0 until the setters run.
     */
    public OfflineMedicalEntity() {
    }

    public OfflineMedicalEntity(Long id, String docid, String json, long updateTime) {
        this.id = id;
        this.docid = docid;
        this.json = json;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the Long because it can carry a null id, which writeLong cannot.
        dest.writeValue(id);
        dest.writeString(docid);
        dest.writeString(json);
        dest.writeLong(updateTime);
    }

    protected OfflineMedicalEntity(Parcel in) {
        // readValue needs a class loader and returns Object, hence the cast; it gives back null
        // when null was written.
        id = (Long) in.readValue(Long.class.getClassLoader());
        docid = in.readString();
        json = in.readString();
        updateTime = in.readLong();
    }

    public static final Creator<OfflineMedicalEntity> CREATOR = new Creator<OfflineMedicalEntity>() {
        @Override
        public OfflineMedicalEntity createFromParcel(Parcel in) {
            return new OfflineMedicalEntity(in);
        }

        @Override
        public OfflineMedicalEntity[] newArray(int size) {
            return new OfflineMedicalEntity[size];
        }
    };
}
