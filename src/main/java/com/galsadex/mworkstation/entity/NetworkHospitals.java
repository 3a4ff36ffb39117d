/*
 * Wraps a response listing networked hospitals, each with an operator id and name, its Templet
 * list and a sortLetters key. Each entry implements Indexable by returning sortLetters as its
 * index. Each entry also implements Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.indexrecyclerview.widget.Indexable;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的功能描述：联网医院/科室数据类
 */

public class NetworkHospitals extends BaseResponse {


    private List<NetworkHospital> result;

    public List<NetworkHospital> getResult() {
        return result;
    }

    public void setResult(List<NetworkHospital> result) {
        this.result = result;
    }

    public static class NetworkHospital implements Indexable, Parcelable {

        private int OperatorID;
        private String OperatorName;
        private List<Templet> Templets;
        private String sortLetters;

        public int getOperatorID() {
            return OperatorID;
        }

        public void setOperatorID(int operatorID) {
            OperatorID = operatorID;
        }

        public String getOperatorName() {
            return OperatorName;
        }

        public void setOperatorName(String operatorName) {
            OperatorName = operatorName;
        }

        public List<Templet> getTemplets() {
            return Templets;
        }

        public void setTemplets(List<Templet> templets) {
            Templets = templets;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }

        @Override
        public String getIndex() {
            // Returns null until setSortLetters is called, so assign the letters to each entry
            // before it is indexed.
            return sortLetters;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.OperatorID);
            dest.writeString(this.OperatorName);
            // Written as a generic list, so every Templet element must be a value that
            // Parcel.writeList can serialize.
            dest.writeList(this.Templets);
            dest.writeString(this.sortLetters);
        }

        public NetworkHospital() {
        }

        protected NetworkHospital(Parcel in) {
            this.OperatorID = in.readInt();
            this.OperatorName = in.readString();
            // After unparceling, Templets is always a fresh ArrayList rather than the original
            // list instance. readList uses Templet's class loader to rebuild the elements.
            this.Templets = new ArrayList<Templet>();
            in.readList(this.Templets, Templet.class.getClassLoader());
            this.sortLetters = in.readString();
        }

        public static final Creator<NetworkHospital> CREATOR = new Creator<NetworkHospital>() {
            @Override
            public NetworkHospital createFromParcel(Parcel source) {
                return new NetworkHospital(source);
            }

            @Override
            public NetworkHospital[] newArray(int size) {
                return new NetworkHospital[size];
            }
        };
    }
}
