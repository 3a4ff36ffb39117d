/*
 * A singleton that plays chat voice messages through one shared MediaPlayer and animates the
 * message's voice icon while it plays. start records the message and its owner, cancels any
 * current playback or animation, starts the send or receive frame animation, switches Bluetooth
 * audio and calls prepareAsync. onPrepared then starts audio only if the animation is still
 * running or there is no image. completion and stopPlay restore the static icon and notify the
 * PlayListener. The image, owner, both animations and currentMsg are shared mutable state across
 * these calls.
 */
package com.galsadex.mworkstation.audio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.record.BluetoothUtils;
import com.vise.log.ViseLog;

public class UPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "UPlayer";
    private static UPlayer instance = null;
    private MediaPlayer mPlayer;
    /**
     * animationDrawable is used for received messages (OTHER) and animationDrawable1 for sent ones
     * (SELF).
     */
    private AnimationDrawable animationDrawable,animationDrawable1 ;
    private ImageView image;
    /**
     * Records which side the current message belongs to, OTHER or SELF, and so selects which
     * animation and idle icon apply.
     */
    private int owenr;
    public static final int MIC_RECODER_PLAYER_ERROR = 5;//mic语音播放错误
    private PlayListener playListener;
    private SosMsg currentMsg;
    private PlayState playState;
    public static final int OTHER = 1;
    public static final int SELF = 2;

    private UPlayer() {
        init();
    }


    /**
     * Creates the single instance on the first call, checking again inside the class lock.
     */
    public static UPlayer getInstance() {
        if (instance == null) {
            synchronized (UPlayer.class) {
                if (instance == null) {
                    instance = new UPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a player only when none exists, so start can still play after release. If creation
     * fails, completion restores the icon and notifies the listener.
     */
    private void init() {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnPreparedListener(this);
            }
        } catch (Exception e) {
            ViseLog.e(TAG, "create", e);
            completion();
        }
    }

    /**
     * Stops, resets, frees and nulls the player; the next start builds a new one through init.
     */
    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void stopPlay() {
        // Does nothing unless audio is actually playing, so no playStop callback fires in that
        // case.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.reset();

            if (owenr == OTHER) {

                if (animationDrawable != null) {
                    animationDrawable.stop();
                }

                if (image != null) {
                    image.setImageResource(R.mipmap.ic_chat_msg_voice_rcv_3);
                }
            } else if (owenr == SELF) {

                if (animationDrawable1 != null) {
                    animationDrawable1.stop();
                }

                if (image != null) {
                    image.setImageResource(R.mipmap.ic_chat_msg_voice_snd_3);
                }
            }
            if (playListener != null) {
                playListener.playStop();
            }
        }
    }

    /**
     * 开启播放
     *
     * @param path         网络地址或本地地址
     * @param sosMsg       当前消息
     * @param imageView    播放动画
     * @param owenr        播放人
     * @param isRemote     是否为网络地址
     */
    public boolean start(Context context, String path, SosMsg sosMsg, ImageView imageView, int owenr, boolean isRemote, PlayState playState) {
        // These are stored before the duplicate check, so even a repeated request updates the
        // owner and callback.
        this.playState = playState;
        this.owenr = owenr;
        // A second request for the message already playing acts as a stop toggle. setAnima resets
        // the player and stops the animation, and start returns false without calling playStop.
        if (currentMsg != null && currentMsg.equals(sosMsg) && mPlayer != null && mPlayer.isPlaying()) {
            setAnima();
            return false;
        } else {
            currentMsg = sosMsg;
        }
        // Recreates the player if release was called earlier.
        init();
        boolean flag = false;
        // With an empty path nothing is played and false is returned, although currentMsg has
        // already been replaced.
        if (!TextUtils.isEmpty(path)) {
            if (imageView != null) {
                if (owenr == OTHER) {
                    // setAnima runs before image is reassigned, so the previous message's
                    // animation stops and its idle icon is restored on its own ImageView.
                    setAnima();
                    image = imageView;
                    if (image != null) {
                        image.setImageResource(R.drawable.voice_anim_rcv);
                    }
                    // The cast relies on the resource just set being a frame animation.
                    animationDrawable = (AnimationDrawable) image.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                    }
                } else if (owenr == SELF) {
                    setAnima();
                    image = imageView;
                    image.setImageResource(R.drawable.voice_anim_snd);
                    animationDrawable1 = (AnimationDrawable) image.getDrawable();
                    if (animationDrawable1 != null) {
                        animationDrawable1.setOneShot(false);
                        animationDrawable1.start();
                    }
                }
            } else {
                // With no view, the previous playback is still cancelled and image is cleared,
                // which makes onPrepared start playback unconditionally.
                setAnima();
                image = null;
            }
            // Switches the Bluetooth audio route before the data source is set.
            BluetoothUtils.getInstance().switchA2DP();
            try {
                // Remote paths are parsed into a Uri and resolved through the context; local paths
                // are used directly as file paths.
                if (isRemote) {
                    mPlayer.setDataSource(context, Uri.parse(path));
                } else {
                    mPlayer.setDataSource(path);
                }
                // Preparation is asynchronous and audio only begins in onPrepared, so playStart
                // fires before sound is heard.
                mPlayer.prepareAsync();

                if (playListener != null&&currentMsg!=null) {
                    playListener.playStart(currentMsg);
                }
                // True means preparation was requested, not that audio is playing.
                flag = true;
            } catch (Exception e) {
                Log.e("getViewPos", "播放异常 : " + e.toString());
                ViseLog.e(TAG, path, e);
                // On failure, completion restores the icon, resets the player and reports
                // playComplete for this message.
                completion();
            }
        }
        return flag;
    }

    /**
     * Attaches the running animation to another ImageView for the message already playing, and
     * only while it plays. The old view's animation is not stopped here.
     */
    public void notifyAnima(ImageView mImage, int owenr) {
        if (mImage != null && mPlayer != null) {
            Log.e("getViewPos", "notifyAnima  : " + mPlayer.isPlaying());
            if (mPlayer.isPlaying()) {
                image = mImage;
                this.owenr = owenr;
                if (this.owenr == SELF) {
                    image.setImageResource(R.drawable.voice_anim_snd);
                    animationDrawable1 = (AnimationDrawable) image.getDrawable();
                    if (animationDrawable1 != null) {
                        animationDrawable1.setOneShot(false);
                        animationDrawable1.start();
                    }
                }
                if (this.owenr == OTHER) {
                    if (image != null) {
                        image.setImageResource(R.drawable.voice_anim_rcv);
                    }
                    animationDrawable = (AnimationDrawable) image.getDrawable();
                    if (animationDrawable != null) {
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                    }
                }
            }
        }
    }

    /**
     * If playback or either animation is active, this resets the player and stops the animations.
     * This both cancels the previous message and signals onPrepared that a pending preparation was
     * abandoned.
     */
    private void setAnima() {
        boolean flag = mPlayer.isPlaying() || animationRuning();
        if (flag) {
            mPlayer.reset();
            animationClose();
        }
    }


    private boolean animationRuning() {
        return (animationDrawable != null && animationDrawable.isRunning()) || (animationDrawable1 != null && animationDrawable1.isRunning());
    }

    /**
     * Each animation is stopped only when an image exists, because the idle icon has to be
     * restored on that image.
     */
    private void animationClose() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            if (image != null) {
                animationDrawable.stop();
                image.setImageResource(R.mipmap.ic_chat_msg_voice_rcv_3);
            }

        }

        if (animationDrawable1 != null && animationDrawable1.isRunning()) {
            if (image != null) {
                animationDrawable1.stop();
                image.setImageResource(R.mipmap.ic_chat_msg_voice_snd_3);
            }

        }
    }

    /**
     * Returns false once the player has been released.
     */
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completion();
    }

    /**
     * Picks the animation by owner, resets the player so it can take a new data source, and
     * reports playComplete. It is shared by normal completion and by error paths.
     */
    private void completion() {
        if (animationDrawable != null && owenr == OTHER) {
            if (image != null) {
                animationDrawable.stop();
                image.setImageResource(R.mipmap.ic_chat_msg_voice_rcv_3);
            }

        } else if (animationDrawable1 != null && owenr == SELF) {
            if (image != null) {
                animationDrawable1.stop();
                image.setImageResource(R.mipmap.ic_chat_msg_voice_snd_3);
            }
        }
        if (mPlayer != null) {
            mPlayer.reset();
        }
        if (playListener != null&&currentMsg!=null) {
            playListener.playComplete(currentMsg);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 动画已被关闭说明播放已被取消，不再开始
        if (!animationRuning() && image != null) {
            // The animation was stopped while the image is still set, so the prepared source is
            // discarded.
            mp.reset();
        } else {
            // With no image there is no animation to check, so playback always starts in that
            // case.
            mp.start();
            if (playState != null) {
                playState.startPlay();
            }
        }
    }

    /**
     * 播放状态
     */
    public interface PlayListener {
        /**
         * playStart fires right after preparation is requested, and playComplete also fires on
         * errors through completion.
         */
        void playStart(SosMsg sosMsg);
        void playStop();
        void playComplete(SosMsg sosMsg);
    }

    /**
     * Only one listener is kept, and setting a new one replaces the old.
     */
    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * 音频流加载状态
     */
    public interface PlayState {
        /**
         * Called from onPrepared at the moment audio actually starts.
         */
        void startPlay();
    }
}
