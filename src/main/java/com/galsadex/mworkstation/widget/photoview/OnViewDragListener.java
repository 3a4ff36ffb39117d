package com.galsadex.mworkstation.widget.photoview;

/**
 * Either use the provided listener setters to set callbacks
 * for when drags emitted from the Photo occur
 */
public interface OnViewDragListener {
    /**
     * Callback for when the Photo is currently being dragged by the user
     *
     * @param dx 水平滑动的距离
     * @param dy 垂直滑动的距离
     */
    void onDrag(float dx, float dy);
}
