package com.galsadex.mworkstation.widget.photoview;

/**
 * 使用 OnScaleChangedListener来监听缩放
 */
public interface OnScaleChangedListener {

    /**
     * 当控件缩放的时候调用本方法
     * Callback for when the scale changes
     *
     * @param scaleFactor 当前的缩放倍数
     * @param focusX (touchX = x * scale + offsetX这样计算)
     * @param focusY (touchY = y * scale + offsetY这样计算)
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
