/*
 * Data shown in an option picker supplies its display text.
 */
package com.galsadex.mworkstation.pickerview.model;

/**
 * 选项选择器实现该接口的数据才能展示
 */
public interface IPickerViewData {
    String getPickerViewText();
}
