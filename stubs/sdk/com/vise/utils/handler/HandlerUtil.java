// Stand-in for vise utils' HandlerUtil: posts work to the main looper.
package com.vise.utils.handler;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
