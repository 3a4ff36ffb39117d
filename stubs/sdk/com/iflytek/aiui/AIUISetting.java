// Stand-in for the iFlytek AIUI settings: the stand-in sets no log level, so every level prints.
package com.iflytek.aiui;

public class AIUISetting {

    public enum a {
        debug
    }

    public static boolean isLogPrintable(a level) {
        return true;
    }
}
