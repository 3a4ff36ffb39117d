/*
 * Callbacks that report when recording starts, the finished file and its duration, and level
 * changes, and that drive the tip views.
 */
package com.galsadex.mworkstation.audio;

import android.net.Uri;

/**
 * 录音回调接口
 */
public interface IAudioRecordListener {
    //开始录制
    void onStartRecord();

    void onFinish(Uri audioPath, int duration);

    void onAudioDBChanged(int db);

    void initTipView();

    void destroyTipView();

    void setRecordingTipView();

    void setCancelTipView();

    void setTimeoutTipView(int counter);

    void setAudioShortTipView();
}
