package com.galsadex.mworkstation.kpswitch;

/**
 * Panel 的高度
 */
public interface IPanelHeightTarget {
    /**
     * refresh Panel with the the result height
     *
     * @param panelHeight height you will update to
     */
    void refreshHeight(int panelHeight);

    /**
     * current Height in the target
     *
     * @return Height of the target
     */
    int getHeight();

    /**
     * 软键盘是否正在显示调用这个方法
     *
     * @param showing true 如果显示
     */
    void onKeyboardShowing(boolean showing);
}
