/*
 * Checks the importance of the app's own process and relaunches a package's launch activity.
 */
package com.galsadex.mworkstation.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

/**
 * 判断应用是否在后台，并把应用带回前台。
 */
public class StartAppUtil {

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.processName.equals(context.getPackageName())) {
                // Only the process whose name equals the package name counts, so processes with
                // other names are ignored; any importance other than foreground, or no match at
                // all, reports background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static void RunApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // NEW_TASK lets a non-activity context start the launch activity, and RESET_TASK_IF_NEEDED
        // brings an existing task of that app to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
