// Stand-in for the iFlytek AIUI speech agent: takes messages and reports its state to the listener; it recognises nothing.
package com.iflytek.aiui;

import android.content.Context;

public class AIUIAgent {
    private static final int EVENT_STATE = 3;
    private static final int STATE_READY = 2;
    private static final int STATE_WORKING = 3;
    private static final int CMD_WAKEUP = 7;

    private final AIUIListener listener;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        AIUIAgent agent = new AIUIAgent(listener);
        agent.reportState(STATE_READY);
        return agent;
    }

    public void sendMessage(AIUIMessage message) {
        if (message.msgType == CMD_WAKEUP) {
            reportState(STATE_WORKING);
        }
    }

    public void destroy() {
    }

    private void reportState(int state) {
        listener.onEvent(new AIUIEvent(EVENT_STATE, state, 0, null, null));
    }
}
