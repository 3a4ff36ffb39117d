/*
 * Holds one doctor's profile and serves as a list item that always reports type 1. Several
 * constructors fill different subsets of the thirteen fields, and the last one sets them all.
 * equals and hashCode use only name, portrait, office, title and goodAt, so id, hospital, status
 * and the flags other than portrait are ignored when comparing. Only six fields go through an
 * Android Parcel: name, portrait, showDel, office, title and goodAt. The rest come back as null or
 * false after a round trip. toString includes the BaseResponse text.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class Doctor extends BaseResponse implements Parcelable, MultiItemEntity {
    private Long id;
    private String headPrtrait;
    private String hospital;
    private String name;
    private String status;
    private int portrait;
    private boolean showDel;
    private boolean isLogin;
    private String office;
    private String title;
    private String goodAt;
    private String hospitalId;
    private String iswarkman;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHeadPrtrait() {
        return headPrtrait;
    }

    public void setHeadPrtrait(String headPrtrait) {
        this.headPrtrait = headPrtrait;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public Doctor() {
    }

    /**
     * Sets only name, portrait and showDel. Every other field keeps its default of null or false.
     */
    public Doctor(String name, int portrait, boolean showDel) {
        this.name = name;
        this.portrait = portrait;
        this.showDel = showDel;
    }
    /**
     * Sets name, portrait, title and goodAt. showDel stays false.
     */
    public Doctor(String name, int portrait, String title, String goodAt) {
        this.name = name;
        this.portrait = portrait;
        this.title = title;
        this.goodAt = goodAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPortrait() {
        return portrait;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getIswarkman() {
        return iswarkman;
    }

    public void setIswarkman(String iswarkman) {
        this.iswarkman = iswarkman;
    }

    /**
     * Compares the int portrait first, then each nullable string, where two nulls count as equal.
     * id and the other fields play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Doctor doctor = (Doctor) o;

        if (portrait != doctor.portrait) return false;
        if (name != null ? !name.equals(doctor.name) : doctor.name != null) return false;
        if (office != null ? !office.equals(doctor.office) : doctor.office != null) return false;
        if (title != null ? !title.equals(doctor.title) : doctor.title != null) return false;
        return goodAt != null ? goodAt.equals(doctor.goodAt) : doctor.goodAt == null;

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals, in the same order. Example with portrait 5 and
        // every string null: 0, then 5, then 155, then 4805, then 148955.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + portrait;
        result = 31 * result + (office != null ? office.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (goodAt != null ? goodAt.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only six fields are written, in an order the Parcel constructor must follow.
        dest.writeString(this.name);
        dest.writeInt(this.portrait);
        // showDel is stored as a byte of 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.showDel ? (byte) 1 : (byte) 0);
        dest.writeString(this.office);
        dest.writeString(this.title);
        dest.writeString(this.goodAt);
    }

    /**
     * Fields that are not written to the Parcel stay null or false in the restored doctor.
     */
    protected Doctor(Parcel in) {
        this.name = in.readString();
        this.portrait = in.readInt();
        this.showDel = in.readByte() != 0;
        this.office = in.readString();
        this.title = in.readString();
        this.goodAt = in.readString();
    }

    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };

    /**
     * The only constructor that fills all thirteen fields, including isLogin, hospitalId and
     * iswarkman.
     */
    public Doctor(Long id, String headPrtrait, String hospital, String name, String status,
                  int portrait, boolean showDel, boolean isLogin, String office,
                  String title, String goodAt, String hospitalId, String iswarkman) {
        this.id = id;
        this.headPrtrait = headPrtrait;
        this.hospital = hospital;
        this.name = name;
        this.status = status;
        this.portrait = portrait;
        this.showDel = showDel;
        this.isLogin = isLogin;
        this.office = office;
        this.title = title;
        this.goodAt = goodAt;
        this.hospitalId = hospitalId;
        this.iswarkman = iswarkman;
    }

    @Override
    public int getItemType() {
        // Every Doctor returns 1, so code that switches on getItemType treats all doctors as one
        // kind of row.
        return 1;
    }

    @Override
    public String toString() {
        // Leaves out status, isLogin, hospitalId and iswarkman, and appends the BaseResponse text.
        return "Doctor{" +
                "id=" + id +
                ", headPrtrait='" + headPrtrait + '\'' +
                ", hospital='" + hospital + '\'' +
                ", name='" + name + '\'' +
                ", portrait=" + portrait +
                ", showDel=" + showDel +
                ", office='" + office + '\'' +
                ", title='" + title + '\'' +
                ", goodAt='" + goodAt + '\'' +
                "} " + super.toString();
    }

    /**
     * Returns the same field as isShowDel in get-prefixed form.
     */
    public boolean getShowDel() {
        return showDel;
    }

    /**
     * The only accessor for isLogin, which is set only by setIsLogin and the full constructor.
     */
    public boolean getIsLogin() {
        return isLogin;
    }
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
