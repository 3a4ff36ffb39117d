/*
 * Keeps one shared instance that stores the application Context derived from whatever Context is
 * passed to init.
 */
package com.galsadex.mworkstation.common;

import android.content.Context;

/**
 * 保存应用的 Context。
 */
public class ViseContext {
    private static final ViseContext INSTANCE = new ViseContext();
    private Context context;

    public static ViseContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Storing the application Context instead of the given one means a passed Activity is not
        // held onto.
        this.context = context.getApplicationContext();
    }
}
