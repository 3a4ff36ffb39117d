/*
 * Plays the phone ring from a raw resource in a loop until it is stopped, using one shared
 * MediaPlayer. startCallRing sets the data source and prepares asynchronously. onPrepared starts
 * playback while keepRinging holds, and onCompletion restarts the cycle through repeatPlay.
 * stopCallRing clears keepRinging so the loop ends, and completion resets the player after errors.
 */
package com.galsadex.mworkstation.utils;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;

/**
 * @Description:来电铃声播放
 */
public class RingCallPlayer implements OnPreparedListener, OnCompletionListener, OnBufferingUpdateListener {

    private static final String TAG = "RingCallPlayer";
    /**
     * Shared instance created on the first getinstance call, with no locking.
     */
    private static RingCallPlayer callPlayer;
    private MediaPlayer mPlayer;
    private AssetFileDescriptor file;
    /**
     * Set by startCallRing and cleared by stopCallRing; both player callbacks read it to choose
     * between looping and stopping.
     */
    private boolean keepRinging = false;
    /**
     * True between prepareAsync and onPrepared, or until the player is reset.
     */
    private boolean preparing = false;

    public RingCallPlayer() {
        initPlay();
    }

    public static RingCallPlayer getinstance() {
        if (callPlayer == null) {
            callPlayer = new RingCallPlayer();
        }
        return callPlayer;
    }

    /**
     * The player and the ring descriptor are created only once; later calls only set the prepared
     * listener again. The same descriptor serves every setDataSource call.
     */
    private void initPlay() {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnCompletionListener(this);
                file = MyApplication.getInstance().getResources().openRawResourceFd(R.raw.phonering);
            }
            mPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e(TAG, "create", e);
            completion();
        }
    }

    /**
     * reset returns the player to the idle state, where setDataSource may be called again.
     */
    private void completion() {
        if (mPlayer != null) {
            mPlayer.reset();
            preparing = false;
        }
    }

    /**
     * The reset is needed before startCallRing can set the data source again. Without a player,
     * nothing happens.
     */
    public void repeatPlay() {
        if (mPlayer != null) {
            mPlayer.reset();
            startCallRing();
        }
    }

    public void startCallRing() {
        try {
            // If creation failed, mPlayer stays null and the isPlaying call throws into the catch
            // below.
            initPlay();
            // Avoids calling setDataSource on a playing or preparing player, which would throw.
            if (mPlayer.isPlaying() || preparing) {
                return;//正在播放
            }
            mPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mPlayer.prepareAsync();
            // Both flags are set only after prepareAsync returns without error.
            preparing = true;
            keepRinging = true;
        } catch (Exception e) {
            completion();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (keepRinging) {
            // Loop: each completion runs reset, setDataSource, prepare and start again.
            repeatPlay();
        } else {
            completion();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        if (keepRinging) {
            mp.start();
        } else {
            mp.reset();
        }
    }

    public void stopCallRing() {
        if (mPlayer != null) {
            // Clearing keepRinging ends the loop; a prepare still in progress resets in onPrepared
            // instead of starting.
            mPlayer.pause();
            // Leaves the player idle so that a later startCallRing can set the source again.
            mPlayer.reset();
            preparing = false;
            keepRinging = false;
        }
    }

}
