/*
 * A reply to a device number check, adding the device name and device type to the shared error
 * fields.
 */
package com.galsadex.mworkstation.entity;

/**
 * 验证设备编号的返回：设备名称和设备类型
 */
public class DeviceValidationEntity extends BaseResponse {
    private String deviceName;
    private String deviceType;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
