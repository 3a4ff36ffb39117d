/*
 * Shows and removes a single overlay strip, inflated from the window_recording layout, through the
 * system WindowManager. isShown keeps it from being added twice or removed when absent, so
 * hideWindow does nothing until showWindow has succeeded. Clicking the strip shows a toast.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galsadex.mworkstation.R;

public class WindowHelper {

    private static WindowHelper mInstance;

    private View mView;

    private WindowManager mWindowManager = null;

    private boolean isShown = false;

    private WindowHelper() {

    }

    public static WindowHelper getInstance() {
        if (mInstance == null) {
            synchronized (WindowHelper.class) {
                if (mInstance == null) {
                    mInstance = new WindowHelper();
                }
            }
        }
        return mInstance;
    }

    public void showWindow(Context context) {
        if (isShown) {
            return;
        }
        // The WindowManager comes from the application context, while the view is inflated with
        // the caller's context.
        Context mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws the strip above other apps, which needs the overlay permission;
        // FLAG_NOT_FOCUSABLE leaves key input with the windows underneath.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The strip is full width, 30 dp high, and placed 50 dp down from the top edge.
        params.height = DisplayUtil.dip2px(mContext, 30.0F);
        params.gravity = Gravity.TOP;
        params.y = DisplayUtil.dip2px(mContext, 50.0F);
        mWindowManager.addView(mView, params);
        // set only once the view is attached, so a refused addView leaves the helper hidden
        isShown = true;
    }

    public void hideWindow() {
        if (!isShown || mView == null) {
            return;
        }
        mWindowManager.removeView(mView);
        // Dropping the view means the next showWindow inflates a fresh one.
        mView = null;
        isShown = false;
    }

    private View setUpView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_recording, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHint.getInstance().showHint("点击了Window!");
            }
        });
        return view;
    }

    public boolean isShown() {
        return isShown;
    }
}
