/*
 * Builds placeholder drawables with a fixed intrinsic size from shape resources.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;

public class DrawableUtils {

    /**
     * shape 资源（GradientDrawable）的一个副本，固有大小为 width x height，用作占位图时撑开控件
     */
    public static Drawable getSizedDrawableFromShape(Context context, int shapeRes, int width, int height) {
        // mutate() gives this drawable its own state, so setSize doesn't resize other drawables
        // loaded from the same resource; a resource that isn't a GradientDrawable throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(context, shapeRes).mutate();
        drawable.setSize(width, height);
        return drawable;
    }
}
