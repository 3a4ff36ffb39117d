/*
 * Holds one search record's id, name and disease, plus one public SortToken each for name and
 * disease, both created empty.
 */
package com.galsadex.mworkstation.entity;

/**
 * 历史记录搜索项：编号、姓名、病症及其拼音
 */
public class HistoryEntity {
    private String id;
    private String name;
    private String disease;
    public SortToken nameToken = new SortToken();
    public SortToken diseaseToken = new SortToken();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisease() {
        return disease;
    }
}
