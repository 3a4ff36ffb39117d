/*
 * Runs a multi-doctor video call: it joins an RtcEngine channel under the local doctor id, shows
 * the streams in a grid and keeps membership in step with ring messages from the TCP service.
 * mUidsList holds every participant, as placeholders until video arrives, and mbigVUidsList holds
 * the one user shown full screen while swithVideoView is set. Server messages and video callbacks
 * update membership and then post to mHandler, which redraws on the main thread and ends the call
 * once one participant or none remains. A HandlerThread sends a heartbeat every 20 seconds, and
 * onDestroy leaves the call and notifies the server unless isStartSever is set.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.agora.openvcall.model.AGEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.ConstantApp;
import com.galsadex.mworkstation.agora.openvcall.ui.GridVideoViewContainer;
import com.galsadex.mworkstation.agora.openvcall.ui.VideoViewEventListener;
import com.galsadex.mworkstation.agora.propeller.UserStatusData;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChatVideoActivity extends VideoBaseActivity implements AGEventHandler,
        TCPCommunicationService.PushDataRingListener,
        TCPCommunicationService.PushDataListener {

    private static final String Tag = "ChatVideoActivity";

    private String channelName;
    private String docid;
    private GridVideoViewContainer mGridVideoViewContainer;
    private LinearLayout bottom_container;
    /**
     * Doctors in this call, as handed on to SelectVideoDoctorActivity2 and the floating voice
     * service; unknown remote uids and type 3 invites add to it, and type 2 and 4 messages remove
     * from it.
     */
    private ArrayList<OurDoctor> videoGroup = new ArrayList<>();
    private Handler looperHandler;
    /**
     * Records whether bottom_container is hidden: true means hidden, and each toggle flips it.
     */
    private boolean isFirstTouch = false;
    /**
     * Participants keyed by doctor id, which is also the RtcEngine uid; an entry whose have flag
     * is false has no stream yet.
     */
    private final HashMap<Integer, UserStatusData> mUidsList = new HashMap<>();
    /**
     * Holds at most one entry, the user shown full screen; it is cleared whenever the view
     * switches.
     */
    private final HashMap<Integer, UserStatusData> mbigVUidsList = new HashMap<>();
    /**
     * True while one user is full screen; during that time mHandler skips redrawing the full grid.
     */
    private boolean swithVideoView = false;
    /**
     * True once the call has been handed to the floating service or already left here; onDestroy
     * then skips leaving the channel and sending hand_down.
     */
    private boolean isStartSever;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_agora_chat;
    }


    @Override
    protected void setScreenOrientation() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are removed again in onDestroy.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        MyApplication.getInstance().registerPushListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initUIandEvent() {
        // The flag stays true until onDestroy resets it.
        MyApplication.CHATVIDEO = true;
        event().addEventHandler(this);
        docid = SharedPreferencesHelper.getInstance().getDocid();
        // Heartbeats run on this background looper; onDestroy removes the callback and quits it.
        HandlerThread looper = new HandlerThread(Tag);
        looper.start();
        looperHandler = new Handler(looper.getLooper());
        Intent intent = getIntent();
        // Callers must use the "ecHANEL" key; onVoiceMuteClicked passes the channel on with the
        // same key.
        channelName = intent.getStringExtra("ecHANEL");
        MyApplication.getInstance().setCurrentChannelName(channelName);
        videoGroup.clear();
        List<OurDoctor> video = intent.getParcelableArrayListExtra("video");
        if (video != null) {
            videoGroup.addAll(video);
        }
        // Invited doctors appear in the grid as placeholders before their video is decoded.
        for (OurDoctor d : videoGroup) {
            mUidsList.put(d.getDocid(), new UserStatusData(d.getDocid(), null, false, d.getDocpic(), 0));
        }

        // An empty encryption key and mode are passed.
        doConfigEngine("", "");

        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item) {
                UserStatusData userStatusData = (UserStatusData) item;
                // Only a user with a live stream can be toggled to or from full screen.
                if (userStatusData.have) {
                    if (swithVideoView) {
                        swithVideoView = false;
                        setSwithDefalut(swithVideoView);
                    } else {
                        swithVideoView = true;
                        swichFullScreenVideo(userStatusData, swithVideoView);
                    }
                }
            }

            @Override
            public void onItemsingleClick() {
                if (isFirstTouch) {
                    isFirstTouch = false;
                    bottom_container.setVisibility(View.VISIBLE);
                } else {
                    isFirstTouch = true;
                    bottom_container.setVisibility(View.GONE);
                }
            }
        });
        mGridVideoViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isFirstTouch) {
                            isFirstTouch = false;
                            bottom_container.setVisibility(View.VISIBLE);
                        } else {
                            isFirstTouch = true;
                            bottom_container.setVisibility(View.GONE);
                        }
                        break;
                }

                // Returning false lets the container's own touch handling, and so the item click
                // callbacks, still run.
                return false;
            }
        });
        bottom_container = (LinearLayout) findViewById(R.id.bottom_container);
        SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        surfaceV.setZOrderOnTop(false);
        surfaceV.setZOrderMediaOverlay(false);
        // docid must be a decimal integer string; Integer.valueOf throws NumberFormatException
        // otherwise, and the same value is the local uid in every message.
        UserStatusData userStatusData = mUidsList.get(Integer.valueOf(docid));
        if (userStatusData == null) {
            // If the local doctor was not in the invite list, a placeholder with an empty picture
            // is made.
            userStatusData = new UserStatusData(Integer.valueOf(docid), null, false, "", 0);
        }
        userStatusData.setmView(surfaceV);
        userStatusData.setHave(true);
        mUidsList.put(Integer.valueOf(docid), userStatusData);
        mGridVideoViewContainer.initViewContainer(this, mUidsList, swithVideoView);
        worker().preview(true, surfaceV, 0);
        // The call is joined with uid = docid, so peers and server messages refer to this doctor
        // by the same number.
        worker().joinChannel(channelName, Integer.valueOf(docid));
        // Sets full-screen layout flags and makes the volume keys control the voice-call stream.
        optional();
        initHeartbeat();
        // A delay of 0 sends the first heartbeat at once; initHeartbeat must run first or
        // heartbeatRunnable is still null.
        looperHandler.postDelayed(heartbeatRunnable, 0);
    }


    public void swichFullScreenVideo(UserStatusData item, boolean swithVideoView) {
        // The grid is rebuilt from a one-entry map, so only the chosen user is drawn.
        mbigVUidsList.clear();
        mbigVUidsList.put(item.getmUid(), item);
        mGridVideoViewContainer.initViewContainer(this, mbigVUidsList, swithVideoView);
    }

    public void setSwithDefalut(boolean swithVideoView) {
        mbigVUidsList.clear();
        // Rebuilds the grid from every participant.
        mGridVideoViewContainer.initViewContainer(this, mUidsList, swithVideoView);
    }

    private void optional() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 如果当前的activity是选择继续添加视频通话退出的 ，则继续退出选择继续添加视频通话页面
         */
        if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("SelectVideoDoctorActivity2")) {
            AppManager.getInstance().getTopActivity().finish();
        }
        /**
         * 如果没有转到语音悬浮窗服务，先退出视频并通知服务器
         */
        if (!isStartSever) {
            doLeaveChannel();
            event().removeEventHandler(this);
            hand_down();
        }
        // Clearing the flag makes sendHeartDocList send nothing, even if the runnable fires once
        // more.
        heartbeatEnabled = false;
        isStartSever = false;
        mUidsList.clear();
        videoGroup.clear();
        // Drops pending grid refreshes so none of them run after destroy.
        mHandler.removeCallbacksAndMessages(null);
        // The heartbeat callback is removed and the HandlerThread quit.
        looperHandler.removeCallbacks(heartbeatRunnable);
        looperHandler.getLooper().quit();
        MyApplication.CHATVIDEO = false;
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        MyApplication.getInstance().unregisterPushListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the call can only be left through the call controls or
            // a server event.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored index, with a default of 2.
        int profileIndex = pref.getInt("pref_profile_index", 2);
        // An index past the end of VIDEO_PROFILES is reset to 2 and saved; for example, with five
        // profiles a stored 7 exceeds 4 and becomes 2.
        if (profileIndex > ConstantApp.VIDEO_PROFILES.length - 1) {
            profileIndex = 2;

            // save the new value
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", profileIndex);
            editor.apply();
        }
        return profileIndex;
    }

    private void doConfigEngine(String encryptionKey, String encryptionMode) {
        int vProfile = ConstantApp.VIDEO_PROFILES[getVideoProfileIndex()];

        worker().configEngine(vProfile, encryptionKey, encryptionMode);
    }

    public void onCustomizedFunctionClicked(View view) {
        onSwitchCameraClicked();
    }

    private void onSwitchCameraClicked() {
        rtcEngine().switchCamera();
    }

    /**
     * 退出视频
     */
    private void doLeaveChannel() {
        // Leaves the channel first, then stops the local preview.
        worker().leaveChannel(channelName);
        worker().preview(false, null, 0);
    }


    /**
     * 结束视频
     *
     * @param view
     */
    public void onEndCallClicked(View view) {
        // Left false, so onDestroy also leaves the channel and sends hand_down to tell the server.
        isStartSever = false;
        worker().leaveChannel(channelName);
        sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));

        finish();
    }

    /**
     * 结束视频向服务器发送指令
     */
    public void hand_down() {
        VideoMsg videoMsg = new VideoMsg();
        // Type 4 with leavedoc set to this doctor; receiverPushRingData handles the same type for
        // other doctors leaving.
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(4);
        videoMsg.setRoomid(channelName);
        videoMsg.setLeavedoc(Integer.valueOf(docid));
        DataSender.getInstance().sendRingData(videoMsg);
    }

    /**
     * 开启语音服务
     *
     * @param view
     */
    public void onVoiceChatClicked(View view) {
        // Proceeds only when checkOverlayPermission returns true.
        if (CommonUtil.checkOverlayPermission(this)) {
            needWindow();
        }
    }

    public void needWindow() {
        // Set before finish so onDestroy neither leaves the channel nor sends hand_down, and the
        // call goes on in the floating service.
        isStartSever = true;
        event().removeEventHandler(this);
        // The floating service is given the same group and channel, so the call continues there.
        MyApplication.getInstance().stopWorkerThread();
        if (MyApplication.getInstance().getVoipFloatService() == null) {
            MyApplication.getInstance().stratVoipServer(videoGroup, channelName);

        } else {
            MyApplication.getInstance().getVoipFloatService().startServerViewAndVideo(videoGroup, channelName);
        }
        finish();
    }


    /**
     * 添加视频多人视频服务
     *
     * @param view
     */
    public void onVoiceMuteClicked(View view) {
        // The picker gets the current group and channel, with calling set to true.
        Intent intent = new Intent(this, SelectVideoDoctorActivity2.class);
        intent.putParcelableArrayListExtra("video", videoGroup);
        intent.putExtra("calling", true);
        intent.putExtra("ecHANEL", channelName);
        startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("chat", "==onNewIntent");
        List<OurDoctor> video = intent.getParcelableArrayListExtra("video");
        if (video != null) {
            // Only lists of more than one doctor are merged; ids already in the call are skipped
            // and new ones join as placeholders.
            if (video.size() > 1) {
                for (OurDoctor d : video) {
                    if (!mUidsList.containsKey(d.getDocid())) {
                        mUidsList.put(d.getDocid(), new UserStatusData(d.getDocid(), null, false, d.getDocpic(), 0));
                        videoGroup.add(d);
                    }
                }
                mGridVideoViewContainer.initViewContainer(this, mUidsList, false);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent after server membership changes. For example, in a two-doctor call a peer's
                // type 4 message leaves one entry here, so the call ends.
                case 0:
                    if (!swithVideoView) {
                        mGridVideoViewContainer.initViewContainer(ChatVideoActivity.this, mUidsList, false);
                    }
                    if (mUidsList.size() == 1 || mUidsList.size() == 0) {
                        ToastHint.getInstance().showHint("视频通话结束");
                        // Set because this path leaves the channel itself, so onDestroy does not
                        // leave again or send hand_down.
                        isStartSever = true;
                        doLeaveChannel();
                        event().removeEventHandler(ChatVideoActivity.this);
                        sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
                        finish();
                    }
                    break;
                // Sent after a remote stream is attached; it only redraws.
                case 1:
                    if (!swithVideoView) {
                        mGridVideoViewContainer.initViewContainer(ChatVideoActivity.this, mUidsList, false);
                    }
                    break;
            }
        }
    };


    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        // The remote video is rendered only after its first frame is decoded.
        Log.e("chatVideo", "==onFirstRemoteVideoDecoded==" + uid);
        doRenderRemoteUi(uid);
    }

    private void doRenderRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A callback that arrives while the screen is closing is ignored.
                if (isFinishing()) {
                    return;
                }

                SurfaceView surfaceV = RtcEngine.CreateRendererView(getApplicationContext());
                UserStatusData userStatusData = mUidsList.get(uid);
                // An unknown uid joins as a new entry and is also added to videoGroup with an
                // empty picture, so the group stays in step with the grid.
                if (userStatusData == null) {
                    userStatusData = new UserStatusData(uid, null, false, "", 0);
                    OurDoctor ourDoctor = new OurDoctor();
                    ourDoctor.setDocid(uid);
                    ourDoctor.setDocpic("");
                    videoGroup.add(ourDoctor);
                }
                userStatusData.setmView(surfaceV);
                userStatusData.setHave(true);
                mUidsList.put(uid, userStatusData);
                surfaceV.setZOrderOnTop(false);
                surfaceV.setZOrderMediaOverlay(false);

                // Binds the remote stream for this uid to the new surface before the grid redraw
                // is posted.
                rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                mHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
        Log.e("chatVideo", "==onJoinChannelSuccess" + uid);

    }


    @Override
    public void onUserOffline(final int uid, int reason) {
        Log.e("chatVideo", "==onUserOffline==" + uid);
        doRemoveRemoteUi(uid);
    }


    @Override
    public void onExtraCallback(final int type, final Object... data) {
        Log.e("chatVideo", "==onExtraCallback");
        // Engine callbacks are moved to the main thread before they touch the grid.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                doHandleExtraCallback(type, data);
            }
        });
    }

    private void doHandleExtraCallback(int type, Object... data) {
        int peerUid;

        switch (type) {
            case 6: {
                // Refreshes the grid without volume data.
                mGridVideoViewContainer.notifyUiChanged(mUidsList, null);
                break;
            }

            case 8: {
                // For this type, data[0] holds the engine's AudioVolumeInfo array.
                IRtcEngineEventHandler.AudioVolumeInfo[] infos = (IRtcEngineEventHandler.AudioVolumeInfo[]) data[0];

                if (infos.length == 1 && infos[0].uid == 0) { // local guy, ignore it
                    break;
                }

                // Maps remote uid to volume; uid 0 is always left out.
                HashMap<Integer, Integer> volume = new HashMap<>();

                for (IRtcEngineEventHandler.AudioVolumeInfo each : infos) {
                    peerUid = each.uid;
                    int peerVolume = each.volume;

                    if (peerUid == 0) {
                        continue;
                    }
                    volume.put(peerUid, peerVolume);
                }
                mGridVideoViewContainer.notifyUiChanged(mUidsList, volume);
                break;
            }
        }

    }

    private void doRemoveRemoteUi(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isFinishing()) {
                    return;
                }
                // 自己掉线时直接结束
                if (uid == Integer.valueOf(docid)) {
                    // Left false so onDestroy still leaves the channel and sends hand_down.
                    isStartSever = false;
                    finish();
                }
            }

        });

    }


    /**
     * 移除在该会中己经退出的医生
     *
     * @param docid
     */
    public void removeDoctor(int docid) {
        // An iterator is used so matching entries can be removed during the loop; every entry with
        // the id is removed, duplicates included.
        Iterator<OurDoctor> iterator = videoGroup.iterator();
        while (iterator.hasNext()) {
            OurDoctor d = iterator.next();
            if (docid == d.getDocid()) {
                iterator.remove();
            }
        }
    }


    /**
     * 发送消息应答
     *
     * @param type
     * @param text
     */
    public void sendMessage(int type, String text, int reply, VideoMsg incomingMsg) {
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(text);
        // Room and doctor list are copied from the incoming message, so the reply refers to the
        // same invitation.
        videoMsg.setRoomid(incomingMsg.getRoomid());
        videoMsg.setDoclst(incomingMsg.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);
    }

    /**
     * 服务器数据回调
     *
     * @param videoMsg
     */
    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        Log.e("videodata", "== receiverPushRingData" + videoMsg);
        if (videoMsg == null)
            return;
        // Type 0 messages are checked only for errors in the branches below.
        if (videoMsg.getType() != 0) {
            // Messages for this room, other than type 1, update membership.
            if (videoMsg.getRoomid().equals(channelName) && videoMsg.getType() != 1) {

                if (videoMsg.getRoomid().equals(channelName)) {
                    // A type 2 message with reply other than 1 removes that doctor.
                    if (videoMsg.getType() == 2 && videoMsg.getReply() != 1) {
                        removeDoctor(videoMsg.getDocid());
                        if (mUidsList.containsKey(videoMsg.getDocid())) {
                            mUidsList.remove(videoMsg.getDocid());
                        }
                    } else if (videoMsg.getType() == 4) {
                        removeDoctor(videoMsg.getLeavedoc());
                        if (mUidsList.containsKey(videoMsg.getLeavedoc())) {
                            mUidsList.remove(videoMsg.getLeavedoc());
                        }
                        // If the leaving doctor was shown full screen, full-screen mode is dropped
                        // so the next refresh redraws the whole grid.
                        if (mbigVUidsList.containsKey(videoMsg.getLeavedoc())) {
                            mbigVUidsList.remove(videoMsg.getLeavedoc());
                            swithVideoView = false;

                        }
                    } else if (videoMsg.getType() == 3) {
                        // New doctors join as placeholders; the redraw comes from the message
                        // posted below.
                        addDoctorsToCall(videoMsg.getDoclst());
                    }
                }
                // Posted for every message that reached this branch, including types not matched
                // above, so any of them can end a call that has one participant or none.
                mHandler.obtainMessage(0).sendToTarget();
            } else if (videoMsg.getType() == 1 || videoMsg.getType() == 3) {
                //其他会议的邀请，回复正在会议中
                sendMessage(2, "用户正在其他会议中", 3, videoMsg);
            }
        } else if (videoMsg.getErrorCode() == 12) {
            // Error code 12 ends the call along the same path as mHandler message 0.
            ToastHint.getInstance().showHint(videoMsg.getErrMsg());
            isStartSever = true;
            doLeaveChannel();
            event().removeEventHandler(ChatVideoActivity.this);
            sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
            finish();
        } else if (!TextUtils.isEmpty(videoMsg.getErrMsg())) {
            ToastHint.getInstance().showHint(videoMsg.getErrMsg());
        }
    }

    /**
     * 添加多人服务的医生
     *
     * @param doctorIds
     */
    public void addDoctorsToCall(List<Integer> doctorIds) {

        for (Integer docId : doctorIds) {
            // Ids already in the call are skipped; the grid is not redrawn here.
            if (!mUidsList.containsKey(docId)) {
                OurDoctor addDoctor = new OurDoctor();
                addDoctor.setDocid(docId);
                addDoctor.setDocpic("");
                mUidsList.put(docId, new UserStatusData(docId, null, false, addDoctor.getDocpic(), 0));
                videoGroup.add(addDoctor);
            }
        }
    }

    /**
     * Cleared in onDestroy to stop any further heartbeat sends.
     */
    private boolean heartbeatEnabled = true;
    private Runnable heartbeatRunnable = null;

    public void initHeartbeat() {
        // Built only once, so repeated calls reuse the same runnable and do not start a second
        // chain.
        if (heartbeatRunnable == null) {
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    sendHeartDocList();
                    // Reposts itself on the background looper every 20 seconds until onDestroy
                    // removes it and quits the looper.
                    looperHandler.postDelayed(this, 20 * 1000);
                }
            };
        }
    }

    /**
     * 心跳发送
     */

    public void sendHeartDocList() {
        if (heartbeatEnabled) {
            VideoMsg heartDoc = new VideoMsg();
            heartDoc.setDocid(Integer.valueOf(docid));
            // Type 5 heartbeat for this room, with a doctor list that holds only the local doctor.
            heartDoc.setType(5);
            heartDoc.setRoomid(channelName);
            List<Integer> doctemp = new ArrayList<>();
            doctemp.add(Integer.valueOf(docid));
            heartDoc.setDoclst(doctemp);
            DataSender.getInstance().sendRingData(heartDoc);
        }
    }


    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        // A dropped TCP connection closes the screen; isStartSever is left false, so onDestroy
        // still leaves the channel and sends hand_down.
        if (sosMsgList.getErrorCode() == TCPCommunicationService.ErrorCode_Dropline) {
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
            isStartSever = false;
            finish();
        }

    }
}
