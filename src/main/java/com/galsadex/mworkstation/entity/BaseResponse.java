/*
 * Holds the error code and message shared by every reply subclass, with toString printing both of
 * them.
 */
package com.galsadex.mworkstation.entity;

/**
 * 服务器返回的公共部分：错误码（0 为成功）和错误信息
 */
public class BaseResponse {
    protected int errorCode;
    protected String errorMsg;

    /**
     * The primitive field is boxed on return, so the result is never null; an unset code stays 0.
     */
    public Integer getErrorCode() {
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

    @Override
    public String toString() {
        return "BaseResponse{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
