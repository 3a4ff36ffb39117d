// Stand-in for the iFlytek AIUI message: a command for AIUIAgent.
package com.iflytek.aiui;

public class AIUIMessage {
    public final int msgType;

    public AIUIMessage(int msgType, int arg1, int arg2, String params, byte[] data) {
        this.msgType = msgType;
    }
}
