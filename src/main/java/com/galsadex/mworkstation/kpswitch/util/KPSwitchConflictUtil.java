/*
 * Keeps a panel and the soft keyboard from showing at the same time. attach wires up the toggle
 * button and the input view. Pressing the button when the panel is not visible hides the keyboard,
 * clears focus and shows the panel; pressing it otherwise hides the panel and opens the keyboard.
 * Releasing a touch on the input view hides the panel. The panel's visibility is the only state
 * consulted.
 */
package com.galsadex.mworkstation.kpswitch.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 面板与软键盘的切换：同一时间只显示其中一个
 */
public class KPSwitchConflictUtil {

    /**
     * @param panelLayout            面板
     * @param switchPanelKeyboardBtn 点击在面板与键盘之间切换的按钮
     * @param focusView              接收键盘输入的控件，触摸它时面板收起
     */
    public static void attach(final View panelLayout, View switchPanelKeyboardBtn, final View focusView,
                              final SwitchClickListener switchClickListener) {
        switchPanelKeyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided only by the panel's visibility, so INVISIBLE counts the same as GONE.
                boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
                if (switchToPanel) {
                    showPanel(panelLayout);
                } else {
                    showKeyboard(panelLayout, focusView);
                }
                if (switchClickListener != null) {
                    switchClickListener.onClickSwitch(switchToPanel);
                }
            }
        });
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    panelLayout.setVisibility(View.GONE);
                }
                // Returning false lets focusView still handle the touch itself, taking focus and
                // opening the keyboard.
                return false;
            }
        });
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        hideKeyboard(panelLayout);
        panelLayout.setVisibility(View.GONE);
    }

    private static void showPanel(View panelLayout) {
        // The keyboard is hidden before the panel appears, so the two are never shown together.
        hideKeyboard(panelLayout);
        panelLayout.setVisibility(View.VISIBLE);
    }

    private static void hideKeyboard(View panelLayout) {
        // The focused view is found from the panel's root view, not from the focusView passed to
        // attach; when nothing has focus, nothing is hidden.
        View focusView = panelLayout.getRootView().findFocus();
        if (focusView != null) {
            KeyboardUtil.hideKeyboard(focusView);
            focusView.clearFocus();
        }
    }

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true 切换到面板，false 切换到键盘
         */
        void onClickSwitch(boolean switchToPanel);
    }
}
