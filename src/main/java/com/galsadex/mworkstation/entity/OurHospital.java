/*
 * Response model carrying a list of offices, each holding its doctors, beside the inherited error
 * code and message.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * Description:请求我的医院(室)的数据model
 */

public class OurHospital extends BaseResponse {

    private List<OurOffice> officelist;

    public List<OurOffice> getOfficelist() {
        return officelist;
    }

    public void setOfficelist(List<OurOffice> officelist) {
        this.officelist = officelist;
    }

    @Override
    public String toString() {
        // Prints errorCode and errorMsg here, then appends super.toString().
        return "OurHospital{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", officelist=" + officelist +
                "} " + super.toString();
    }
}
