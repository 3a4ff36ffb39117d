// Stand-in for the iFlytek AIUI speech agent: takes messages and reports its state and recording to the listener; it recognises nothing.
package com.iflytek.aiui;

import android.content.Context;

public class AIUIAgent {
    private static final int EVENT_STATE = 3;
    private static final int STATE_READY = 2;
    private static final int STATE_WORKING = 3;
    private static final int CMD_WAKEUP = 7;
    private static final int CMD_START_RECORD = 22;
    private static final int CMD_STOP_RECORD = 23;
    private static final int EVENT_START_RECORD = 11;
    private static final int EVENT_STOP_RECORD = 12;

    private final AIUIListener listener;

    private AIUIAgent(AIUIListener listener) {
        this.listener = listener;
    }

    public static AIUIAgent createAgent(Context context, String params, AIUIListener listener) {
        AIUIAgent agent = new AIUIAgent(listener);
        agent.reportState(STATE_READY);
        return agent;
    }

    /**
     * Only wake-up and the two record commands have any effect here. Every other command that the
     * SDK would act on is dropped without an event.
     */
    public void sendMessage(AIUIMessage message) {
        if (message.msgType == CMD_WAKEUP) {
            reportState(STATE_WORKING);
        } else if (message.msgType == CMD_START_RECORD || message.msgType == CMD_STOP_RECORD) {
            listener.onEvent(new AIUIEvent(message.msgType == CMD_START_RECORD ? EVENT_START_RECORD : EVENT_STOP_RECORD, 0, 0, null, null));
        }
    }

    public void destroy() {
    }

    private void reportState(int state) {
        listener.onEvent(new AIUIEvent(EVENT_STATE, state, 0, null, null));
    }
}
