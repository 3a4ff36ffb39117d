/*
 * Response object that adds an offline path and a version string, both plain text, to what
 * CommonResponse already carries; each stays null until set.
 */
package com.galsadex.mworkstation.entity;

public class GetOfflinePathEntity extends CommonResponse {
    private String offlinePath;
    private String version;

    public String getOfflinePath() {
        return offlinePath;
    }

    public void setOfflinePath(String offlinePath) {
        this.offlinePath = offlinePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
