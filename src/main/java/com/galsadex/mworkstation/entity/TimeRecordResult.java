/*
 * Holds one time-record entry as a mutable bean. It has integer ids for the record, the patient
 * and the operator, plus strings for names, start and end times, a template name and several URLs,
 * all private and reached only through paired getters and setters. Times are kept as plain
 * strings, so nothing here parses or orders them; callers must compare or format them themselves.
 */
package com.galsadex.mworkstation.entity;

/**
 * There is no explicit constructor, so the implicit no-arg one leaves every int at 0 and every
 * String field null until a setter runs.
 */
public class TimeRecordResult {
    private  int ID; //时间轴id
    private int AccountID;//病人id
    private String AccountName; //病人姓名
    private String FirstaidCaseUrl; //急救过程
    private String TestDataUrl;  //体征数据

    /**
     * Holds an integer category chosen by the caller. No range check is applied, so any int is
     * accepted, including the 0 of an instance that was never set.
     */
    private int type;
    private String OperatorName; //责任人姓名
    private int OperatorID;  //责任人id
    private String CreateTime; //开始时间
    private String EndTime;  //结束时间

    private String TempletName; //模板名称
    private String TimeNodeUrl; //时间节点
    private String VoiceRecordsUrl; //录音文件

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        AccountID = accountID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public String getFirstaidCaseUrl() {
        return FirstaidCaseUrl;
    }

    public void setFirstaidCaseUrl(String firstaidCaseUrl) {
        FirstaidCaseUrl = firstaidCaseUrl;
    }

    public String getTestDataUrl() {
        return TestDataUrl;
    }

    public void setTestDataUrl(String testDataUrl) {
        TestDataUrl = testDataUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public int getOperatorID() {
        return OperatorID;
    }

    public void setOperatorID(int operatorID) {
        OperatorID = operatorID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getTempletName() {
        return TempletName;
    }

    public void setTempletName(String templetName) {
        TempletName = templetName;
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    public void setTimeNodeUrl(String timeNodeUrl) {
        TimeNodeUrl = timeNodeUrl;
    }


    @Override
    public String toString() {
        // String concatenation prints a null String field as the text null and wraps each string
        // value in single quotes, while int fields are printed bare.
        return "TimeRecordResult{" +
                "ID=" + ID +
                ", AccountID=" + AccountID +
                ", AccountName='" + AccountName + '\'' +
                ", FirstaidCaseUrl='" + FirstaidCaseUrl + '\'' +
                ", TestDataUrl='" + TestDataUrl + '\'' +
                ", type=" + type +
                ", OperatorName='" + OperatorName + '\'' +
                ", OperatorID=" + OperatorID +
                ", CreateTime='" + CreateTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TempletName='" + TempletName + '\'' +
                ", TimeNodeUrl='" + TimeNodeUrl + '\'' +
                '}';
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    public void setVoiceRecordsUrl(String voiceRecordsUrl) {
        VoiceRecordsUrl = voiceRecordsUrl;
    }
}
