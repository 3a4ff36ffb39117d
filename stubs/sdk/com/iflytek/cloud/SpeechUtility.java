// Stand-in for the iFlytek speech service's set-up: there is no service to sign in to, so it does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static void createUtility(Context context, String params) {
    }
}
