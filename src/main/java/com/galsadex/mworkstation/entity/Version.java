/*
 * Adds a single URL string to BaseResponse; it stays null until populated.
 */
package com.galsadex.mworkstation.entity;

/**
 * 版本信息接口的返回：url 为版本说明的地址
 */
public class Version extends BaseResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
