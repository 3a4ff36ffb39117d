/*
 * Runs Runnables on the Android main thread through one Handler bound to the main Looper, held in
 * a single lazily created instance.
 */
package com.galsadex.mworkstation.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThread implements PostExecutionThread {
    public static UIThread getInstance() {
        return LazyHolder.INSTANCE;
    }

    private final Handler handler;


    private UIThread() {
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void post(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * The holder class loads on the first getInstance call, and class initialization is
     * thread-safe, so exactly one instance is built without locking.
     */
    private static class LazyHolder{
            private static final UIThread INSTANCE = new UIThread();
    }
}
