package com.galsadex.mworkstation.widget.photoview;

import android.view.View;

/**
 * A callback to be invoked when the ImageView position space is tapped with a single tap.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a ImageView. You will only receive a callback if
     * the user taps on the ImageView, tapping on 'whitespace' will not be ignored.
     *
     * @param view - View the user tapped
     * @param x    - where the user tapped from the left of the Drawable, as percentage of the
     *             Drawable width.
     * @param y    - where the user tapped from the top of the Drawable, as percentage of the
     *             Drawable height.
     */
    void onViewTap(View view, float x, float y);
}
