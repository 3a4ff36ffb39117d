/*
 * Read-only update descriptor with getters only; forceUpdating stays a string, so callers compare
 * its text rather than test a boolean, and version defaults to 0 when absent.
 */
package com.galsadex.mworkstation.entity;

/**
 * 新版本信息：版本号（对应 versionCode）、说明、安装包地址、是否强制更新（"1" 为强制）
 */
public class UpdateInfo {
    private int version;
    private String description;
    private String url;
    private String forceUpdating;

    public int getVersion() {
        return version;
    }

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
