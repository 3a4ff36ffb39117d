/*
 * Carries seven strings on top of BaseResponse: four URLs (first-aid case, test data, time node,
 * voice records), a create time, an end time and a template name. Each has a plain getter and
 * setter pair, and nothing here checks, parses or links the values.
 */
package com.galsadex.mworkstation.entity;

public class GetUrlByCreateEntity extends BaseResponse {
    private String FirstaidCaseUrl;
    private String TestDataUrl;
    /**
     * Both times are held as raw text; no date format is checked or converted here.
     */
    private String CreateTime;
    private String EndTime;
    private String TempletName;
    private String TimeNodeUrl;
    private String VoiceRecordsUrl;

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

    /**
     * Builds one line with each value in single quotes; a null field prints as 'null' inside the
     * quotes, because StringBuilder.append writes a null String that way.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetUrlByCreateEntity{");
        sb.append("FirstaidCaseUrl='").append(FirstaidCaseUrl).append('\'');
        sb.append(", TestDataUrl='").append(TestDataUrl).append('\'');
        sb.append(", CreateTime='").append(CreateTime).append('\'');
        sb.append(", EndTime='").append(EndTime).append('\'');
        sb.append(", TempletName='").append(TempletName).append('\'');
        sb.append(", TimeNodeUrl='").append(TimeNodeUrl).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    public void setTimeNodeUrl(String timeNodeUrl) {
        TimeNodeUrl = timeNodeUrl;
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    public void setVoiceRecordsUrl(String voiceRecordsUrl) {
        VoiceRecordsUrl = voiceRecordsUrl;
    }
}
