// Stand-in for the iFlytek AIUI listener: receives AIUIAgent's events.
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
