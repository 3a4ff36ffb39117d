/*
 * Read-only slot with a name, a raw value and a normalised value; none has a default, so any of
 * them may be null.
 */
package com.galsadex.mworkstation.entity;

/**
 * 语义槽位：名称、原文和规范化的值
 */
public class Slots {
    private String name;
    private String value;
    private String normValue;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getNormValue() {
        return normValue;
    }
}
