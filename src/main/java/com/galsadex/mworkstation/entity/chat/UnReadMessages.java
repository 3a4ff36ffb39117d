/*
 * Pairs one consultation id with its count of unread messages. Both values are boxed Longs, so the
 * no-argument constructor leaves them null rather than zero.
 */
package com.galsadex.mworkstation.entity.chat;

/**
 * 用来存储各个未读消息的数量
 *
 */

public class UnReadMessages {
    private Long emergencyId;
    private Long numberOfUnRead;

    public UnReadMessages(Long emergencyId, Long numberOfUnRead) {
        this.emergencyId = emergencyId;
        this.numberOfUnRead = numberOfUnRead;

    }

    public UnReadMessages() {
        super();
    }

    public Long getEmergencyId() {
        return emergencyId;
    }

    public void setEmergencyId(Long emergencyId) {
        this.emergencyId = emergencyId;
    }

    public Long getNumberOfUnRead() {
        return numberOfUnRead;
    }

    public void setNumberOfUnRead(Long numberOfUnRead) {
        this.numberOfUnRead = numberOfUnRead;
    }
}
