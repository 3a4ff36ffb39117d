/*
 * Turns raw touches on a view into two callbacks through a GestureDetector: onDoubleTap gets the
 * touched view and event, and onSingleTapUp fires only once a tap is confirmed not to start a
 * double tap.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 视频格子的触摸：双击与单击
 */
public abstract class OnDoubleTapListener implements View.OnTouchListener {

    private final GestureDetector mGestureDetector;
    /**
     * Set on each touch so the detector callbacks, which receive no view, can pass it on.
     */
    private View mView;

    public OnDoubleTapListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the gesture, so the rest of its events reach
                // the detector.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleTapListener.this.onDoubleTap(mView, e);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                OnDoubleTapListener.this.onSingleTapUp();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        return mGestureDetector.onTouchEvent(event);
    }

    public abstract void onDoubleTap(View view, MotionEvent event);

    public abstract void onSingleTapUp();
}
