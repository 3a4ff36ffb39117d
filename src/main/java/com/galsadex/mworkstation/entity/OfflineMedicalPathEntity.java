/*
 * Records, for each hospital, where its offline medical page bundle is stored locally and which
 * version it is, keyed by hospital id.
 */
package com.galsadex.mworkstation.entity;

/**
 * 每家医院一条：离线病历页面包的本地路径和版本，医院 id 为主键
 */
public class OfflineMedicalPathEntity {
    private Long hospitalId;
    private String path;
    /**
     * The version is kept as plain text, and this class does not compare versions.
     */
    private String version;

    /**
     * The only constructor requires all three values, including the hospital id key.
     */
    public OfflineMedicalPathEntity(Long hospitalId, String path, String version) {
        this.hospitalId = hospitalId;
        this.path = path;
        this.version = version;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
