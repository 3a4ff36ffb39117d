/*
 * Holds one device a doctor entered by hand: its number, name, owner doctor id and last operation
 * time, and it reports its row type to a multi-type list. Every instance starts as type 2, a
 * device row, including those built with the full constructor, which does not touch itemType.
 * setItemType switches an instance to another type, such as 1 for the input row.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * 手动输入（或扫码）连接过的设备，按医生保存；列表第一行是输入行（itemType 1），设备行为 2
 */
public class ManualInputEntity implements MultiItemEntity {
    private Long id;
    private String deviceNumber;
    private String deviceName;
    private String docId;
    private long lastOperateTime;
    private int itemType = 2;

    public ManualInputEntity() {
    }

    public ManualInputEntity(Long id, String deviceNumber, String deviceName, String docId, long lastOperateTime) {
        this.id = id;
        this.deviceNumber = deviceNumber;
        this.deviceName = deviceName;
        this.docId = docId;
        this.lastOperateTime = lastOperateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public long getLastOperateTime() {
        return lastOperateTime;
    }

    public void setLastOperateTime(long lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
