/*
 * Holds one item of the chat page's "more" panel: a title and a selected flag, both of which can
 * be changed after creation.
 */
package com.galsadex.mworkstation.entity;

/**
 * 聊天页底部“更多”功能项
 */
public class ChatBottomItem {
    private String title;
    private boolean selected;

    public ChatBottomItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
