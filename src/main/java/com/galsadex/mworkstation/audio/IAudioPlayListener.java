/*
 * Playback callbacks, each given the Uri of the audio being played.
 */
package com.galsadex.mworkstation.audio;

import android.net.Uri;

public interface IAudioPlayListener {
    void onStart(Uri videoPath);
    /**
     * 暂停
     */
    void onStop(Uri videoPath);

    /**
     * 播放完成
     */
    void onComplete(Uri videoPath);
}
