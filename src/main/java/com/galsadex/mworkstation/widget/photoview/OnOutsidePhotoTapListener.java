package com.galsadex.mworkstation.widget.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the ImageView is tapped with a single
 * tap outside the vertical bounds of the displayed bitmap.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the ImageView, outside the visible bitmap bounds.
     *
     * 回调 给ImageView. 用户点击  ImageView,
     * 以外部可见边界.
     *
     * @param imageView
     *            The ImageView object that was tapped
     */
    void onOutsidePhotoTap(ImageView imageView);
}
