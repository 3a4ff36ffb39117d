/*
 * Keeps a video call going as a small draggable overlay window while the full call screen is
 * closed. A client binds through LocalBinder and calls startServerViewAndVideo, which stores the
 * group and channel, registers for engine events, shows the overlay and starts a heartbeat that
 * repeats every 20 seconds. Engine callbacks, ring pushes and SOS pushes update two shared lists:
 * mUidsList of channel uids and videoGroup of doctors. Message 1 on mHander checks those lists and
 * ends the call when too few people remain. stopVoipServerAndDissView undoes everything, and
 * tapping the overlay hands the call back to ChatVideoActivity.
 */
package com.galsadex.mworkstation.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.ChatVideoActivity;
import com.galsadex.mworkstation.agora.openvcall.model.AGEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.EngineConfig;
import com.galsadex.mworkstation.agora.openvcall.model.MyEngineEventHandler;
import com.galsadex.mworkstation.agora.openvcall.model.WorkerThread;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.utils.handler.HandlerUtil;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoipFloatService extends Service implements AGEventHandler, TCPCommunicationService.PushDataRingListener, TCPCommunicationService.PushDataListener {

    private final static String TAG = " FloatService";
    private String channelName;
    /**
     * Decides whether stopVoipServerAndDissView sends a type-4 leave message naming this doctor;
     * each path that stops the call sets it first.
     */
    private boolean isSendPack;

    /**
     * Gives bound clients the service instance itself, so they can call its public methods
     * directly instead of sending intents.
     */
    public class LocalBinder extends Binder {
        public VoipFloatService getService() {

            return VoipFloatService.this;

        }

    }

    private android.view.WindowManager mWindowManager;
    private android.view.View mFloatView;
    private int mFloatWinWidth;
    private int mFloatWinHeight;
    private int mFloatWinMarginTop;
    private int mFloatWinMarginRight;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * mLastX/mLastY hold the previous touch point for incremental drags; mStartX/mStartY hold the
     * press point, used to tell a tap from a drag.
     */
    private int mLastX = 0;
    private int mLastY = 0;
    private int mStartX = 0;
    private int mStartY = 0;
    private ImageView call_image;
    private TextView call_status;
    /**
     * Uids believed to be in the channel, seeded from the group's docids and grown by engine
     * callbacks; its size drives the end-of-call check.
     */
    private List<Integer> mUidsList = new ArrayList<>();
    private ArrayList<OurDoctor> videoGroup = new ArrayList<OurDoctor>();
    private String docid;


    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so pushes reach the service for its whole
        // lifetime, but receiverPushRingData and receiverPushData act only while
        // MyApplication.WINDOWFLOOD is true.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        MyApplication.getInstance().registerPushListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void initEvent(ArrayList<OurDoctor> videoGroup, String channelName) {
        addDoctor(videoGroup);
        initHeartbeat();
        // A zero delay sends the first heartbeat at once; the runnable then posts itself again
        // every 20 seconds.
        mHander.postDelayed(heartbeatRunnable,0);
    }

    private void doLeaveChannel() {
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    /**
     * Runs on the main thread so it can touch the overlay views. Message 0 shows the in-call icon
     * and text, and message 1 re-checks whether the call should end.
     */
    private Handler mHander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case  0:
                    call_image.setBackgroundResource(R.mipmap.calling);
                    call_status.setText("正在通话");
                    call_status.setTextColor(getResources().getColor(R.color.green));

                    break;
                case 1:
                    // Ends only when at most one uid is left and videoGroup has at most one
                    // doctor. With videoGroup at 3 and mUidsList at 1, nothing happens until
                    // pushes shrink the group.
                    if (mUidsList.size() == 1 || mUidsList.size() == 0){
                        if(videoGroup.size()>1){
                            return;
                        }
                        ToastHint.getInstance().showHint("视频会议结束");
                        // The path here sends no leave message, and the ending broadcast tells
                        // other components that the call is over.
                        isSendPack=false;
                        stopVoipServerAndDissView();
                        sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
                    }
                    break;
            }
        }
    };

    private final IBinder mBinder = new LocalBinder();
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    /**
     * Must run before any stop or heartbeat path, because they parse docid with Integer.valueOf
     * and a missing or non-numeric id throws. The group is copied into videoGroup, so later edits
     * to the caller's list don't affect it.
     */
    public void startServerViewAndVideo(ArrayList<OurDoctor> group, String channelName) {
        heartbeatEnabled=true;
        videoGroup.clear();
        videoGroup.addAll(group);
        this.channelName = channelName;
        event().addEventHandler(this);
        docid = SharedPreferencesHelper.getInstance().getDocid();
        createWindowManager();
        MyApplication.WINDOWFLOOD = true;
        initEvent(videoGroup, channelName);
    }

    /**
     * Teardown order: stop engine events, clear uids, remove the overlay, drop every pending
     * handler message and the heartbeat, send the leave message if wanted, leave the channel, then
     * clear the global flag so pushes are ignored.
     */
    public void stopVoipServerAndDissView() {
        event().removeEventHandler(this);
        mUidsList.clear();
        removeFloatView();
        mHander.removeCallbacksAndMessages(null);
        mHander.removeCallbacks(heartbeatRunnable);
        if (isSendPack) {
            VideoMsg videoMsg = new VideoMsg();
            videoMsg.setDocid(Integer.valueOf(docid));
            videoMsg.setType(4);
            videoMsg.setRoomid(channelName);
            videoMsg.setLeavedoc(Integer.valueOf(docid));
            DataSender.getInstance().sendRingData(videoMsg);
        }
        doLeaveChannel();
        MyApplication.WINDOWFLOOD = false;
        heartbeatEnabled=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        MyApplication.getInstance().unregisterPushListener(this);
    }

    private void createWindowManager() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metric);

        // Uses the shorter screen side, so the size is the same in portrait and landscape.
        int windowWidth = metric.widthPixels < metric.heightPixels ? metric.widthPixels : metric.heightPixels;

        // For example, 720 gives 240×320 (3:4), 1080 gives 360×450 (4:5), and 1440 gives 360×450
        // because a quarter is taken above 1080.
        if (windowWidth <= 720) {
            mFloatWinWidth = windowWidth / 3;
            mFloatWinHeight = mFloatWinWidth * 4 / 3;
        } else if (windowWidth > 720 && windowWidth <= 1080) {
            mFloatWinWidth = windowWidth / 3;
            mFloatWinHeight = mFloatWinWidth * 5 / 4;
        } else if (windowWidth > 1080) {
            mFloatWinWidth = windowWidth / 4;
            mFloatWinHeight = mFloatWinWidth * 5 / 4;
        }
        mFloatWinMarginTop = (int) getResources().getDimension(R.dimen.rkcloud_av_floatwin_margintop);
        mFloatWinMarginRight = (int) getResources().getDimension(R.dimen.rkcloud_av_floatwin_marginright);

        mLayoutParams = new WindowManager.LayoutParams();
        // A phone-level window that never takes focus and lets touches outside it pass to the apps
        // beneath.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With RIGHT|TOP gravity, x is the distance from the right edge, so the margin constants
        // place it in from the top-right corner.
        mLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        mLayoutParams.windowAnimations = android.R.style.Animation_Translucent;
        mLayoutParams.x = mFloatWinMarginRight;
        mLayoutParams.y = mFloatWinMarginTop;
        mLayoutParams.width = mFloatWinWidth;
        mLayoutParams.height = mFloatWinHeight;
        createFloatView();
    }

    private void createFloatView() {
        mFloatView = LayoutInflater.from(this).inflate(R.layout.foolt_window_view, null);
        call_image = (ImageView) mFloatView.findViewById(R.id.foolt_flag);
        call_status = (TextView) mFloatView.findViewById(R.id.foolttext);
        mWindowManager.addView(mFloatView, mLayoutParams);
        ShadowViewHelper.bindShadowHelper(new ShadowProperty().setShadowColor(getResources().getColor(R.color.help_button_view)).setShadowRadius(10).setShadowDx(10).setShadowDy(10), mFloatView);
        // Shows the in-call state as soon as the overlay appears, before any join callback
        // arrives.
        mHander.obtainMessage(0).sendToTarget();
        mFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mStartX = mLastX = (int) event.getRawX();
                    mStartY = mLastY = (int) event.getRawY();
                } else if (MotionEvent.ACTION_UP == action) {
                    int x = (int) event.getRawX() - mStartX;
                    int y = (int) event.getRawY() - mStartY;
                    // A release more than 5 px from the press point counts as a drag and is
                    // consumed, so onClick doesn't fire; smaller moves return false and the click
                    // goes through.
                    if (Math.abs(x) > 5 || Math.abs(y) > 5) {
                        return true;
                    }
                } else if (MotionEvent.ACTION_MOVE == action) {
                    int x = (int) event.getRawX() - mLastX;
                    int y = (int) event.getRawY() - mLastY;
                    // x counts from the right edge, so it is decreased when the finger moves
                    // right. A 30 px move right takes x from 40 to 10, while y grows downward as
                    // usual.
                    mLayoutParams.x = mLayoutParams.x - x;
                    mLayoutParams.y = mLayoutParams.y + y;
                    mWindowManager.updateViewLayout(mFloatView, mLayoutParams);
                    mLastX = (int) event.getRawX();
                    mLastY = (int) event.getRawY();
                }
                return false;
            }
        });
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No leave message is sent, because the call carries on in ChatVideoActivity,
                // which gets the channel under "ecHANEL" and the group under "video".
                // stopVoipServerAndDissView then calls doLeaveChannel a second time.
                isSendPack=false;
                doLeaveChannel();
                maxZoomToChatVideoActivity();
                stopVoipServerAndDissView();
            }
        });
    }

    private void removeFloatView() {
        // Guards against a stop before the overlay was ever created.
        if (mFloatView != null && null != mWindowManager) {
            mWindowManager.removeViewImmediate(mFloatView);
        }
    }

    private void maxZoomToChatVideoActivity() {
        Intent i = new Intent(VoipFloatService.this, ChatVideoActivity.class);
        i.putExtra("ecHANEL", channelName);
        i.putParcelableArrayListExtra("video", videoGroup);
        // A service has no task of its own, so starting an activity from it needs NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    protected final WorkerThread worker() {
        return MyApplication.getInstance().getWorkerThread();
    }

    protected final EngineConfig config() {
        return MyApplication.getInstance().getWorkerThread().getEngineConfig();
    }

    /**
     * Returns the event handler of the application's worker thread, creating the thread only when
     * none exists yet. Both start and stop go through here, so they use the same worker thread.
     */
    protected final MyEngineEventHandler event() {

        if (MyApplication.getInstance().getWorkerThread() == null) {
            MyApplication.getInstance().initWorkerThread();
        }
        return MyApplication.getInstance().getWorkerThread().eventHandler();
    }

    @Override
    public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
        Log.e("chatVideo", "==onFirstRemoteVideoDecoded+++server");
        doRenderRemoteUi(uid);
    }

    @Override
    public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
        Log.e("chatVideo", "==onJoinChannelSuccess++server");
        // Records this device's own uid once, on the UI thread, and refreshes the overlay state.
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mUidsList.contains(uid)) {
                    mUidsList.add(uid);
                }
                mHander.obtainMessage(0).sendToTarget();
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, int reason) {
        Log.e("chatVideo", "==onUserOffline++server");
        doRemoveRemoteUi(uid);
    }


    private void doRemoveRemoteUi(final int uid) {

        // Acts only when the uid that went offline equals this doctor's docid. It then sends a
        // leave message and tears down; other users going offline change nothing here.
        if (uid == Integer.valueOf(docid)) {
            isSendPack=true;
            stopVoipServerAndDissView();
        }
    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
        Log.e("chatVideo", "==onExtraCallback++server");
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doHandleExtraCallback(type, data);
            }
        });
    }

    private void doHandleExtraCallback(int type, Object... data) {
        switch (type) {
            default:
                break;
        }
    }


    private void doRenderRemoteUi(final int uid) {
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread so mUidsList is changed on the same thread as the handler
                // that reads it. Only a new uid triggers the end-of-call check.
                if (!mUidsList.contains(uid)) {
                    mUidsList.add(uid);
                    mHander.obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Seeds mUidsList with the group's docids, skipping ones already present, so members count
     * before their video arrives.
     */
    public void addDoctor(ArrayList<OurDoctor> videoGroup) {
        for (OurDoctor doctor : videoGroup) {
            if (!mUidsList.contains(doctor.getDocid())) {
                mUidsList.add(doctor.getDocid());

            }
        }
    }

    public void removeDoctor(int docid) {
        // Removes through the iterator so every matching entry can be dropped during the loop
        // without a ConcurrentModificationException.
        for (Iterator<OurDoctor> items = videoGroup.iterator(); items.hasNext(); ) {
            OurDoctor item = items.next();
            if (docid == item.getDocid()) {
                items.remove();
            }
        }
    }

    /**
     * Builds a reply that keeps the incoming message's room and doctor list but names this doctor
     * as sender, with the given type, reply code and text.
     */
    public void sendMessage(int type, String text, int reply, VideoMsg msg) {
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(text);
        videoMsg.setRoomid(msg.getRoomid());
        videoMsg.setDoclst(msg.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);

    }

    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        Log.e("viopserver", "voipserver== receiverPushRingData" + videoMsg);
        if (MyApplication.WINDOWFLOOD) {
            if (videoMsg != null) {
                // Type 0 messages only end the call when errorCode is 12, with no leave message
                // sent; any other type 0 is ignored.
                if (videoMsg.getType() == 0) {
                    if (videoMsg.getErrorCode() == 12) {
                        ToastHint.getInstance().showHint(videoMsg.getErrMsg());
                        isSendPack = false;
                        stopVoipServerAndDissView();
                        sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
                    }
                    return;
                }
                // Handles messages for the current room, except type 1. Type 1, and type 3 for
                // another room, fall to the else branch and get a type-2 reply with reply code 3.
                if (videoMsg.getRoomid().equals(channelName) && videoMsg.getType() != 1) {
                    if (videoMsg.getRoomid().equals(channelName)) {
                        // The (Integer) casts make remove(Object) remove the uid itself, not the
                        // element at that index. Type 2 uses the sender's docid, while type 4
                        // removes the sender from videoGroup but uses getLeavedoc for mUidsList.
                        if (videoMsg.getType() == 2 && videoMsg.getReply() != 1) {
                            removeDoctor(videoMsg.getDocid());
                            if (mUidsList.contains(videoMsg.getDocid())) {
                                mUidsList.remove((Integer) (videoMsg.getDocid()));
                            }

                        } else if (videoMsg.getType() == 4) {
                            removeDoctor(videoMsg.getDocid());
                            if (mUidsList.contains(videoMsg.getLeavedoc())) {
                                mUidsList.remove((Integer) (videoMsg.getLeavedoc()));
                            }
                        } else if (videoMsg.getType() == 3) {
                            addDoctorsToCall(videoMsg.getDoclst());
                        }
                    }
                    // After any change to the current room, message 1 re-checks whether too few
                    // participants remain.
                    mHander.obtainMessage(1).sendToTarget();
                } else if (videoMsg.getType() == 1 || videoMsg.getType() == 3) {
                    //不在当前会议
                    sendMessage(2, "用户正在其他会议中", 3, videoMsg);
                }
            }
        }
    }


    /**
     * Adds a placeholder doctor with an empty picture for each id not yet in mUidsList. The check
     * is against mUidsList, not videoGroup, and the ids are not added to mUidsList.
     */
    public void addDoctorsToCall(List<Integer> doctorIds) {
        for (Integer docId : doctorIds) {
            if (!mUidsList.contains(docId)) {
                OurDoctor ourDoctor = new OurDoctor();
                ourDoctor.setDocid(docId);
                ourDoctor.setDocpic("");
                videoGroup.add(ourDoctor);
            }
        }
    }


    /**
     * Gates sendHeartDocList: it is set in startServerViewAndVideo and cleared at the end of
     * teardown, so a heartbeat that still runs sends nothing.
     */
    private boolean heartbeatEnabled = true;

    public void initHeartbeat() {
        // The runnable is created once and reused by later calls, so
        // removeCallbacks(heartbeatRunnable) in teardown always targets the same instance.
        if (heartbeatRunnable == null){
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    sendHeartDocList();
                    mHander.postDelayed(this, 20000);
                }
            };
        }
    }

    Runnable heartbeatRunnable;

    public void sendHeartDocList() {
        Log.e("viopserver", "====sendHeartDocList");
        if (heartbeatEnabled) {
            VideoMsg videoMsg = new VideoMsg();
            // The heartbeat is type 5 with the current room and a doctor list holding only this
            // doctor's id.
            videoMsg.setDocid(Integer.valueOf(docid));
            videoMsg.setType(5);
            videoMsg.setRoomid(channelName);
            List<Integer> doclist = new ArrayList<>();
            doclist.add(Integer.valueOf(docid));
            videoMsg.setDoclst(doclist);
            DataSender.getInstance().sendRingData(videoMsg);
        }
    }
    /**
     * Lets a bound client end the call and announce the departure with a leave message.
     */
    public void stopServer(){
        isSendPack=true;
        stopVoipServerAndDissView();
    }

    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        if (MyApplication.WINDOWFLOOD) {
            // An SOS push with errorCode 4 ends the call, and unlike the handler's path, it also
            // sends the leave message.
            if (sosMsgList.getErrorCode().intValue() == TCPCommunicationService.ErrorCode_Dropline) {
                ToastHint.getInstance().showHint("视频通话结束");
                isSendPack=true;
                stopVoipServerAndDissView();
                sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
            }
        }
    }
}
