/*
 * Holds a Long ID and a flag for whether it is already bound. isAlreadyBind and getAlreadyBind
 * both return that same flag, so either accessor can be used.
 */
package com.galsadex.mworkstation.entity;

/**
 * <p>Title:DeviceBindToEmergencyEntity</p>
 * <p>Description:用于配对设备</p>
 */

public class DeviceBindToEmergencyEntity {
    private Long ID;
    private boolean alreadyBind;
    public DeviceBindToEmergencyEntity(Long ID, boolean alreadyBind) {
        this.ID = ID;
        this.alreadyBind = alreadyBind;
    }
    public DeviceBindToEmergencyEntity() {
    }
    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public boolean isAlreadyBind() {
        return alreadyBind;
    }

    public void setAlreadyBind(boolean alreadyBind) {
        this.alreadyBind = alreadyBind;
    }

    @Override
    public String toString() {
        return "DeviceBindToEmergencyEntity{" +
                "ID=" + ID +
                ", alreadyBind=" + alreadyBind +
                '}';
    }

    /**
     * Returns the same field as isAlreadyBind and offers the get-prefixed form of that accessor.
     */
    public boolean getAlreadyBind() {
        return alreadyBind;
    }

}
