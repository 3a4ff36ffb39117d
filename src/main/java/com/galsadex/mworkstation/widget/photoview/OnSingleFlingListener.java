package com.galsadex.mworkstation.widget.photoview;

import android.view.MotionEvent;

/**
 * A callback to be invoked when a flick touch event occurred.
 * 快速滑动手势
 *
 */
public interface OnSingleFlingListener {

    /**
     * A callback to report when a flick event occurred. The callback will be sent just as the user lifts
     * their finger.
     * A flick occurs when the user swipes their finger and lifts touch contact from the view as a
     * single motion.  A user may move their finger over the view within the detectable time frame and still
     * trigger a flick event so it's important to note that no flick event says nothing
     * about user touch actions otherwise.
     * 当用户滑动并从控件中抬起单个手指时，出现快速滑动时，回调结果。
     *
     * @param e1 - First down motion event that started the flick.
     * @param e2 - The move motion event that triggered the current onFling.
     * @param velocityX - The velocity of this fling measured in pixels per second along the x axis.
     * @param velocityY - The velocity of this fling measured in pixels per second along the y axis.
     *
     * @return - true if detected successfully, false otherwise.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
