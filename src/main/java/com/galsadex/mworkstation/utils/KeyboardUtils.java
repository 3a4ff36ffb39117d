/*
 * Singleton wrapper that hides an activity's soft keyboard through KeyboardUtil.
 */
package com.galsadex.mworkstation.utils;

import android.app.Activity;
import android.view.View;

import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;

public class KeyboardUtils {
    private static final KeyboardUtils INSTANCE = new KeyboardUtils();

    public static KeyboardUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 收起 activity 的软键盘
     */
    public void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        // Falls back to the decor view so hideKeyboard gets a view even when nothing has focus.
        KeyboardUtil.hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }
}
