/*
 * Runs voice recording as a state machine of three IAudioState objects: each public call and each
 * delayed Handler message becomes an AudioStateMessage handed to the current state, which decides
 * whether to act and which state follows. While recording, two self-rescheduling main-thread
 * messages drive the listener: EVENT_SAMPLING reports a level every 150 ms and EVENT_TICK checks
 * elapsed time each second. The listener must be set before startRecord, since the states call it
 * directly.
 */
package com.galsadex.mworkstation.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

/**
 * 聊天语音录制（主线程调用）。状态：空闲 → 录音 ⇄ 上滑取消 → 空闲。松手时不足 1 秒提示太短并删掉文件，
 * 否则交出文件和秒数；最后 10 秒倒计时，满 60 秒自动结束
 */
public class AudioRecordManager implements Handler.Callback {
    static final int EVENT_START = 1;
    static final int EVENT_SAMPLING = 2;
    static final int EVENT_TICK = 3;
    static final int EVENT_WILL_CANCEL = 4;
    static final int EVENT_CONTINUE = 5;
    static final int EVENT_RELEASE = 6;
    private static final int MAX_SECONDS = 60;
    private static final int COUNTDOWN_SECONDS = 10;
    private static final int MIN_MILLIS = 1000;

    private static AudioRecordManager sInstance;

    private final Context mContext;
    /**
     * Bound to the main looper with this as callback, so delayed events re-enter the state machine
     * through handleMessage.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private final IAudioState idleState = new IdleState();
    private final IAudioState recordState = new RecordState();
    private final IAudioState cancelState = new CancelState();
    private IAudioState mCurState = idleState;
    private IAudioRecordListener mListener;
    private String mAudioSavePath;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;

    private AudioRecordManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioRecordManager(context);
        }
        return sInstance;
    }

    public void setAudioSavePath(String path) {
        mAudioSavePath = path;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    public void startRecord() {
        send(EVENT_START);
    }

    public void willCancelRecord() {
        send(EVENT_WILL_CANCEL);
    }

    public void continueRecord() {
        send(EVENT_CONTINUE);
    }

    public void stopRecord() {
        send(EVENT_RELEASE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Timer messages take the same path as public calls, so the current state filters them;
        // IdleState ignores everything except EVENT_START.
        send(msg.what);
        return true;
    }

    private void send(int what) {
        AudioStateMessage message = AudioStateMessage.obtain();
        message.what = what;
        mCurState.handleMessage(message);
    }

    private void setState(IAudioState state) {
        mCurState = state;
        state.enter();
    }

    private boolean startRecorder() {
        // Falls back to the app cache directory when no path was set; the file is named by the
        // current epoch milliseconds.
        File dir = new File(mAudioSavePath != null ? mAudioSavePath : mContext.getCacheDir().getPath());
        dir.mkdirs();
        mFile = new File(dir, System.currentTimeMillis() + ".m4a");
        mRecorder = new MediaRecorder();
        // MediaRecorder needs source, format, encoder and output file set in this order before
        // prepare and start.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFile.getPath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e("AudioRecordManager", "start", e);
            // Releases the partly set-up recorder; returning false keeps IdleState from showing
            // tips, starting timers or changing state.
            stopRecorder();
            return false;
        }
        // Taken only after start succeeds; both the length check and the countdown measure from
        // here.
        mStartTime = SystemClock.elapsedRealtime();
        return true;
    }

    private void stopRecorder() {
        try {
            // stop throws when no audio was captured; swallowing it lets release still run.
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 没有录到数据
        }
        mRecorder.release();
        mRecorder = null;
    }

    private void finishRecord() {
        stopRecorder();
        long millis = SystemClock.elapsedRealtime() - mStartTime;
        // Example: released after 800 ms, so the file is deleted and the too-short tip shows for
        // one second; after 12,900 ms the listener gets 12 seconds, since the division truncates
        // and the result is capped at MAX_SECONDS.
        if (millis < MIN_MILLIS) {
            mFile.delete();
            mListener.setAudioShortTipView();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.destroyTipView();
                }
            }, 1000);
        } else {
            mListener.destroyTipView();
            mListener.onFinish(Uri.fromFile(mFile), (int) Math.min(MAX_SECONDS, millis / 1000));
        }
        // Entering idle removes the pending sampling and tick messages, ending both loops.
        setState(idleState);
    }

    class IdleState extends IAudioState {
        @Override
        void enter() {
            mHandler.removeMessages(EVENT_SAMPLING);
            mHandler.removeMessages(EVENT_TICK);
        }

        @Override
        void handleMessage(AudioStateMessage message) {
            // The && skips the tips and timers when the recorder failed, leaving the manager idle.
            if (message.what == EVENT_START && startRecorder()) {
                mListener.initTipView();
                mListener.setRecordingTipView();
                mListener.onStartRecord();
                mHandler.sendEmptyMessage(EVENT_SAMPLING);
                // Sampling starts at once; the first tick comes one second after start.
                mHandler.sendEmptyMessageDelayed(EVENT_TICK, 1000);
                setState(recordState);
            }
        }
    }

    class RecordState extends IAudioState {
        @Override
        void handleMessage(AudioStateMessage message) {
            switch (message.what) {
                case EVENT_SAMPLING:
                    int amplitude = mRecorder.getMaxAmplitude();
                    // Peak amplitude becomes 20·log10 of it: 1000 gives 60, 0 or 1 give 0.
                    mListener.onAudioDBChanged(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
                    mHandler.sendEmptyMessageDelayed(EVENT_SAMPLING, 150);
                    break;
                case EVENT_TICK:
                    // Seconds left, truncated: 52.4 s elapsed gives 60 − 52 = 8, shown as a
                    // countdown; at 60 s it reaches 0 and the recording finishes and is kept.
                    int left = MAX_SECONDS - (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
                    if (left <= 0) {
                        finishRecord();
                        return;
                    }
                    if (left <= COUNTDOWN_SECONDS) {
                        mListener.setTimeoutTipView(left);
                    }
                    mHandler.sendEmptyMessageDelayed(EVENT_TICK, 1000);
                    break;
                case EVENT_WILL_CANCEL:
                    mListener.setCancelTipView();
                    setState(cancelState);
                    break;
                case EVENT_RELEASE:
                    finishRecord();
                    break;
            }
        }
    }

    class CancelState extends IAudioState {
        @Override
        void handleMessage(AudioStateMessage message) {
            switch (message.what) {
                case EVENT_CONTINUE:
                    mListener.setRecordingTipView();
                    setState(recordState);
                    break;
                case EVENT_RELEASE:
                    // Cancelling discards the file whatever its length and never calls onFinish.
                    stopRecorder();
                    mFile.delete();
                    mListener.destroyTipView();
                    setState(idleState);
                    break;
                default:
                    // Sampling and tick messages go to RecordState, so levels and the 60-second
                    // limit still apply while the cancel tip shows; a timeout here finishes and
                    // keeps the recording.
                    recordState.handleMessage(message);
            }
        }
    }
}
