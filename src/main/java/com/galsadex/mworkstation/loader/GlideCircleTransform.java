/*
 * A Glide transformation that cuts the centre square of an image into a circle, reusing the bitmap
 * and paint helpers from RoundedCornersTransformation.
 */
package com.galsadex.mworkstation.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆形头像：取图片中间的正方形裁成圆
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // The output is a square whose side is the shorter edge, taken from the pool when a
        // matching bitmap is available.
        Bitmap result = RoundedCornersTransformation.get(pool, size, size);
        float r = size / 2f;
        // Shifting the shader by minus half the excess centres the source; a 200×300 image gives
        // size 200 and dy = -50, showing rows 50 to 249.
        new Canvas(result).drawCircle(r, r, r, RoundedCornersTransformation.shaderPaint(toTransform,
                (size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f));
        return result;
    }

    @Override
    public String getId() {
        // The class name serves as the cache key, since the transform has no parameters.
        return getClass().getName();
    }
}
