/*
 * Models a hospital as the top node of an expandable list whose children are LevelOffice items,
 * holding only an id and a name. getItemType and getLevel both report 0, while LevelOffice reports
 * 1 for both, so the two node kinds differ by these numbers. Equality and hashing use the id and
 * name together, so two objects built separately with the same pair count as one hospital in
 * collections.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class LevelHospital extends AbstractExpandableItem<LevelOffice> implements MultiItemEntity {

    private String hospitalId;
    private String hospitalName;

    public LevelHospital() {

    }

    public LevelHospital(String hospitalId, String hospitalName) {
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    @Override
    public int getItemType() {
        // Fixed at 0 for every hospital, one below the value LevelOffice returns for both its item
        // type and its level.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LevelHospital that = (LevelHospital) o;

        // Either field may be null; two nulls match.
        if (hospitalId != null ? !hospitalId.equals(that.hospitalId) : that.hospitalId != null) return false;
        return hospitalName != null ? hospitalName.equals(that.hospitalName) : that.hospitalName == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal hospitals hash alike; a null field hashes
        // as 0.
        int result = hospitalId != null ? hospitalId.hashCode() : 0;
        result = 31 * result + (hospitalName != null ? hospitalName.hashCode() : 0);
        return result;
    }
}
