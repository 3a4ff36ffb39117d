/*
 * Writes each uncaught exception's stack trace to a timestamped log under the app's files/crash
 * directory, then passes it on to the handler that was the default before init. init must be
 * called early, so the directory and previous handler are set before any crash.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把未捕获的异常写入 files/crash 下的日志，再交给系统默认的处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private File mCrashDir;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mCrashDir = new File(context.getFilesDir(), "crash");
        // The previous handler is saved before being replaced; reading it afterwards would return
        // this handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        mCrashDir.mkdirs();
        // Locale.US keeps the file name's digits ASCII whatever the device locale.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(mCrashDir, "crash-" + time + ".log")))) {
            ex.printStackTrace(writer);
        } catch (Exception e) {
            // A failed write is only logged, so the crash still reaches the previous handler.
            Log.e("CrashHandler", "write crash log", e);
        }
        if (mDefaultHandler != null) {
            // Passing the exception on lets the previous handler finish the crash as it normally
            // would.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
