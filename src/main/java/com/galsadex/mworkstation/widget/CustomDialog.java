/*
 * A Dialog built by Builder. The builder inflates the layout, holds the style, outside-touch
 * cancelling and window size, and can start a rotation or set text on views in that layout. The
 * dialog keeps the builder and applies it in onCreate, so the builder's view is the one displayed,
 * and later builder setText calls change it.
 */
package com.galsadex.mworkstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * 自定义布局的对话框（加载框），由 Builder 设置布局、样式、大小
 */
public class CustomDialog extends Dialog {
    private final Builder mBuilder;

    private CustomDialog(Builder builder) {
        // The theme must be set at construction, so style is read from the builder here while
        // everything else waits for onCreate.
        super(builder.context, builder.style);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mBuilder.view);
        setCanceledOnTouchOutside(mBuilder.cancelTouchOut);
        // Centres the window and sizes it from the builder, in pixels or WRAP_CONTENT.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = mBuilder.width;
        lp.height = mBuilder.height;
        getWindow().setAttributes(lp);
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private int style;
        private boolean cancelTouchOut;
        /**
         * Defaults to WRAP_CONTENT; widthPx and heightPx replace it with pixel sizes.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder view(int layoutId) {
            // Inflating with no parent drops the root's layout params, so the window size comes
            // only from width and height. Call view before setRotateAnim or setText, because both
            // look up views in it.
            view = LayoutInflater.from(context).inflate(layoutId, null);
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder cancelTouchOut(boolean cancelTouchOut) {
            this.cancelTouchOut = cancelTouchOut;
            return this;
        }

        public Builder widthPx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightPx(int height) {
            this.height = height;
            return this;
        }

        /**
         * 让 view 中的控件一直旋转（加载图标）
         */
        public Builder setRotateAnim(int viewId) {
            // Turns once per second around the view's own centre at a constant speed, repeating
            // without end.
            RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            view.findViewById(viewId).startAnimation(anim);
            return this;
        }

        /**
         * 设置 view 中 TextView 的文字，build 之后也可调用
         */
        public Builder setText(int viewId, String text) {
            ((TextView) view.findViewById(viewId)).setText(text);
            return this;
        }

        public CustomDialog build() {
            // Each build makes a new dialog around the same inflated view, and a view can be in
            // only one window at a time.
            return new CustomDialog(this);
        }
    }
}
