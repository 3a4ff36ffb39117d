/*
 * Represents one office as the expandable parent row of a list whose children are OurDoctor items,
 * holding the office's name, id and doctor list. Equality and hashing both use officename only, so
 * two offices with the same name are equal whatever their ids or doctor lists.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * Description:我的医院(室)用到的医院的Model
 */

public class OurOffice extends AbstractExpandableItem<OurDoctor> implements MultiItemEntity {

    private String officename;
    private int officeid;
    /**
     * Exposed through getDoclist and setDoclist; the getter returns this same list object, so
     * changes made through it affect this office.
     */
    private ArrayList<OurDoctor> docList;

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public int getOfficeid() {
        return officeid;
    }

    public void setOfficeid(int officeid) {
        this.officeid = officeid;
    }

    public ArrayList<OurDoctor> getDoclist() {
        return docList;
    }

    public void setDoclist(ArrayList<OurDoctor> doclist) {
        this.docList = doclist;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // hashCode is also based on officename, so two equal offices land in the same hash bucket.
        OurOffice other = (OurOffice) obj;
        // An office with a null name is never equal to another object, even one whose name is also
        // null; only the identity check above can make it equal.
        if (officename == null) {
            return false;
        } else if (other.officename == null) {
            return false;
        } else if (!officename.equals(other.officename)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return officename == null ? 0 : officename.hashCode();
    }

    @Override
    public int getItemType() {
        // Type 0 marks office rows, distinct from the 1 that OurDoctor returns.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String toString() {
        return "OurOffice{" +
                "officename='" + officename + '\'' +
                ", officeid=" + officeid +
                ", docList=" + docList +
                "} " + super.toString();
    }
}
