/*
 * Callback run when a picker view is dismissed, given an object.
 */
package com.galsadex.mworkstation.pickerview.listener;

/**
 * PickerView ，TimePickerView Dimiss回调
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
