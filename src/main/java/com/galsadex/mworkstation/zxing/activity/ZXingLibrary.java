/*
 * Stores the ratio of the long screen side to the short one, which CaptureFragment matches preview
 * sizes against; 1080x1920 gives 1.78 in either orientation, and 16/9 is used until
 * initDisplayOpinion runs.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 记下屏幕宽高比，扫码页按它选相机预览尺寸
 */
public class ZXingLibrary {
    static float screenRatio = 16f / 9;

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenRatio = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
    }
}
