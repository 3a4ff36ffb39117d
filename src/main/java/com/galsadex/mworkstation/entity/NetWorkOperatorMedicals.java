/*
 * Wraps a response whose result is a list of case records. Each record is a flat holder of values:
 * who created it and when, the operator and template involved, the patient account with sex and
 * age, the symptom, severity, referral and office details, several URLs and a thrombolysis flag.
 * Every field has a plain getter and setter with no checks, so whatever a caller or parser stores
 * is returned unchanged. The list itself stays null until setResult is called.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class NetWorkOperatorMedicals extends BaseResponse {


    /**
     * Stays null until setResult is called or a parser fills it, so check for null before
     * iterating.
     */
    private List<NetWorkOperatorMedical> result;

    public List<NetWorkOperatorMedical> getResult() {
        return result;
    }

    public void setResult(List<NetWorkOperatorMedical> result) {
        this.result = result;
    }

    /**
     * Static nested, so records can be created without an enclosing NetWorkOperatorMedicals
     * instance.
     */
    public static class NetWorkOperatorMedical {

        /**
         * Numeric ids are int, so a value beyond the Integer range cannot be held here. An id that
         * was never set reads as 0, which cannot be told apart from a real id of 0.
         */
        private int ID;
        private int CreateID;
        private String CreateName;
        /**
         * Times are kept as raw strings, and nothing here parses them or checks their format.
         * Comparing two of them as strings compares text, not moments in time.
         */
        private String CreateTime;
        private String EndTime;
        private int Remind;
        private int OperatorID;
        private String OperatorName;
        private int TempletInfoID;
        private String TempletName;
        private int Messages;
        private int AccountID;
        private String AccountName;
        /**
         * Sex is a free-form string here, unlike OneKeyNotice, where sex is an int.
         */
        private String Sex;
        /**
         * Age and Severity accept any int, including negatives; the setters enforce no range.
         */
        private int Age;
        private String SosSymptom;
        private int Severity;
        private String ReferralOption;
        /**
         * Plain int and String slots with no logic attached. The int reads as 0 when never set,
         * and the string reads as null.
         */
        private int IntSpareField20;
        private String StrSpareField20;
        private String ReferralType;
        private int OfficeID;
        private String SectionOfficeName;
        /**
         * The URL fields are stored as given, with no check that they are well formed, and they
         * are null when never set.
         */
        private String FirstaidCaseUrl;
        private String TestDataUrl;
        private int Ats;
        private String TimeNodeUrl;
        /**
         * A primitive boolean, so it reads false when never set and cannot express an unknown
         * state.
         */
        private boolean IsThrombolysis;
        private String VoiceRecordsUrl;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getCreateID() {
            return CreateID;
        }

        public void setCreateID(int createID) {
            CreateID = createID;
        }

        public String getCreateName() {
            return CreateName;
        }

        public void setCreateName(String createName) {
            CreateName = createName;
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

        public int getRemind() {
            return Remind;
        }

        public void setRemind(int remind) {
            Remind = remind;
        }

        public int getOperatorID() {
            return OperatorID;
        }

        public void setOperatorID(int operatorID) {
            OperatorID = operatorID;
        }

        public String getOperatorName() {
            return OperatorName;
        }

        public void setOperatorName(String operatorName) {
            OperatorName = operatorName;
        }

        public int getTempletInfoID() {
            return TempletInfoID;
        }

        public void setTempletInfoID(int templetInfoID) {
            TempletInfoID = templetInfoID;
        }

        public String getTempletName() {
            return TempletName;
        }

        public void setTempletName(String templetName) {
            TempletName = templetName;
        }

        public int getMessages() {
            return Messages;
        }

        public void setMessages(int messages) {
            Messages = messages;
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

        public String getSex() {
            return Sex;
        }

        public void setSex(String sex) {
            Sex = sex;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int age) {
            Age = age;
        }

        public String getSosSymptom() {
            return SosSymptom;
        }

        public void setSosSymptom(String sosSymptom) {
            SosSymptom = sosSymptom;
        }

        public int getSeverity() {
            return Severity;
        }

        public void setSeverity(int severity) {
            Severity = severity;
        }

        public String getReferralOption() {
            return ReferralOption;
        }

        public void setReferralOption(String referralOption) {
            ReferralOption = referralOption;
        }

        public int getIntSpareField20() {
            return IntSpareField20;
        }

        public void setIntSpareField20(int intSpareField20) {
            IntSpareField20 = intSpareField20;
        }

        public String getStrSpareField20() {
            return StrSpareField20;
        }

        public void setStrSpareField20(String strSpareField20) {
            StrSpareField20 = strSpareField20;
        }

        public String getReferralType() {
            return ReferralType;
        }

        public void setReferralType(String referralType) {
            ReferralType = referralType;
        }

        public int getOfficeID() {
            return OfficeID;
        }

        public void setOfficeID(int officeID) {
            OfficeID = officeID;
        }

        public String getSectionOfficeName() {
            return SectionOfficeName;
        }

        public void setSectionOfficeName(String sectionOfficeName) {
            SectionOfficeName = sectionOfficeName;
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

        public int getAts() {
            return Ats;
        }

        public void setAts(int ats) {
            Ats = ats;
        }

        public String getTimeNodeUrl() {
            return TimeNodeUrl;
        }

        public void setTimeNodeUrl(String timeNodeUrl) {
            TimeNodeUrl = timeNodeUrl;
        }

        /**
         * The getter and setter drop the Is prefix of the field name, so they are named
         * isThrombolysis and setThrombolysis.
         */
        public boolean isThrombolysis() {
            return IsThrombolysis;
        }

        public void setThrombolysis(boolean thrombolysis) {
            IsThrombolysis = thrombolysis;
        }

        public String getVoiceRecordsUrl() {
            return VoiceRecordsUrl;
        }

        /**
         * Like the other URL fields, accepts null or any string without validation.
         */
        public void setVoiceRecordsUrl(String voiceRecordsUrl) {
            VoiceRecordsUrl = voiceRecordsUrl;
        }
    }
}
