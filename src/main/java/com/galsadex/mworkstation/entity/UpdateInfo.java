package com.galsadex.mworkstation.entity;

/**
 * 新版本信息：说明、安装包地址、是否强制更新（"1" 为强制）
 */
public class UpdateInfo {
    private String description;
    private String url;
    private String forceUpdating;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getForceUpdating() {
        return forceUpdating;
    }
}
