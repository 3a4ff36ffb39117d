// Stand-in for ShadowViewHelper: gives a view a white background that casts the shadow ShadowProperty describes.
package com.wangjie.shadowviewhelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowViewHelper {

    public static void bindShadowHelper(final ShadowProperty property, View view) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(property.shadowRadius, property.shadowDx, property.shadowDy, property.shadowColor);
        // shadow layers on shapes draw only in software before Android 9
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                int r = property.shadowRadius;
                canvas.drawRect(b.left + r, b.top + r, b.right - r - property.shadowDx, b.bottom - r - property.shadowDy, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        });
    }
}
