/*
 * Indexed item source for a wheel: count, lookup, reverse lookup.
 */
package com.galsadex.mworkstation.pickerview.adapter;

/**
 * Wheel的Adapter
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int position);

    int indexOf(T o);
}
