package com.galsadex.mworkstation.widget.photoview;

/**
 * Interface definition for callbacks to be invoked when gestures occur on the attached ImageView
 */
interface OnGestureListener {
    /**
     * 在屏幕上拖动。
     *
     * @param dx 　x轴滑动的距离（left）
     * @param dy y轴滑动的距离(top)
     */
    void onDrag(float dx, float dy);

    /**
     * 手势缩放时候调用。ScaleFactor是缩放因子，focusX，focusY是缩放的中心点。
     *
     * @param scaleFactor 缩放因子
     * @param focusX 　x轴方向上的焦点
     * @param focusY y轴方向上的焦点
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * 快速滑动时调用，传入起点坐标和速度。
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

}
