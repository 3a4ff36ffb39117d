/*
 * Callback that receives the index of the selected wheel item.
 */
package com.galsadex.mworkstation.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
