/*
 * Holds a doctor's own profile as a response-shaped model (it extends BaseResponse) that can be
 * passed between Android components as a Parcelable. Unlike OurDoctor, docid and status are
 * strings here. The parcel carries every field declared in this class except docPicLocal, and
 * fields inherited from BaseResponse are not written either. Only the all-fields constructor and
 * setDocPicLocal set docPicLocal.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:存储到本地的个人信息
 */
public class PersonalInfo extends BaseResponse implements Parcelable{
    /**
     * Boxed so it may be null; writeToParcel uses writeValue, which can carry a null.
     */
    private Long id;

    private String docid;

    private String status;

    private String docpic;              //图片
    private String docPicLocal;         //本地图片


    private String docname;
    
    private int docsex;
    
    private String docphone;
    
    private String doctitle;
    
    private int officeid;
    
    private String officename;
    
    private String docskill;
    
    private String operatorname;

    /**
     * A plain int with no range check here; it is the last value parcelled, after operatorname.
     */
    private int notice;

    public int getNotice()
    {
        return notice;
    }

    public void setNotice(int notice)
    {
        this.notice = notice;
    }

    public String getDocPicLocal() {
        return docPicLocal;
    }

    public void setDocPicLocal(String docPicLocal) {
        this.docPicLocal = docPicLocal;
    }

    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getDocid() {
        return this.docid;
    }
    public void setDocid(String docid) {
        this.docid = docid;
    }
    public String getStatus() {
        return this.status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getDocpic() {
        return this.docpic;
    }
    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }
    public String getDocname() {
        return this.docname;
    }
    public void setDocname(String docname) {
        this.docname = docname;
    }
    public int getDocsex() {
        return this.docsex;
    }
    public void setDocsex(int docsex) {
        this.docsex = docsex;
    }
    public String getDocphone() {
        return this.docphone;
    }
    public void setDocphone(String docphone) {
        this.docphone = docphone;
    }
    public String getDoctitle() {
        return this.doctitle;
    }
    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }
    public int getOfficeid() {
        return this.officeid;
    }
    public void setOfficeid(int officeid) {
        this.officeid = officeid;
    }
    public String getOfficename() {
        return this.officename;
    }
    public void setOfficename(String officename) {
        this.officename = officename;
    }
    public String getDocskill() {
        return this.docskill;
    }
    public void setDocskill(String docskill) {
        this.docskill = docskill;
    }
    public String getOperatorname() {
        return this.operatorname;
    }
    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public PersonalInfo() {
    }



    /**
     * Nothing in the parcel needs special handling such as a file descriptor, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type so a null id can pass, and the reader must use
        // readValue to match. The remaining fields follow in a fixed order that the Parcel
        // constructor mirrors.
        dest.writeValue(this.id);
        dest.writeString(this.docid);
        dest.writeString(this.status);
        dest.writeString(this.docpic);
        dest.writeString(this.docname);
        dest.writeInt(this.docsex);
        dest.writeString(this.docphone);
        dest.writeString(this.doctitle);
        dest.writeInt(this.officeid);
        dest.writeString(this.officename);
        dest.writeString(this.docskill);
        dest.writeString(this.operatorname);
        dest.writeInt(this.notice);
    }

    protected PersonalInfo(Parcel in) {
        // Cast back to Long; a null written by writeValue reads back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        // After id the order must match writeToParcel: docid, status, docpic, docname, docsex,
        // docphone, doctitle, officeid, officename, docskill, operatorname, notice.
        this.docid = in.readString();
        this.status = in.readString();
        this.docpic = in.readString();
        this.docname = in.readString();
        this.docsex = in.readInt();
        this.docphone = in.readString();
        this.doctitle = in.readString();
        this.officeid = in.readInt();
        this.officename = in.readString();
        this.docskill = in.readString();
        this.operatorname = in.readString();
        // notice is read last because it is written last; docPicLocal is not read, so it stays
        // null on a rebuilt object.
        this.notice = in.readInt();
    }

    /**
     * Sets every declared field, docPicLocal included.
     */
    public PersonalInfo(Long id, String docid, String status, String docpic,
            String docPicLocal, String docname, int docsex, String docphone,
            String doctitle, int officeid, String officename, String docskill,
            String operatorname, int notice) {
        this.id = id;
        this.docid = docid;
        this.status = status;
        this.docpic = docpic;
        this.docPicLocal = docPicLocal;
        this.docname = docname;
        this.docsex = docsex;
        this.docphone = docphone;
        this.doctitle = doctitle;
        this.officeid = officeid;
        this.officename = officename;
        this.docskill = docskill;
        this.operatorname = operatorname;
        this.notice = notice;
    }

    @Override
    public String toString() {
        // Lists every field except notice, then appends the parent's toString.
        return "PersonalInfo{" +
                "id=" + id +
                ", docid='" + docid + '\'' +
                ", status='" + status + '\'' +
                ", docpic='" + docpic + '\'' +
                ", docPicLocal='" + docPicLocal + '\'' +
                ", docname='" + docname + '\'' +
                ", docsex=" + docsex +
                ", docphone='" + docphone + '\'' +
                ", doctitle='" + doctitle + '\'' +
                ", officeid=" + officeid +
                ", officename='" + officename + '\'' +
                ", docskill='" + docskill + '\'' +
                ", operatorname='" + operatorname + '\'' +
                "} " + super.toString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild objects from a parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel source) {
            return new PersonalInfo(source);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };
}
