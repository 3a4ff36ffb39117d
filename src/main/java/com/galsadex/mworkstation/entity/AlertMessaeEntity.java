/*
 * Holds one alert message: a note id, a name, a type, an account id, the message text and a meId.
 * It is built directly or restored from an Android Parcel. Equality and hashing use only noteId
 * and meId, so two alerts with the same pair compare equal even when their text differs. The
 * Parcel methods write and read the six own fields in one fixed order, and fields inherited from
 * BaseResponse are not carried.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AlertMessaeEntity extends BaseResponse implements Parcelable {
    private Integer noteId;
    private String name;
    private String type;
    private Integer AccountID;
    private String message;
    private Long meId;
    public AlertMessaeEntity(){};
    /**
     * The parameter order differs from the field order: meId comes second, right after noteId.
     */
    public AlertMessaeEntity(Integer noteId, Long meId, String name, String type,
                             Integer AccountID, String message) {
        this.noteId = noteId;
        this.name = name;
        this.type = type;
        this.AccountID = AccountID;
        this.message = message;
        this.meId = meId;
    }

    public Integer getNoteId() {
        return noteId;
    }

    public void setNoteId(Integer noteId) {
        this.noteId = noteId;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns an empty string when type is null or empty. Otherwise it removes every occurrence of
     * "急救". For example, "急救中心" becomes "中心", and a type without that text is returned unchanged.
     */
    public String getTypeNameSub(){
        if (TextUtils.isEmpty(type)){
            return "";
        }
        return type.contains("急救")?type.replace("急救",""):type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public Integer getAccountID() {
        return AccountID;
    }

    public void setAccountID(Integer AccountID) {
        this.AccountID = AccountID;
    }
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getMeId() {
        return meId;
    }

    public void setMeId(Long meId) {
        this.meId = meId;
    }

    @Override
    public String toString() {
        // Appends the BaseResponse toString after the alert's own fields.
        return "AlertMessaeEntity{" +
                "noteId=" + noteId +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", AccountID=" + AccountID +
                ", message='" + message + '\'' +
                ", meId=" + meId +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlertMessaeEntity that = (AlertMessaeEntity) o;

        // Two null noteIds count as equal, and the same holds for meId on the next line.
        if (noteId != null ? !noteId.equals(that.noteId) : that.noteId != null) return false;
        return meId != null ? meId.equals(that.meId) : that.meId == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal alerts get equal hashes.
        // Example with noteId 2 and meId 3: 31 * 2 + 3 = 65.
        int result = noteId != null ? noteId.hashCode() : 0;
        result = 31 * result + (meId != null ? meId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type marker with each boxed field, so null ids survive the trip.
        // The write order must match the read order in the Parcel constructor.
        dest.writeValue(this.noteId);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeValue(this.AccountID);
        dest.writeString(this.message);
        dest.writeValue(this.meId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later field.
     */
    protected AlertMessaeEntity(Parcel in) {
        this.noteId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.type = in.readString();
        this.AccountID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.message = in.readString();
        this.meId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild alerts and arrays of alerts from a Parcel.
     */
    public static final Creator<AlertMessaeEntity> CREATOR = new Creator<AlertMessaeEntity>() {
        @Override
        public AlertMessaeEntity createFromParcel(Parcel source) {
            return new AlertMessaeEntity(source);
        }

        @Override
        public AlertMessaeEntity[] newArray(int size) {
            return new AlertMessaeEntity[size];
        }
    };
}
