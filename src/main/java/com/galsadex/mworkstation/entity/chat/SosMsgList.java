/*
 * Response body for the latest messages from the backend, adding a message list to BaseResponse's
 * fields; msglst starts as an empty LinkedList, so it is not null unless set so.
 */
package com.galsadex.mworkstation.entity.chat;

import com.galsadex.mworkstation.entity.BaseResponse;

import java.util.LinkedList;

/**
 * 获取后台返回的最新消息时的JSon格式
 *
 */


public class SosMsgList extends BaseResponse {

    private LinkedList<SosMsg> msglst = new LinkedList<>();

    public LinkedList<SosMsg> getMsglst() {
        return msglst;
    }

    public void setMsglst(LinkedList<SosMsg> msglst) {
        this.msglst = msglst;
    }


    /**
     * True only for a non-null, non-empty list, so both setMsglst(null) and an empty response give
     * false.
     */
    public boolean exist() {
        return msglst != null && msglst.size() > 0;
    }



    @Override
    public String toString() {
        return "SosMsgList{" +
                "BaseResponse= " + super.toString() +
                "msglst=" + msglst +
                '}';
    }
}
