/*
 * A reply holding a list of referral notices. Each notice is Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, three ints followed by eight strings, or values end up in the wrong fields.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 转诊通知列表
 */
public class NoticeListEntity extends BaseResponse {
    private List<NoticeEntity> result;

    public List<NoticeEntity> getResult() {
        return result;
    }

    public static class NoticeEntity implements Parcelable {
        private int ID;
        private int MEID;
        private int OperatorID;
        private String AccountName;
        private String OperatorName;
        private String ReferralTime;
        private String CreateTime;
        private String EndTime;
        private String FirstaidCaseUrl;
        private String TempletName;
        private String TransferDetailsUrl;

        public int getID() {
            return ID;
        }

        public int getMEID() {
            return MEID;
        }

        public int getOperatorID() {
            return OperatorID;
        }

        public String getAccountName() {
            return AccountName;
        }

        public String getOperatorName() {
            return OperatorName;
        }

        public String getReferralTime() {
            return ReferralTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public String getFirstaidCaseUrl() {
            return FirstaidCaseUrl;
        }

        public String getTempletName() {
            return TempletName;
        }

        public String getTransferDetailsUrl() {
            return TransferDetailsUrl;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are needed.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract with the constructor below: the ints ID, MEID and
            // OperatorID first, then the strings from AccountName through TransferDetailsUrl.
            dest.writeInt(ID);
            dest.writeInt(MEID);
            dest.writeInt(OperatorID);
            // writeString accepts null, so missing text fields come back as null after the round
            // trip.
            dest.writeString(AccountName);
            dest.writeString(OperatorName);
            dest.writeString(ReferralTime);
            dest.writeString(CreateTime);
            dest.writeString(EndTime);
            dest.writeString(FirstaidCaseUrl);
            dest.writeString(TempletName);
            dest.writeString(TransferDetailsUrl);
        }

        /**
         * Reads values in exactly the order they were written; a new field must be added at the
         * same position on both sides.
         */
        protected NoticeEntity(Parcel in) {
            ID = in.readInt();
            MEID = in.readInt();
            OperatorID = in.readInt();
            AccountName = in.readString();
            OperatorName = in.readString();
            ReferralTime = in.readString();
            CreateTime = in.readString();
            EndTime = in.readString();
            FirstaidCaseUrl = in.readString();
            TempletName = in.readString();
            TransferDetailsUrl = in.readString();
        }

        /**
         * Android finds this static field by its name to rebuild notices, and arrays of notices,
         * from a Parcel.
         */
        public static final Creator<NoticeEntity> CREATOR = new Creator<NoticeEntity>() {
            @Override
            public NoticeEntity createFromParcel(Parcel in) {
                return new NoticeEntity(in);
            }

            @Override
            public NoticeEntity[] newArray(int size) {
                // Returns empty slots for the Parcel to fill.
                return new NoticeEntity[size];
            }
        };
    }
}
