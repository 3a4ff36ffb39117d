/*
 * Wraps the slot list of one semantic result; with no initializer, getSlots returns null until the
 * list is set.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * 语义理解结果中的一条语义及其槽位
 */
public class Semantic {
    private List<Slots> slots;

    public List<Slots> getSlots() {
        return slots;
    }
}
