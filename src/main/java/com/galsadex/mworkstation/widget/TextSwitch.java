/*
 * A SwitchCompat with no added behaviour, given its own type for settings rows inflated from
 * layouts.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 设置项的开关：左侧文字（android:text），右侧开关
 */
public class TextSwitch extends SwitchCompat {

    public TextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
