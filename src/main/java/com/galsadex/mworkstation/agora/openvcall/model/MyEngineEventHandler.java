/*
 * Fans one engine callback object out to many listeners: the engine is given mRtcEventHandler, and
 * each of its overrides loops over the currently registered AGEventHandler set and calls the
 * matching method with the same arguments.
 */
package com.galsadex.mworkstation.agora.openvcall.model;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 把引擎回调分发给所有注册的 AGEventHandler
 */
public class MyEngineEventHandler {

    /**
     * Copy-on-write set: handlers added or removed from other threads never disturb a dispatch
     * loop in progress, which walks a snapshot; adding the same handler twice keeps one entry, so
     * it is called once per event.
     */
    private final Set<AGEventHandler> mEventHandlers = new CopyOnWriteArraySet<>();

    public void addEventHandler(AGEventHandler handler) {
        mEventHandlers.add(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mEventHandlers.remove(handler);
    }

    /**
     * Package-private so WorkerThread can hand it to RtcEngine.create.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }
    };
}
