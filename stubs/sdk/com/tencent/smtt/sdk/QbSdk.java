// Stand-in for the X5 web engine's set-up: no X5 core is fetched or installed, pages run on android.webkit.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void reset(Context context) {
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    /** Reports the set-up finished at once, on the system web view (not an X5 core). */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public static boolean preinstallStaticTbs(Context context) {
        return false;
    }
}
