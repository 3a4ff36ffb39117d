/*
 * Maps the patient basic info reply: the shared error fields plus a nested result that holds
 * account name, sex and age.
 */
package com.galsadex.mworkstation.entity;

/**
 * 病人基本信息的返回
 */
public class BaseInfo extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String AccountName;
        private String Sex;
        private int Age;

        public String getAccountName() {
            return AccountName;
        }

        public String getSex() {
            return Sex;
        }

        public int getAge() {
            return Age;
        }
    }
}
