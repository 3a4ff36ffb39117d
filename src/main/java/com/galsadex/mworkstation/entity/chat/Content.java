/*
 * Carries one case-content record tied to an SOS message by sosMsgId. It holds supplementary
 * patient tips, notice fields, operator and office details, several URLs and call timestamps, all
 * as mutable fields behind getters and setters. It implements Parcelable so instances can be
 * passed between Android components: writeToParcel flattens the fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. An
 * empty constructor supports filling by setters, and a full constructor takes every field in
 * declaration order. Times stay as strings and are not parsed here.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病例信息 ，内容
 */


public class Content implements Parcelable {


    /**
     * The id is a boxed Long so it can be null, which is why it is parcelled with
     * writeValue/readValue rather than writeLong/readLong.
     */
    private Long sosMsgId;  //内容属于那条SOS信息

    private String extratip;//病人补充信息提示内容

    private String tipcontent;//TEXT extratip补充信息
    private String noteid;
    private String notetip;
    private String note;
    private String noteaccount;
    private String notename;//公告创建者姓名
    private String notetemplet;
    private String cmsgid;
    private String ctxt;
    private String sosurl;//急救记录文件url
    private String dataurl;
    private String timenodeurl;
    /**
     * opid, ptype and officeid are primitive ints, so an instance built with the empty constructor
     * reports 0 for them rather than null.
     */
    private int opid;
    private String opname;
    private String crttime;//提交时间
    private String endtime;//结束时间
    private int ptype;//病人和接线员之间是否处于通话状态
    private String ptime_pre;//病人选择提交时间 ，预留
    private String ptime_in;//病人和接线员之间开始通话的时间
    private int officeid;
    private String officename;


    /**
     * Leaves every String and sosMsgId null and the ints at 0; callers fill the fields through
     * setters afterwards.
     */
    public Content() {
    }


    public Long getSosMsgId() {
        return this.sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }


    public String getExtratip() {
        return extratip;
    }

    public void setExtratip(String extratip) {
        this.extratip = extratip;
    }

    public String getTipcontent() {
        return tipcontent;
    }

    public void setTipcontent(String tipcontent) {
        this.tipcontent = tipcontent;
    }

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public String getNotetip() {
        return notetip;
    }

    public void setNotetip(String notetip) {
        this.notetip = notetip;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteaccount() {
        return noteaccount;
    }

    public void setNoteaccount(String noteaccount) {
        this.noteaccount = noteaccount;
    }

    public String getNotename() {
        return notename;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public String getNotetemplet() {
        return notetemplet;
    }

    public void setNotetemplet(String notetemplet) {
        this.notetemplet = notetemplet;
    }

    public String getCmsgid() {
        return cmsgid;
    }

    public void setCmsgid(String cmsgid) {
        this.cmsgid = cmsgid;
    }

    public String getCtxt() {
        return ctxt;
    }

    public void setCtxt(String ctxt) {
        this.ctxt = ctxt;
    }

    public String getSosurl() {
        return sosurl;
    }

    public void setSosurl(String sosurl) {
        this.sosurl = sosurl;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

    public String getTimenodeurl() {
        return timenodeurl;
    }

    public void setTimenodeurl(String timenodeurl) {
        this.timenodeurl = timenodeurl;
    }

    public int getOpid() {
        return opid;
    }

    public void setOpid(int opid) {
        this.opid = opid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getCrttime() {
        return crttime;
    }

    public void setCrttime(String crttime) {
        this.crttime = crttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getPtime_pre() {
        return ptime_pre;
    }

    public void setPtime_pre(String ptime_pre) {
        this.ptime_pre = ptime_pre;
    }

    public String getPtime_in() {
        return ptime_in;
    }

    public void setPtime_in(String ptime_in) {
        this.ptime_in = ptime_in;
    }

    public int getOfficeid() {
        return officeid;
    }

    public void setOfficeid(int officeid) {
        this.officeid = officeid;
    }

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    @Override
    public String toString() {
        // Int fields such as opid and ptype are printed inside single quotes like the strings, and
        // a null string appears as the word null.
        return "Content{" +
                "sosMsgId=" + sosMsgId +
                ", extratip='" + extratip + '\'' +
                ", tipcontent='" + tipcontent + '\'' +
                ", noteid='" + noteid + '\'' +
                ", notetip='" + notetip + '\'' +
                ", note='" + note + '\'' +
                ", noteaccount='" + noteaccount + '\'' +
                ", notename='" + notename + '\'' +
                ", notetemplet='" + notetemplet + '\'' +
                ", cmsgid='" + cmsgid + '\'' +
                ", ctxt='" + ctxt + '\'' +
                ", sosurl='" + sosurl + '\'' +
                ", dataurl='" + dataurl + '\'' +
                ", timenodeurl='" + timenodeurl + '\'' +
                ", opid='" + opid + '\'' +
                ", opname='" + opname + '\'' +
                ", crttime='" + crttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", ptype='" + ptype + '\'' +
                ", ptime_pre='" + ptime_pre + '\'' +
                ", ptime_in='" + ptime_in + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * bitmask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the wire format. The Parcel constructor must read the fields in
     * exactly this sequence, so a field added, removed or moved here must be mirrored there, or
     * every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type and accepts null, so a missing sosMsgId survives
        // the round trip.
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.extratip);
        dest.writeString(this.tipcontent);
        dest.writeString(this.noteid);
        dest.writeString(this.notetip);
        dest.writeString(this.note);
        dest.writeString(this.noteaccount);
        dest.writeString(this.notename);
        dest.writeString(this.notetemplet);
        dest.writeString(this.cmsgid);
        dest.writeString(this.ctxt);
        dest.writeString(this.sosurl);
        dest.writeString(this.dataurl);
        dest.writeString(this.timenodeurl);
        // Ints are written with writeInt and must be read back with readInt. Swapping either for a
        // string call would shift all following reads.
        dest.writeInt(this.opid);
        dest.writeString(this.opname);
        dest.writeString(this.crttime);
        dest.writeString(this.endtime);
        dest.writeInt(this.ptype);
        dest.writeString(this.ptime_pre);
        dest.writeString(this.ptime_in);
        dest.writeInt(this.officeid);
        dest.writeString(this.officename);
    }

    /**
     * Called by CREATOR.createFromParcel to rebuild an instance, reading each field in the order
     * writeToParcel wrote it.
     */
    protected Content(Parcel in) {
        // readValue returns the boxed Long written earlier, or null, and the class loader argument
        // lets it resolve the stored type. The cast fails with ClassCastException if the parcel
        // holds a different type at this position.
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.extratip = in.readString();
        this.tipcontent = in.readString();
        this.noteid = in.readString();
        this.notetip = in.readString();
        this.note = in.readString();
        this.noteaccount = in.readString();
        this.notename = in.readString();
        this.notetemplet = in.readString();
        this.cmsgid = in.readString();
        this.ctxt = in.readString();
        this.sosurl = in.readString();
        this.dataurl = in.readString();
        this.timenodeurl = in.readString();
        this.opid = in.readInt();
        this.opname = in.readString();
        this.crttime = in.readString();
        this.endtime = in.readString();
        this.ptype = in.readInt();
        this.ptime_pre = in.readString();
        this.ptime_in = in.readString();
        this.officeid = in.readInt();
        this.officename = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling a Content.
     * newArray supports typed arrays of Content.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    /**
     * Assigns each of the 23 fields from its same-named argument with no checks, so null strings
     * and a null sosMsgId are stored as given.
     */
    public Content(Long sosMsgId, String extratip, String tipcontent, String noteid,
            String notetip, String note, String noteaccount, String notename, String notetemplet,
            String cmsgid, String ctxt, String sosurl, String dataurl, String timenodeurl, int opid,
            String opname, String crttime, String endtime, int ptype, String ptime_pre,
            String ptime_in, int officeid, String officename) {
        this.sosMsgId = sosMsgId;
        this.extratip = extratip;
        this.tipcontent = tipcontent;
        this.noteid = noteid;
        this.notetip = notetip;
        this.note = note;
        this.noteaccount = noteaccount;
        this.notename = notename;
        this.notetemplet = notetemplet;
        this.cmsgid = cmsgid;
        this.ctxt = ctxt;
        this.sosurl = sosurl;
        this.dataurl = dataurl;
        this.timenodeurl = timenodeurl;
        this.opid = opid;
        this.opname = opname;
        this.crttime = crttime;
        this.endtime = endtime;
        this.ptype = ptype;
        this.ptime_pre = ptime_pre;
        this.ptime_in = ptime_in;
        this.officeid = officeid;
        this.officename = officename;
    }

}
