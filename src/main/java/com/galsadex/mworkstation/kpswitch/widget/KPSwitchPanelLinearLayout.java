/*
 * A plain LinearLayout type for the panel that KPSwitchConflictUtil toggles between VISIBLE and
 * GONE; it adds no behaviour.
 */
package com.galsadex.mworkstation.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 与软键盘互斥显示的面板，由 KPSwitchConflictUtil 切换
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
