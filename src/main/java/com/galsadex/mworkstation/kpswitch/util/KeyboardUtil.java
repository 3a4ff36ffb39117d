/*
 * Shows and hides the soft keyboard for a view, using the InputMethodManager obtained from the
 * view's context.
 */
package com.galsadex.mworkstation.kpswitch.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示与隐藏
 */
public class KeyboardUtil {

    public static void showKeyboard(View view) {
        // showSoftInput acts on the view that holds input focus, so focus is requested first.
        view.requestFocus();
        getManager(view).showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        // Hiding works by window token, so any view attached to that window will do.
        getManager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager getManager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
