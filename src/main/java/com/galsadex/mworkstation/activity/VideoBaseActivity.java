/*
 * Base for video screens. onCreate posts initUIandEvent to the main thread so it runs after the
 * subclass's onCreate has returned, and skips it if the activity is already finishing. worker(),
 * event() and rtcEngine() all reach the application's worker thread, and each call invokes
 * initWorkerThread before fetching it.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.agora.openvcall.model.MyEngineEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.WorkerThread;

import io.agora.rtc.RtcEngine;

/**
 * 视频会诊界面的基类：onCreate 之后在主线程调用 initUIandEvent；worker() 按需启动应用的视频引擎线程
 */
public abstract class VideoBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new Handler() attaches to the current thread's looper, which is the main thread here
        // because onCreate runs on it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    initUIandEvent();
                }
            }
        });
    }

    protected abstract void initUIandEvent();

    protected final WorkerThread worker() {
        MyApplication.getInstance().initWorkerThread();
        return MyApplication.getInstance().getWorkerThread();
    }

    protected final MyEngineEventHandler event() {
        return worker().eventHandler();
    }

    protected final RtcEngine rtcEngine() {
        return worker().getRtcEngine();
    }
}
