// Stand-in for the video-call service SDK's engine (io.agora.rtc): the service's channels within this process, no media.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    /** Who is in each channel, by uid; a uid that joins again takes its place over. */
    private static final Map<String, Map<Integer, RtcEngine>> sChannels = new ConcurrentHashMap<>();

    private final IRtcEngineEventHandler mHandler;
    private String mChannel;
    private int mUid;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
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

    /** Reports the join, and the video of each one already in the channel to the joiner and the joiner's to them. */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        leaveChannel();
        mChannel = channelName;
        mUid = optionalUid;
        Map<Integer, RtcEngine> channel = sChannels.computeIfAbsent(channelName, k -> new ConcurrentHashMap<>());
        channel.remove(optionalUid);
        mHandler.onJoinChannelSuccess(channelName, optionalUid, 0);
        for (RtcEngine other : channel.values()) {
            other.mHandler.onFirstRemoteVideoDecoded(optionalUid, 0, 0, 0);
            mHandler.onFirstRemoteVideoDecoded(other.mUid, 0, 0, 0);
        }
        channel.put(optionalUid, this);
        return 0;
    }

    public int leaveChannel() {
        Map<Integer, RtcEngine> channel = mChannel == null ? null : sChannels.get(mChannel);
        if (channel != null && channel.remove(mUid, this)) {
            for (RtcEngine other : channel.values()) other.mHandler.onUserOffline(mUid, 0);
        }
        mChannel = null;
        return 0;
    }
}
