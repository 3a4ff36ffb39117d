/*
 * Holds one doctor's record both as a list item and as a Parcelable, so it can be shown in a
 * multi-type list and passed between Android components. Identity rests on docid alone: equals and
 * hashCode ignore every other field, so two objects with the same docid are equal even if their
 * names differ. The showDel and isExist flags travel through the parcel, but every constructor
 * that does not read a parcel leaves them false. getShownName compares docid with the doc id held
 * by SharedPreferencesHelper each time it is called.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public class OurDoctor implements MultiItemEntity, Parcelable {

    /**
     * Boxed Long, so it stays null until setId or the full constructor sets it.
     */
    private Long id;

    private Long emergencyId;

    /**
     * Numeric doctor id, the only input to equals and hashCode; getShownName compares it as a
     * decimal string.
     */
    private int docid;
    private String docname;         //医生名称


    private int status;                  //医生状态
    private String doctitle;            //医生头衔
    private String docpic;              //图片
    private int docsex;
    private String docskill;            //医生简介
    private String officename;
    //操作员id
    private String operatorid;
    private String operatorname;
    private String docphone;

    private int iswarkman;
    private boolean showDel = false;          //决定是否显示删除按钮
    private boolean isExist = false;          //决定添加医生的时候是否已经存在

    public OurDoctor() {
    }

    @Override
    public int getItemType() {
        // Constant type 1 marks doctor rows, while OurOffice returns 0, so a mixed list holding
        // both can tell them apart.
        return 1;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIswarkman() {
        return iswarkman;
    }

    public void setIswarkman(int iswarkman) {
        this.iswarkman = iswarkman;
    }

    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public String getDocpic() {
        return docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public int getDocsex() {
        return docsex;
    }

    public void setDocsex(int docsex) {
        this.docsex = docsex;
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

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getDocphone() {
        return docphone;
    }

    public void setDocphone(String docphone) {
        this.docphone = docphone;
    }

    /**
     * 返回显示名称,也就要根据ID显示是否是我
     */
    public String getShownName() {
        // Read on every call rather than cached here. Example: a stored "27" and a docid of 27
        // give String.valueOf(27) = "27", which matches, so "我" is returned instead of docname.
        String docIdSharedPre = SharedPreferencesHelper.getInstance().getDocid();

        if (docIdSharedPre.equals(String.valueOf(docid))) {
            return "我";
        }

        return docname;
    }

    /**
     * Sets only the name, title and skill, so docid stays 0 and all objects built this way are
     * equal to each other under equals.
     */
    public OurDoctor(String docname, String doctitle, String docskill) {
        this.docname = docname;
        this.doctitle = doctitle;
        this.docskill = docskill;
    }

    @Override
    public String toString() {
        return "OurDoctor{" +
                "id=" + id +
                ", emergencyId=" + emergencyId +
                ", docid=" + docid +
                ", docname='" + docname + '\'' +
                ", status=" + status +
                ", doctitle='" + doctitle + '\'' +
                ", docpic='" + docpic + '\'' +
                ", docsex=" + docsex +
                ", docskill='" + docskill + '\'' +
                ", officename='" + officename + '\'' +
                ", operatorid='" + operatorid + '\'' +
                ", operatorname='" + operatorname + '\'' +
                ", docphone='" + docphone + '\'' +
                ", iswarkman=" + iswarkman +
                ", showDel=" + showDel +
                ", isExist=" + isExist +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OurDoctor ourDoctor = (OurDoctor) o;

        // Only docid is compared; the name, status and flags play no part, so a list lookup finds
        // a doctor by id alone.
        return docid == ourDoctor.docid;

    }

    @Override
    public int hashCode() {
        // Returns docid directly, which agrees with equals, so hash sets and maps keyed by
        // OurDoctor work by id.
        return docid;
    }


    /**
     * 以下是Parcelable相关
     */
    protected OurDoctor(Parcel in) {
        // Reads must follow writeToParcel's order exactly; swapping any two lines would shift
        // every later value into the wrong field.
        docid = in.readInt();
        docname = in.readString();
        status = in.readInt();
        doctitle = in.readString();
        docpic = in.readString();
        docsex = in.readInt();
        docskill = in.readString();
        officename = in.readString();
        operatorid = in.readString();
        operatorname = in.readString();
        docphone = in.readString();
        // id and emergencyId are not in the parcel. After a round trip they come back as null.
        showDel = in.readByte() != 0;
        iswarkman = in.readInt();
        isExist = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Nothing in the parcel needs special handling such as a file descriptor, so the flags are
        // 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so a new field must go at
        // the same position in both. The two booleans are written as one byte each, 1 or 0, and
        // the constructor reads them back as != 0.
        dest.writeInt(docid);
        dest.writeString(docname);
        dest.writeInt(status);
        dest.writeString(doctitle);
        dest.writeString(docpic);
        dest.writeInt(docsex);
        dest.writeString(docskill);
        dest.writeString(officename);
        dest.writeString(operatorid);
        dest.writeString(operatorname);
        dest.writeString(docphone);
        dest.writeByte((byte) (showDel ? 1 : 0));
        dest.writeInt(iswarkman);
        dest.writeByte((byte) (isExist ? 1 : 0));

    }

    /**
     * Fills every data field, including id and emergencyId; showDel and isExist keep their default
     * false.
     */
    public OurDoctor(Long id, Long emergencyId, int docid, String docname,
            int status, String doctitle, String docpic, int docsex,
            String docskill, String officename, String operatorid,
            String operatorname, String docphone, int iswarkman) {
        this.id = id;
        this.emergencyId = emergencyId;
        this.docid = docid;
        this.docname = docname;
        this.status = status;
        this.doctitle = doctitle;
        this.docpic = docpic;
        this.docsex = docsex;
        this.docskill = docskill;
        this.officename = officename;
        this.operatorid = operatorid;
        this.operatorname = operatorname;
        this.docphone = docphone;
        this.iswarkman = iswarkman;
    }

    /**
     * Android looks this static field up by the name CREATOR to rebuild instances from a parcel;
     * newArray only allocates an empty array.
     */
    public static final Creator<OurDoctor> CREATOR = new Creator<OurDoctor>() {
        @Override
        public OurDoctor createFromParcel(Parcel in) {
            return new OurDoctor(in);
        }

        @Override
        public OurDoctor[] newArray(int size) {
            return new OurDoctor[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Reads the same field as isShowDel; there is no separate state.
     */
    public boolean getShowDel() {
        return this.showDel;
    }

    public boolean getIsExist() {
        return this.isExist;
    }

    /**
     * Writes the same field as setExist, so either setter may be used.
     */
    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public Long getEmergencyId() {
        return this.emergencyId;
    }

    public void setEmergencyId(Long emergencyId) {
        this.emergencyId = emergencyId;
    }
}
