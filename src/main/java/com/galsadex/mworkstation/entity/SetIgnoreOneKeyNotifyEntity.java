/*
 * Response entity that adds three integer ids, docid, meid and noteid, to what CommonResponse
 * holds; each is 0 until set.
 */
package com.galsadex.mworkstation.entity;

public class SetIgnoreOneKeyNotifyEntity extends CommonResponse {

    private int docid;
    private int meid;
    private int noteid;

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public int getMeid() {
        return meid;
    }

    public void setMeid(int meid) {
        this.meid = meid;
    }

    public int getNoteid() {
        return noteid;
    }

    public void setNoteid(int noteid) {
        this.noteid = noteid;
    }
}
