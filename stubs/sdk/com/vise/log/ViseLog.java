// Stand-in for ViseLog: writes its arguments to android.util.Log at error level.
package com.vise.log;

import android.util.Log;

public class ViseLog {

    public static void e(Object... objects) {
        StringBuilder message = new StringBuilder();
        for (Object object : objects) {
            message.append(message.length() == 0 ? "" : " ")
                    .append(object instanceof Throwable ? Log.getStackTraceString((Throwable) object) : object);
        }
        Log.e("ViseLog", message.toString());
    }
}
