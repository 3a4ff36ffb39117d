/*
 * Callback that receives a view to set up a custom layout.
 */
package com.galsadex.mworkstation.pickerview.listener;

import android.view.View;

/**
 * 自定义layout
 */
public interface CustomListener {
    void customLayout(View v);
}
