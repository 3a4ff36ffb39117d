/*
 * Holds one doctor's ids and descriptive text plus the operator who acted on it, with a showDel
 * flag for the screen. Instances cross Android components as a Parcelable: writeToParcel writes
 * the eight data fields and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order. equals and hashCode use those same eight fields, so a doctor can sit in a set or
 * map while showDel is toggled.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDoctor implements Parcelable {
    private int docid;// int Yes None 医生ID
    private String docname;// String(50) Yes None 注册工号

    private String docicon;// String(150) Yes None 头像地址
    private String officename;// String(450) No None 科室

    private int operatorid;// int Yes None 操作人ID
    private String operatorname;// String(450) No None 操作人名称
    private String doctitle;// String(450) No None 职称

    private String docskill;// String(450) No None 专业 "会诊科室："
    /**
     * Display-only flag: it is neither written to the parcel nor hashed, and toString is the only
     * other method that reads it.
     */
    private boolean showDel;// 是否显示删除

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getDocicon() {
        return docicon;
    }

    public void setDocicon(String docicon) {
        this.docicon = docicon;
    }

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public int getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(int operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public String getDocskill() {
        return docskill;
    }

    public void setDocskill(String docskill) {
        this.docskill = docskill;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    /**
     * Two doctors are equal when ids, operator and every text field match. Any of the six strings
     * may be null; two nulls match. showDel is left out, so toggling the delete button never
     * changes equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared instead of using instanceof, so a subclass instance never equals a
        // plain GroupDoctor and equality stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        GroupDoctor that = (GroupDoctor) o;

        // The two int ids are checked before any string, so most different doctors are rejected
        // without comparing text.
        if (docid != that.docid) return false;
        if (operatorid != that.operatorid) return false;
        if (docname != null ? !docname.equals(that.docname) : that.docname != null) return false;
        if (docicon != null ? !docicon.equals(that.docicon) : that.docicon != null) return false;
        if (officename != null ? !officename.equals(that.officename) : that.officename != null) return false;
        if (operatorname != null ? !operatorname.equals(that.operatorname) : that.operatorname != null) return false;
        if (doctitle != null ? !doctitle.equals(that.doctitle) : that.doctitle != null) return false;
        return docskill != null ? docskill.equals(that.docskill) : that.docskill == null;
    }

    /**
     * Uses the same fields as equals, so equal doctors hash alike. A null string hashes as 0.
     * Changing showDel keeps a doctor's place in hashed collections.
     */
    @Override
    public int hashCode() {
        // Starts from docid and, for each later field, multiplies by 31 and adds that field's
        // hash; int overflow simply wraps. With docid 1 and every other field null or 0, the
        // result is 31 to the seventh power, 27512614111, which wraps to 1742810335.
        int result = docid;
        result = 31 * result + (docname != null ? docname.hashCode() : 0);
        result = 31 * result + (docicon != null ? docicon.hashCode() : 0);
        result = 31 * result + (officename != null ? officename.hashCode() : 0);
        result = 31 * result + operatorid;
        result = 31 * result + (operatorname != null ? operatorname.hashCode() : 0);
        result = 31 * result + (doctitle != null ? doctitle.hashCode() : 0);
        result = 31 * result + (docskill != null ? docskill.hashCode() : 0);
        return result;
    }

    /**
     * 0 tells the framework the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor must read the same types
        // in the same order, or every later field is read from the wrong place. showDel is not
        // written, so a doctor rebuilt from a parcel starts with showDel false.
        dest.writeInt(this.docid);
        dest.writeString(this.docname);
        dest.writeString(this.docicon);
        dest.writeString(this.officename);
        dest.writeInt(this.operatorid);
        dest.writeString(this.operatorname);
        dest.writeString(this.doctitle);
        dest.writeString(this.docskill);
    }

    public GroupDoctor() {
    }

    /**
     * Mirrors writeToParcel field for field; a field added or moved there must change here in the
     * same way.
     */
    protected GroupDoctor(Parcel in) {
        this.docid = in.readInt();
        this.docname = in.readString();
        this.docicon = in.readString();
        this.officename = in.readString();
        this.operatorid = in.readInt();
        this.operatorname = in.readString();
        this.doctitle = in.readString();
        this.docskill = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild GroupDoctor objects
     * from a parcel, including inside typed lists.
     */
    public static final Parcelable.Creator<GroupDoctor> CREATOR = new Parcelable.Creator<GroupDoctor>() {
        @Override
        public GroupDoctor createFromParcel(Parcel source) {
            return new GroupDoctor(source);
        }

        @Override
        public GroupDoctor[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new GroupDoctor[size];
        }
    };

    /**
     * Unlike equals, this also prints showDel, so two equal doctors can print differently.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GroupDoctor{");
        sb.append("docid=").append(docid);
        sb.append(", docname='").append(docname).append('\'');
        sb.append(", docicon='").append(docicon).append('\'');
        sb.append(", officename='").append(officename).append('\'');
        sb.append(", operatorid=").append(operatorid);
        sb.append(", operatorname='").append(operatorname).append('\'');
        sb.append(", doctitle='").append(doctitle).append('\'');
        sb.append(", docskill='").append(docskill).append('\'');
        sb.append(", showDel=").append(showDel);
        sb.append('}');
        return sb.toString();
    }
}
