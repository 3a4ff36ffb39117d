/*
 * Holds the list of input-item descriptors; each ViewData carries an int type plus key, hint and
 * tag strings, all read-only and null or 0 until set.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * assets/views.json：语音病历页要显示的输入项
 */
public class ViewDataList {
    private List<ViewData> views;

    public List<ViewData> getViews() {
        return views;
    }

    /**
     * Declared static so items can be created without an enclosing ViewDataList instance.
     */
    public static class ViewData {
        private int type;
        private String key;
        private String hint;
        private String tag;

        public int getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getHint() {
            return hint;
        }

        public String getTag() {
            return tag;
        }
    }
}
