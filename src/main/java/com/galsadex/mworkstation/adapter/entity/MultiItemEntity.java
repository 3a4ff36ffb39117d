package com.galsadex.mworkstation.adapter.entity;

/**
 * Item interface for multiple entities in a single RecyclerView.
 */

public interface MultiItemEntity {

    /**
     * The returned value chooses which item type this entity is shown as.
     */
    int getItemType();
}
