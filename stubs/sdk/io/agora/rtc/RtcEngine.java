// Stand-in for the video-call service SDK's engine (io.agora.rtc): joins report back, no one else is reached, no media.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static RtcEngine sEngine;

    private IRtcEngineEventHandler mHandler;

    /** One engine per process, as with the service; creating it again hands it the new handler. */
    public static synchronized RtcEngine create(Context context, IRtcEngineEventHandler handler) {
        if (sEngine == null) {
            sEngine = new RtcEngine();
        }
        sEngine.mHandler = handler;
        return sEngine;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    /** No one else is reached, so only the join itself is reported. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        mHandler.onJoinChannelSuccess(channelName, optionalUid, 0);
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }
}
