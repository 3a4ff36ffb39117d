/*
 * Records one scanned device, with its owner docid, type, display name and whether it is the
 * default, and can be parcelled and sorted. Sorting groups devices by deviceType in String order
 * and puts the default device first within each group. Equality and hashing use only deivceId, so
 * compareTo returning 0 does not imply equals. For example, a TreeSet would keep only one of two
 * non-default devices of the same type.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Description:这个是管理扫描历史的实体类
 */
public class ScanHistoryEntity implements Parcelable,Comparable<ScanHistoryEntity>{

    private Long id;
    private String deivceId;                //扫描到的设备ID
    private boolean isDefault=false;      //设备是否是默认的
    private String docid;
    private String deviceType;              //设备的类型

    /**
     * View type for a list. It defaults to 1, is not parcelled and is set by neither constructor,
     * so a rebuilt object has 1 again.
     */
    private int itemType = 1;
    private String deviceName;                  //设备展示的名称
    public ScanHistoryEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeivceId() {
        return deivceId;
    }

    public void setDeivceId(String deivceId) {
        this.deivceId = deivceId;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue lets a null id pass. The order here must match the Parcel constructor: id,
        // deivceId, the isDefault byte, docid, deviceType, deviceName.
        dest.writeValue(this.id);
        dest.writeString(this.deivceId);
        // Stored as one byte, 1 for true and 0 for false, and read back as != 0.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.docid);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceName);
    }

    @Override
    public int compareTo(@NonNull ScanHistoryEntity o) {
        // A null or empty type on either side is replaced in place with "其他" before comparing.
        // Sorting therefore changes the objects it sorts, and such items group with any device
        // whose type really is "其他".
        if (TextUtils.isEmpty(deviceType)) {
            deviceType = "其他";
        }
        if (TextUtils.isEmpty(o.deviceType)) {
            o.deviceType = "其他";
        }
        // Within the same type the default device sorts first. If both are default, they compare
        // as equal.
        if (deviceType.compareTo(o.getDeviceType())==0) {
            // Example: both types are "A", this is the default and o is not, so -1 is returned and
            // this sorts first.
            if (isDefault && !o.getIsDefault()){
                return -1;
            }
            if (o.getIsDefault() && !isDefault) {
                return 1;
            }
            return 0;
        }
        // For different types the sign of String.compareTo decides; for example "A" against "B"
        // gives a negative value, so "A" sorts first.
        return  deviceType.compareTo(o.getDeviceType());
    }

    protected ScanHistoryEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.deivceId = in.readString();
        this.isDefault = in.readByte() != 0;
        this.docid = in.readString();
        this.deviceType = in.readString();
        this.deviceName = in.readString();
    }

    /**
     * Sets every parcelled field; itemType keeps its default of 1.
     */
    public ScanHistoryEntity(Long id, String deivceId, boolean isDefault,
            String docid, String deviceType, String deviceName) {
        this.id = id;
        this.deivceId = deivceId;
        this.isDefault = isDefault;
        this.docid = docid;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
    }

    public static final Creator<ScanHistoryEntity> CREATOR = new Creator<ScanHistoryEntity>() {
        @Override
        public ScanHistoryEntity createFromParcel(Parcel source) {
            return new ScanHistoryEntity(source);
        }

        @Override
        public ScanHistoryEntity[] newArray(int size) {
            return new ScanHistoryEntity[size];
        }
    };

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanHistoryEntity that = (ScanHistoryEntity) o;

        // Two entities whose deivceId is null are equal; any other pair must have equal strings.
        return deivceId != null ? deivceId.equals(that.deivceId) : that.deivceId == null;

    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null deivceId hashes to 0.
        return deivceId != null ? deivceId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Prints id, deivceId, isDefault and docid only; deviceType, deviceName and itemType are
        // left out.
        return "ScanHistoryEntity{" +
                "id=" + id +
                ", deivceId='" + deivceId + '\'' +
                ", isDefault=" + isDefault +
                ", docid='" + docid + '\'' +
                '}';
    }
}
