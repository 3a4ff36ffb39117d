/*
 * Wraps one row of the notice page. viewType picks the layout and is also returned as the list
 * item type. data holds the payload for the row, and the reader must cast it according to
 * viewType.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * 通知页的一行：viewType 0 为标题（data 是 String），其余为通知（data 是对应的通知对象）
 */
public class NoticeActivityEntity implements MultiItemEntity {
    private int viewType;
    private Object data;

    public NoticeActivityEntity(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
