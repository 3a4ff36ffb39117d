/*
 * A Glide transformation that redraws a bitmap at its own size as a rounded rectangle inset by
 * margin. For the OTHER_* corner types, it paints a square over one top corner to make that corner
 * sharp. get and shaderPaint are shared with GlideCircleTransform.
 */
package com.galsadex.mworkstation.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 圆角：margin 为四周留白，cornerType 为 OTHER_* 时该角保持直角（聊天气泡的尖角）
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, OTHER_TOP_LEFT, OTHER_TOP_RIGHT
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size; outWidth and outHeight do not affect it.
        Bitmap result = get(pool, width, height);
        Canvas canvas = new Canvas(result);
        Paint paint = shaderPaint(toTransform, 0, 0);
        float right = width - mMargin;
        canvas.drawRoundRect(new RectF(mMargin, mMargin, right, height - mMargin), mRadius, mRadius, paint);
        if (mCornerType == CornerType.OTHER_TOP_LEFT) {
            // A radius-sized square in the same paint covers the rounded arc. With margin 4 and
            // radius 10, it spans 4 to 14 on both axes.
            canvas.drawRect(mMargin, mMargin, mMargin + mRadius, mMargin + mRadius, paint);
        } else if (mCornerType == CornerType.OTHER_TOP_RIGHT) {
            canvas.drawRect(right - mRadius, mMargin, right, mMargin + mRadius, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        // The id includes all three settings, so Glide caches each combination separately.
        return "RoundedCornersTransformation(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType + ")";
    }

    static Bitmap get(BitmapPool pool, int width, int height) {
        // A pooled ARGB_8888 bitmap of exactly this size is reused when the pool has one;
        // otherwise a new bitmap is allocated.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 以 source 填充的画笔，source 平移 (dx, dy) 后绘制
     */
    static Paint shaderPaint(Bitmap source, float dx, float dy) {
        // CLAMP repeats the edge pixels wherever the shifted source does not reach; the matrix
        // applies the (dx, dy) shift.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        return paint;
    }
}
