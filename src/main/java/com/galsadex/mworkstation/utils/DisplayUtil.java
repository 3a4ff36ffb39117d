/*
 * Converts between dp and pixels using the current display density and reports the screen size;
 * width goes through CommonUtil, and height is read from the display metrics directly.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;

/**
 * 屏幕尺寸与 dp、px 换算
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results: at density 2.0, 10.3 dp gives 20.6
        // + 0.5 = 21.1, so 21 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
