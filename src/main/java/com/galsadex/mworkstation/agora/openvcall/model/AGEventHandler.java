/*
 * Listener contract for call events: a remote user's first decoded frame with its size, joining a
 * channel, a user leaving, and a generic callback with a type code and arguments.
 */
package com.galsadex.mworkstation.agora.openvcall.model;

/**
 * 视频引擎事件，由 MyEngineEventHandler 转给注册的界面或服务（在引擎线程上调用）
 */
public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onExtraCallback(int type, Object... data);
}
