/*
 * Carries the doctor's details returned after a successful login as six string fields, and lets
 * them travel between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. A field that was never set is written as null and read back as null.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类的功能描述：登录成功后，医生的一些信息
 */

public class LoginDocInfo extends BaseResponse implements Parcelable {

    private String docid;
    private String docpic;
    private String opname;
    private String opid;
    private String iswarkman;

    private String operatorRule;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocpic() {
        return docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getIswarkman() {
        return iswarkman;
    }

    public void setIswarkman(String iswarkman) {
        this.iswarkman = iswarkman;
    }

    public String getOperatorRule() {
        return operatorRule;
    }

    public void setOperatorRule(String operatorRule) {
        this.operatorRule = operatorRule;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the six fields declared in this class are written, and nothing from BaseResponse
        // goes into the parcel, so any state held by BaseResponse does not survive the round trip.
        dest.writeString(this.docid);
        dest.writeString(this.docpic);
        dest.writeString(this.opname);
        dest.writeString(this.opid);
        dest.writeString(this.iswarkman);
        dest.writeString(this.operatorRule);
    }

    public LoginDocInfo() {
    }

    protected LoginDocInfo(Parcel in) {
        // Reads must follow writeToParcel's order exactly; adding or moving a field in one method
        // but not the other shifts every later string into the wrong field.
        this.docid = in.readString();
        this.docpic = in.readString();
        this.opname = in.readString();
        this.opid = in.readString();
        this.iswarkman = in.readString();
        this.operatorRule = in.readString();
    }

    public static final Parcelable.Creator<LoginDocInfo> CREATOR = new Parcelable.Creator<LoginDocInfo>() {
        @Override
        public LoginDocInfo createFromParcel(Parcel source) {
            return new LoginDocInfo(source);
        }

        @Override
        public LoginDocInfo[] newArray(int size) {
            return new LoginDocInfo[size];
        }
    };
}
