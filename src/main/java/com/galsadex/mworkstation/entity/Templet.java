/*
 * Parcelable pair of a numeric id and a name, with plain getters and setters.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Templet implements Parcelable {

    private int TempletID;
    private String TempletName;

    public int getTempletID() {
        return TempletID;
    }

    public void setTempletID(int TempletID) {
        this.TempletID = TempletID;
    }

    public String getTempletName() {
        return TempletName;
    }

    public void setTempletName(String TempletName) {
        this.TempletName = TempletName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string, and the Parcel constructor reads them in that same
        // order, so a new field must go at the same position in both.
        dest.writeInt(this.TempletID);
        dest.writeString(this.TempletName);
    }

    public Templet() {
    }

    protected Templet(Parcel in) {
        this.TempletID = in.readInt();
        this.TempletName = in.readString();
    }

    /**
     * Android uses this CREATOR field to rebuild Templet objects from a parcel.
     */
    public static final Parcelable.Creator<Templet> CREATOR = new Parcelable.Creator<Templet>() {
        @Override
        public Templet createFromParcel(Parcel source) {
            return new Templet(source);
        }

        @Override
        public Templet[] newArray(int size) {
            return new Templet[size];
        }
    };
}
