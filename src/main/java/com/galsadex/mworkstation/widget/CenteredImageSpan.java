/*
 * Draws its image centred on the text's vertical middle rather than on its baseline.
 */
package com.galsadex.mworkstation.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的 ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // y is the baseline. With ascent -30 and descent 8, the text middle is y - 11, so a 20 px
        // tall drawable is drawn from y - 21.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // save and restore keep the translation from shifting later drawing on the shared canvas.
        canvas.save();
        // 文字中线 y + (ascent + descent) / 2 与图片中线对齐
        canvas.translate(x, y + (fm.ascent + fm.descent) / 2f - drawable.getBounds().height() / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
