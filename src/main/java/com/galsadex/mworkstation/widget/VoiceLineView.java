/*
 * Draws a wave whose height follows the latest volume. setVolume stores a 0..1 amplitude, moves
 * the phase and requests a redraw, and onDraw rebuilds the path from those two fields.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音录入时随音量起伏的波形线
 */
public class VoiceLineView extends View {
    /**
     * 讯飞返回的音量范围 0~30
     */
    private static final int MAX_VOLUME = 30;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mAmplitude;
    private float mPhase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.parseColor("#3F9CF6"));
    }

    public void setVolume(int volume) {
        // Caps at 30 and scales to 0..1, so 15 gives 0.5 and 45 gives 1; each call also shifts the
        // phase by 0.6 radians, so the wave appears to move.
        mAmplitude = Math.min(volume, MAX_VOLUME) / (float) MAX_VOLUME;
        mPhase += 0.6f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float mid = getHeight() / 2f;
        mPath.reset();
        mPath.moveTo(0, mid);
        for (float x = 0; x <= width; x += 4) {
            // 两端收拢的正弦波，振幅随音量
            double envelope = Math.sin(Math.PI * x / width);
            // The envelope is 0 at both ends and 1 at mid-width, and 4π·x/width gives two full
            // waves across the view; at amplitude 1 the peaks reach the top and bottom edges.
            mPath.lineTo(x, (float) (mid + mid * mAmplitude * envelope * Math.sin(4 * Math.PI * x / width + mPhase)));
        }
        canvas.drawPath(mPath, mPaint);
    }
}
