package com.galsadex.mworkstation.adapter.entity;

import java.util.List;

/**
 * An item whose sub items can be expanded or collapsed; isExpanded reports what setExpanded set.
 */
public interface IExpandable<T> {
    /**
     * get level
     *
     * @return
     */
    int getLevel();

    /**
     * get sub items
     *
     * @return
     */
    List<T> getSubItems();

    /**
     * control expand or collapse
     *
     * @param expanded
     */
    void setExpanded(boolean expanded);

    /**
     * return true if expand
     *
     * @return
     */
    boolean isExpanded();
}
