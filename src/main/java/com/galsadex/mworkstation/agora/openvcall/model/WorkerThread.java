/*
 * Keeps every RtcEngine call on one thread: run() creates the engine, opens the mReady latch, then
 * runs queued jobs one at a time in FIFO order. configEngine, preview, joinChannel and
 * leaveChannel only enqueue a Runnable and return at once, so they can be called from any thread
 * and reach the engine in the order they were made. Jobs queued before the thread starts simply
 * wait until the engine exists.
 */
package com.galsadex.mworkstation.agora.openvcall.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 视频引擎线程：引擎的调用排队在这里执行；interrupt() 结束线程，未执行的调用丢弃
 */
public class WorkerThread extends Thread {

    private final Context mContext;
    private final BlockingQueue<Runnable> mJobs = new LinkedBlockingQueue<>();
    /**
     * Count of one, released right after the engine is created; waitForReady blocks on it.
     */
    private final CountDownLatch mReady = new CountDownLatch(1);
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler();
    private final EngineConfig mEngineConfig = new EngineConfig();
    /**
     * Volatile because this thread writes it while getRtcEngine reads it from others.
     */
    private volatile RtcEngine mRtcEngine;

    public WorkerThread(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        mRtcEngine = RtcEngine.create(mContext, mEngineEventHandler.mRtcEventHandler);
        mReady.countDown();
        try {
            while (true) {
                // take() blocks while the queue is empty; an interrupt during that wait ends the
                // loop, leaving later jobs unrun.
                mJobs.take().run();
            }
        } catch (InterruptedException e) {
            // stopWorkerThread
        }
    }

    /**
     * 等到引擎建好
     */
    public void waitForReady() {
        try {
            mReady.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the method then returns even though the
            // engine may not be ready.
            Thread.currentThread().interrupt();
        }
    }

    public void configEngine(final int vProfile, final String encryptionKey, final String encryptionMode) {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                mEngineConfig.mVideoProfile = vProfile;
                // Encryption is set only for a non-empty key, and a mode is applied only together
                // with a key.
                if (!TextUtils.isEmpty(encryptionKey)) {
                    mRtcEngine.setEncryptionSecret(encryptionKey);
                    if (!TextUtils.isEmpty(encryptionMode)) {
                        mRtcEngine.setEncryptionMode(encryptionMode);
                    }
                }
                mRtcEngine.setVideoProfile(vProfile, true);
            }
        });
    }

    public void preview(final boolean start, final SurfaceView view, final int uid) {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                if (start) {
                    mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    mRtcEngine.startPreview();
                } else {
                    mRtcEngine.stopPreview();
                }
            }
        });
    }

    public void joinChannel(final String channel, final int uid) {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.joinChannel(null, channel, "", uid);
                mEngineConfig.mChannel = channel;
            }
        });
    }

    public void leaveChannel(String channel) {
        mJobs.add(new Runnable() {
            @Override
            public void run() {
                mRtcEngine.leaveChannel();
                mEngineConfig.reset();
            }
        });
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }
}
