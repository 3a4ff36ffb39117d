/*
 * Routes voice playback between the loudspeaker and the earpiece through AudioManager, and stores
 * the speaker choice in SharedPreferencesHelper. The constructor reads the saved choice and
 * applies it through setPlayWithSpeaker, then setPlayWithSpeakerOn forces speaker and normal mode
 * regardless. checkAudioOutput later re-applies the saved choice. Auto-play is kept only in memory
 * and starts false.
 */
package com.galsadex.mworkstation.activity.chat;

import android.content.Context;
import android.media.AudioManager;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public class VoiceMode {
    private AudioManager mAudioManager;
    private boolean bPlayWithSpeaker = true;
    private boolean bAutoPlay = false;
    private SharedPreferencesHelper spHelper;

    public VoiceMode(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        spHelper = SharedPreferencesHelper.getInstance();

        bPlayWithSpeaker = spHelper.isPlayWithSpeaker();
        this.setPlayWithSpeaker(bPlayWithSpeaker);
        this.setPlayWithSpeakerOn();
    }

    public boolean isPlayWithSpeaker() {
        return bPlayWithSpeaker;
    }
    /**
     * With true, the mode is set to normal and the speakerphone turned on; with false, the
     * speakerphone is turned off and the mode set to in-communication. The choice is written back
     * to preferences each time.
     */
    void setPlayWithSpeaker(boolean bPlay) {
        bPlayWithSpeaker = bPlay;
        if (bPlayWithSpeaker) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(true);
        } else {
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        spHelper.setPlayWithSpeaker(bPlay);
    }
    /**
     * Changes audio routing only; bPlayWithSpeaker and the stored preference are left as they
     * were.
     */
    void setPlayWithSpeakerOn() {
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**
     * Reads the preference rather than bPlayWithSpeaker, so routing follows the stored value.
     */
    void checkAudioOutput() {
        boolean bWithSpeaker = spHelper.isPlayWithSpeaker();
        if (bWithSpeaker) {
            mAudioManager.setSpeakerphoneOn(true);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setSpeakerphoneOn(false);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public boolean isAutoPlay() {
        return bAutoPlay;
    }
    /**
     * Not persisted, so it returns to false for each new instance.
     */
    void setAutoPlay(boolean bAuto) {
        bAutoPlay = bAuto;
    }
}
