/*
 * Switches the status bar text between dark and light by toggling one system UI flag on the
 * activity's decor view.
 */
package com.galsadex.mworkstation.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色
 */
public class StatusBarFontHelper {

    /**
     * @param dark true 深色文字（浅色状态栏），false 浅色文字；Android 6.0 以下无效
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Starting from the current flags and only setting or clearing the light-status-bar
            // bit keeps any fullscreen or layout flags set elsewhere.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
