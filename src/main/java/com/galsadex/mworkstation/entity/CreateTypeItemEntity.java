/*
 * Holds one module entry: a local primary key, a server id, a doc id, a module id, URL and name,
 * an input time, a checked flag and a bqId. It can be sent through an Android Parcel. The Parcel
 * methods carry every field except primaryKeyId, so a copy restored from a Parcel has a null
 * primary key. toString also leaves primaryKeyId out. The full constructor takes all nine fields
 * in declaration order, and the empty constructor leaves them at their defaults.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateTypeItemEntity implements Parcelable {
    private Long primaryKeyId;//数据库里主键唯一标识（android端），相当于数据库表的_id
    private Long id;
    private String docid;
    private int moduleid;
    private String moduleurl;
    private String inputtime;
    private String modulename;
    private boolean checked;
    private String bqId;


    /**
     * Argument order follows the field declarations, with primaryKeyId first and bqId last.
     */
    public CreateTypeItemEntity(Long primaryKeyId, Long id, String docid, int moduleid, String moduleurl, String inputtime, String modulename, boolean checked, String bqId) {
        this.primaryKeyId = primaryKeyId;
        this.id = id;
        this.docid = docid;
        this.moduleid = moduleid;
        this.moduleurl = moduleurl;
        this.inputtime = inputtime;
        this.modulename = modulename;
        this.checked = checked;
        this.bqId = bqId;
    }
    public CreateTypeItemEntity() {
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

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public String getModuleurl() {
        return moduleurl;
    }

    public void setModuleurl(String moduleurl) {
        this.moduleurl = moduleurl;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }


    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBqId() {
        return bqId;
    }

    public void setBqId(String bqId) {
        this.bqId = bqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight fields in a fixed order and skips primaryKeyId. id goes through writeValue
        // so a null id is kept, and moduleid is written as a plain int.
        dest.writeValue(this.id);
        dest.writeString(this.docid);
        dest.writeInt(this.moduleid);
        dest.writeString(this.moduleurl);
        dest.writeString(this.inputtime);
        dest.writeString(this.modulename);
        // The boolean is stored as a byte of 1 or 0. On reading, any nonzero byte becomes true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.bqId);
    }

    /**
     * Reads in the same order writeToParcel writes. primaryKeyId is never read, so it stays null.
     */
    protected CreateTypeItemEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readString();
        this.moduleid = in.readInt();
        this.moduleurl = in.readString();
        this.inputtime = in.readString();
        this.modulename = in.readString();
        this.checked = in.readByte() != 0;
        this.bqId = in.readString();
    }

    /**
     * Android uses this creator to rebuild entries and arrays of entries from a Parcel.
     */
    public static final Creator<CreateTypeItemEntity> CREATOR = new Creator<CreateTypeItemEntity>() {
        @Override
        public CreateTypeItemEntity createFromParcel(Parcel source) {
            return new CreateTypeItemEntity(source);
        }

        @Override
        public CreateTypeItemEntity[] newArray(int size) {
            return new CreateTypeItemEntity[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field except primaryKeyId.
        return "CreateTypeItemEntity{" +
                "id=" + id +
                ", docid='" + docid + '\'' +
                ", moduleid=" + moduleid +
                ", moduleurl='" + moduleurl + '\'' +
                ", inputtime='" + inputtime + '\'' +
                ", modulename='" + modulename + '\'' +
                ", checked=" + checked +
                ", bqId='" + bqId + '\'' +
                '}';
    }

    public Long getPrimaryKeyId() {
        return primaryKeyId;
    }

    public void setPrimaryKeyId(Long primaryKeyId) {
        this.primaryKeyId = primaryKeyId;
    }
}
