/*
 * Adds one boolean to BaseResponse, which defaults to false when it is never set.
 */
package com.galsadex.mworkstation.entity;

/**
 * 验证卡号的返回，result 为验证是否通过
 */
public class VerifyCardEntity extends BaseResponse {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
