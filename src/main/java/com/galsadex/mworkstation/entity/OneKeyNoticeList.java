/*
 * Holds a refreshed list of one-key help notices together with an error code and message. Each
 * notice is a flat record of patient, doctor, operator, office, timing and URL data. Notices
 * compare and hash by noteid and meid alone, so list lookups and sets treat two notices with the
 * same pair of ids as one. getTempletnameSub derives a shortened template name, and the wrapper's
 * toString prints the result list through each notice's own toString.
 */
package com.galsadex.mworkstation.entity;

import android.text.TextUtils;

import java.util.List;

/**
 * 类的功能描述：一键呼救刷新的数据类
 */

public class OneKeyNoticeList {

    /**
     * errorCode defaults to 0 and errorMsg to null when never set. This class declares both fields
     * itself rather than inheriting them.
     */
    private int errorCode;
    private String errorMsg;

    /**
     * Null until set, in which case toString prints result=null.
     */
    private List<OneKeyNotice> result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<OneKeyNotice> getResult() {
        return result;
    }

    public void setResult(List<OneKeyNotice> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "OneKeyNoticeList{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing OneKeyNoticeList.
     * Outside code must create it as list.new OneKeyNotice().
     */
    public class OneKeyNotice {
        private int noteid;
        private int meid;
        private int accountid;
        private String accountname;
        /**
         * sex is stored as an int and is passed through unchanged.
         */
        private int sex;
        private String templetname;
        private String docname;
        private String docid;
        private int operatorid;
        private String operatorname;
        /**
         * All time values are raw strings, stored and returned without parsing.
         */
        private String inputtime;
        private String sosurl;
        private String dataurl;
        private String soscreatetime;
        private String sosendtime;
        private String timenodeurl;
        private String voicerecordsurl;
        private int officeid;
        private String officename;

        public int getOfficeid() {
            return officeid;
        }

        public void setOfficeid(int officeid) {
            this.officeid = officeid;
        }

        public String getOfficename() {
            return officename;
        }

        public void setOfficename(String officename) {
            this.officename = officename;
        }

        public int getNoteid() {
            return noteid;
        }

        public void setNoteid(int noteid) {
            this.noteid = noteid;
        }

        public int getMeid() {
            return meid;
        }

        public void setMeid(int meid) {
            this.meid = meid;
        }

        public int getAccountid() {
            return accountid;
        }

        public void setAccountid(int accountid) {
            this.accountid = accountid;
        }

        public String getAccountname() {
            return accountname;
        }

        public void setAccountname(String accountname) {
            this.accountname = accountname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getTempletname() {
            return templetname;
        }

        /**
         * Returns an empty string, never null, when templetname is null or empty. Otherwise every
         * occurrence of the literal 急救 is removed. Example: 急救ABC急救 gives ABC, and a name that
         * lacks the literal comes back unchanged.
         */
        public String getTempletnameSub() {
            if (TextUtils.isEmpty(templetname)) return "";
            return templetname.contains("急救") ? templetname.replace("急救", "") : templetname;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public void setTempletname(String templetname) {
            this.templetname = templetname;
        }

        public String getDocname() {
            return docname;
        }

        public void setDocname(String docname) {
            this.docname = docname;
        }

        public int getOperatorid() {
            return operatorid;
        }

        public void setOperatorid(int operatorid) {
            this.operatorid = operatorid;
        }

        public String getOperatorname() {
            return operatorname;
        }

        public void setOperatorname(String operatorname) {
            this.operatorname = operatorname;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public String getSosurl() {
            return sosurl;
        }

        public void setSosurl(String sosurl) {
            this.sosurl = sosurl;
        }

        public String getDataurl() {
            return dataurl;
        }

        public void setDataurl(String dataurl) {
            this.dataurl = dataurl;
        }

        public String getSoscreatetime() {
            return soscreatetime;
        }

        public void setSoscreatetime(String soscreatetime) {
            this.soscreatetime = soscreatetime;
        }

        public String getSosendtime() {
            return sosendtime;
        }

        public void setSosendtime(String sosendtime) {
            this.sosendtime = sosendtime;
        }

        /**
         * The accessor names use TimeNodeUrl while the field is timenodeurl; both refer to the
         * same value.
         */
        public String getTimeNodeUrl() {
            return timenodeurl;
        }

        public void setTimeNodeUrl(String timeNodeUrl) {
            this.timenodeurl = timeNodeUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OneKeyNotice that = (OneKeyNotice) o;

            // Only noteid and meid take part in the comparison. Notices that differ in every other
            // field, such as names or URLs, still compare equal, so replacing or deduplicating by
            // equals keys on these two ids alone.
            if (noteid != that.noteid) return false;
            return meid == that.meid;

        }

        @Override
        public int hashCode() {
            // Mixes the same two ids as equals, so equal notices hash alike. Example: noteid 3 and
            // meid 5 give 31*3+5 = 98. For large ids the int overflow wraps silently, which does
            // not affect hashing correctness.
            int result = noteid;
            result = 31 * result + meid;
            return result;
        }

        @Override
        public String toString() {
            // Prints the fields up to timenodeurl; voicerecordsurl, officeid and officename do not
            // appear in the output.
            return "OneKeyNotice{" +
                    "noteid=" + noteid +
                    ", meid=" + meid +
                    ", accountid=" + accountid +
                    ", accountname='" + accountname + '\'' +
                    ", sex=" + sex +
                    ", templetname='" + templetname + '\'' +
                    ", docname='" + docname + '\'' +
                    ", docid='" + docid + '\'' +
                    ", operatorid=" + operatorid +
                    ", operatorname='" + operatorname + '\'' +
                    ", inputtime='" + inputtime + '\'' +
                    ", sosurl='" + sosurl + '\'' +
                    ", dataurl='" + dataurl + '\'' +
                    ", soscreatetime='" + soscreatetime + '\'' +
                    ", sosendtime='" + sosendtime + '\'' +
                    ", timenodeurl='" + timenodeurl + '\'' +
                    '}';
        }

        /**
         * Stored and returned as given, and null when never set.
         */
        public String getVoicerecordsurl() {
            return voicerecordsurl;
        }

        public void setVoicerecordsurl(String voicerecordsurl) {
            this.voicerecordsurl = voicerecordsurl;
        }
    }
}
