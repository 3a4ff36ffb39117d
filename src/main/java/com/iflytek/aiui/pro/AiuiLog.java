/*
 * Static wrappers over android.util.Log. The debug methods print only when enabled is set and
 * AIUISetting allows debug output, the error methods always print, and info checks only enabled
 * and logs at debug level under the shared tag.
 */
package com.iflytek.aiui.pro;

import android.util.Log;

import com.iflytek.aiui.AIUISetting;

public class AiuiLog {
    private static boolean enabled = true;
    private static String logTag = "AIUILog";

    public static void debug(String message) {
        if (enabled && AIUISetting.isLogPrintable(AIUISetting.a.debug)) {
            Log.d(logTag, message);
        }
    }

    public static void debugTagged(String tag, String message) {
        if (enabled && AIUISetting.isLogPrintable(AIUISetting.a.debug)) {
            Log.d(tag, message);
        }
    }

    public static void printException(Throwable e) {
        if (enabled) {
            e.printStackTrace();
        }
    }

    public static void error(String message) {
        Log.e(logTag, message);
    }

    public static void errorTagged(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String message) {
        if (enabled) {
            Log.d(logTag, message);
        }
    }
}
