/*
 * Models a doctor tied to a message and an emergency, using boxed Long ids so any of them may be
 * null. getShownName checks the stored login to show the current user's own entry as a fixed
 * label. Parcelable support lets instances travel between Android components, and the order
 * writeToParcel writes must be the order the Parcel constructor reads.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * 消息里的医生（加入、移除、@ 的医生），属于一条 SOS 消息和一个急救
 */
public class Doctor implements Parcelable {
    private Long id;
    private Long sosMsgId;
    private String docid;
    private String docname;
    private Long emergencyId;

    public Doctor() {
    }

    public Doctor(Long id, Long sosMsgId, String docid, String docname, Long emergencyId) {
        this.id = id;
        this.sosMsgId = sosMsgId;
        this.docid = docid;
        this.docname = docname;
        this.emergencyId = emergencyId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public Long getEmergencyId() {
        return emergencyId;
    }

    public void setEmergencyId(Long emergencyId) {
        this.emergencyId = emergencyId;
    }

    /**
     * 当前登录的医生显示为“我”
     */
    public String getShownName() {
        // equals is called on the stored login id, so a null docid on this object simply compares
        // false and docname is shown; e.g. stored id "d1" and docid "d1" gives "我".
        return SharedPreferencesHelper.getInstance().getDocid().equals(docid) ? "我" : docname;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Long fields use writeValue so a null id survives the round trip, which writeLong
        // could not do; writeString also keeps null strings.
        dest.writeValue(id);
        dest.writeValue(sosMsgId);
        dest.writeString(docid);
        dest.writeString(docname);
        dest.writeValue(emergencyId);
    }

    protected Doctor(Parcel in) {
        // Reads must follow writeToParcel exactly: id, sosMsgId, docid, docname, emergencyId;
        // reordering either side shifts every later field.
        id = (Long) in.readValue(Long.class.getClassLoader());
        sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        docid = in.readString();
        docname = in.readString();
        emergencyId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The Parcelable contract requires this static field, which Android looks up by name to
     * rebuild Doctor objects and arrays.
     */
    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel in) {
            return new Doctor(in);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };
}
