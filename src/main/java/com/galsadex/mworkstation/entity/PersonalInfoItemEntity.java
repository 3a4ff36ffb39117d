/*
 * Describes one row of a personal-info list: its view type, its text parts and the flags for the
 * arrow and the two lines. getItemType returns whatever type the constructor or setItemType last
 * stored, so the constants below are the expected values.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class PersonalInfoItemEntity implements MultiItemEntity {

    /**
     * The type values are 0, 1, 3 and 4, with no 2, so code handling these types must not assume
     * they are contiguous.
     */
    public static final int HEAD = 0;
    public static final int NORMAL = 1;
    public static final int EDITTEXT = 3;
    public static final int TEXT = 4;

    private int itemType;       //item的类型
    /**
     * Holds the row's value; prefixMsg, infixMsg and suffixMsg are separate strings, each null
     * until set.
     */
    private String data;
    private String prefixMsg;
    private String infixMsg;
    private String suffixMsg;

    /**
     * Defaults are arrow hidden, small line shown and large line hidden; the setters override them
     * per row.
     */
    private boolean isArrowVisible=false;
    private boolean isSmallLineVisible=true;
    private boolean isLargeLineVisible=false;

    public PersonalInfoItemEntity(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Sets the type and the prefix text only; data and the other messages stay null.
     */
    public PersonalInfoItemEntity(int itemType, String prefixMsg) {
        this.itemType = itemType;
        this.prefixMsg = prefixMsg;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPrefixMsg() {
        return prefixMsg;
    }

    public void setPrefixMsg(String prefixMsg) {
        this.prefixMsg = prefixMsg;
    }

    public String getInfixMsg() {
        return infixMsg;
    }

    public void setInfixMsg(String infixMsg) {
        this.infixMsg = infixMsg;
    }

    public String getSuffixMsg() {
        return suffixMsg;
    }

    public void setSuffixMsg(String suffixMsg) {
        this.suffixMsg = suffixMsg;
    }

    public boolean isArrowVisible() {
        return isArrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        isArrowVisible = arrowVisible;
    }

    public boolean isSmallLineVisible() {
        return isSmallLineVisible;
    }

    public void setSmallLineVisible(boolean smallLineVisible) {
        isSmallLineVisible = smallLineVisible;
    }

    public boolean isLargeLineVisible() {
        return isLargeLineVisible;
    }

    public void setLargeLineVisible(boolean largeLineVisible) {
        isLargeLineVisible = largeLineVisible;
    }
}
