package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * Second level of the expandable list, holding LevelDoctor children; item type and level are both
 * 1, one above LevelHospital.
 */
public class LevelOffice extends AbstractExpandableItem<LevelDoctor> implements MultiItemEntity {
    //科室名称
    private String officeName;
    //医院ID
    private String hospitalId;

    public LevelOffice(String hospitalId, String officeName) {
        this.hospitalId = hospitalId;
        this.officeName = officeName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LevelOffice that = (LevelOffice) o;

        // Two offices are equal only when hospital and office name both match, so the same office
        // name under two hospitals stays distinct. Either field may be null; two nulls match.
        if (hospitalId != null ? !hospitalId.equals(that.hospitalId) : that.hospitalId != null) return false;
        return officeName != null ? officeName.equals(that.officeName) : that.officeName == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals; a null hospitalId or officeName hashes as 0.
        int result = hospitalId != null ? hospitalId.hashCode() : 0;
        result = 31 * result + (officeName != null ? officeName.hashCode() : 0);
        return result;
    }
}
