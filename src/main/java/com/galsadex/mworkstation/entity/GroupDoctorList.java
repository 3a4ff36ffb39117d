/*
 * Response carrying a list of OurDoctor entries on top of BaseResponse; docList stays null until
 * set.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class GroupDoctorList extends BaseResponse {
    private List<OurDoctor> docList;

    public List<OurDoctor> getDocList() {
        return docList;
    }

    public void setDocList(List<OurDoctor> docList) {
        this.docList = docList;
    }
}
