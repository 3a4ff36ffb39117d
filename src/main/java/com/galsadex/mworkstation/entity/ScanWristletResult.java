/*
 * Read-only record of one scanned emergency: its numeric ids, the responsible account and
 * operator, resource URLs, start and end times, and a type flag, each exposed unchanged by a
 * getter. The field names keep their capitalised spelling, and with no setters every value stays
 * at its default (0 or null) unless written from outside the class.
 */
package com.galsadex.mworkstation.entity;

/**
 * 扫描腕带得到的急救信息；type 1 为已有责任人的急救，0 为新的
 */
public class ScanWristletResult {
    /**
     * ID is a long while AccountID is an int, so the two ids do not share a range.
     */
    private long ID;
    private int AccountID;
    private String AccountName;
    /**
     * These four URL fields and the two time fields are plain strings with no parsing or checking
     * done here.
     */
    private String FirstaidCaseUrl;
    private String TestDataUrl;
    private String VoiceRecordsUrl;
    private String CreateTime;
    private String EndTime;
    private String TempletName;
    private String TimeNodeUrl;
    private String OperatorName;
    private int type;

    public long getID() {
        return ID;
    }

    public int getAccountID() {
        return AccountID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public String getFirstaidCaseUrl() {
        return FirstaidCaseUrl;
    }

    public String getTestDataUrl() {
        return TestDataUrl;
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getTempletName() {
        return TempletName;
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public int getType() {
        return type;
    }
}
