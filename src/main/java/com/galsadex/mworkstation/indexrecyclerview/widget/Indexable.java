/*
 * Supplies the index string an index bar uses for an item.
 */
package com.galsadex.mworkstation.indexrecyclerview.widget;

/**
 * IndexBar所需持有的扩展名接口
 */
public interface Indexable {
    String getIndex();

}
