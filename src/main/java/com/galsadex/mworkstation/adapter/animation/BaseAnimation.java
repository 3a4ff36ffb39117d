package com.galsadex.mworkstation.adapter.animation;

import android.animation.Animator;
import android.view.View;

/**
 * The interface Base animation.
 */
public interface BaseAnimation {
    /**
     * Gets animators.
     *
     * @param view the view
     * @return the animators
     */
    Animator[] getAnimators(View view);
}
