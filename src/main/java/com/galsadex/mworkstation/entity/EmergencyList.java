/*
 * A reply holding one page of past emergencies in result, together with the error fields.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * 历史急救记录的一页
 */
public class EmergencyList extends BaseResponse {
    private List<Emergency> result;

    public List<Emergency> getResult() {
        return result;
    }
}
