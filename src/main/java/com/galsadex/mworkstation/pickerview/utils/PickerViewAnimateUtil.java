/*
 * Maps a popup's gravity and direction to a slide animation resource.
 */
package com.galsadex.mworkstation.pickerview.utils;

import android.view.Gravity;

import com.galsadex.mworkstation.R;

/**
 * 底部弹出框动画
 */
public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Only Gravity.BOTTOM maps to a resource; any other gravity returns INVALID (-1).
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
        }

        return INVALID;
    }
}
