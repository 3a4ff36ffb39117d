/*
 * Incoming-call screen for a video consultation. It shows the caller, plays a ring tone and ends
 * in one of three ways: accept (opens ChatVideoActivity), refuse, or a 40-second timeout.
 * initUIandEvent sets the global CALLRING flag, registers for pushed ring messages, builds the
 * invited-doctor list from the VideoMsg extra, starts the ring and the timer, and fetches the
 * roster to find the caller's name and picture. Pushed messages for the same room keep
 * roomDoctors and activeDoctorIds up to date, and once activeDoctorIds is empty the call is
 * treated as over. Each user action sends a reply through DataSender, and onDestroy unregisters,
 * stops the ring and clears the flag.
 */
package com.galsadex.mworkstation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.fragment.SearchDialogFragment;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.record.BluetoothUtils;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.RingCallPlayer;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 收到视频邀请的振铃界面
 */
public class CallRingActivity extends VideoBaseActivity implements View.OnClickListener, TCPCommunicationService.PushDataRingListener {

    private static final String Tag = "CallRingActivity";
    private VideoMsg videoMsg;
    private String docid;
    /**
     * Doctors in the room, with only docid filled in; passed to ChatVideoActivity on accept.
     * Rebuilt from each doclst and shrunk by removeDoctor.
     */
    private ArrayList<OurDoctor> roomDoctors = new ArrayList<>();
    /**
     * Ids of doctors counted as active in the call, seeded with the caller's id. When this list
     * becomes empty the ringing screen closes.
     */
    private ArrayList<Integer> activeDoctorIds = new ArrayList<>();

    @BindView(R.id.caller_name)
    protected TextView caller_name;
    @BindView(R.id.image_call)
    protected ImageButton entry;
    @BindView(R.id.image_refuse)
    protected ImageButton refuse;
    @BindView(R.id.video_caller)
    protected ImageView video_caller;
    /**
     * Runs on the HandlerThread created in initUIandEvent and carries only the timeout runnable.
     */
    private Handler mHandler;
    /**
     * NewHandler that writes the caller's name and picture into the views.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the UI thread, so it is bound to the main looper; getDoctors' callback posts
        // the caller's data to it.
        handler = new NewHandler(this);
        //发送广播隐藏搜索界面
        sendBroadcast(new Intent(SearchDialogFragment.ACTION_DIMISS_SEARCH_DIALOG));
    }

    @Override
    protected void initUIandEvent() {
        //全局量状态为正在接听
        MyApplication.CALLRING = true;
        // Routes pushed ring messages to receiverPushRingData; onDestroy unregisters this
        // listener.
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);
        HandlerThread mthread = new HandlerThread(Tag);
        mthread.start();
        // The 40000 ms timeout is posted on this background handler after the ring starts, and
        // onDestroy removes it.
        mHandler = new Handler(mthread.getLooper());
        initData();
        initView();
        //播放电话铃音
        RingCallPlayer.getinstance().startCallRing();
        //启动延时
        mHandler.postDelayed(runnable, 40000);
        //获取会诊医生列表
        getDoctors();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Audio is taken off the SCO link and switched to A2DP before the ring tone starts.
        BluetoothUtils.getInstance().stopSco();
        BluetoothUtils.getInstance().switchA2DP();
        docid = SharedPreferencesHelper.getInstance().getDocid();
        // The extra must be present, because getDoclst is called on it right away and the room id
        // and caller id are read from it later.
        videoMsg = (VideoMsg) getIntent().getSerializableExtra("videomsg");
        //获取会诊医生列表
        roomDoctors.clear();
        // Each invited id becomes a placeholder OurDoctor with an empty picture path; names and
        // pictures are not filled in here.
        for(int docid : videoMsg.getDoclst()) {
            OurDoctor doc = new OurDoctor();
            doc.setDocid(docid);
            doc.setDocpic("");
            roomDoctors.add(doc);
        }
        // 发起医生处理
        if (!activeDoctorIds.contains(videoMsg.getDocid())) {
            activeDoctorIds.add(videoMsg.getDocid());
        }
    }

    /**
     * 初始化xml控件
     */
    private void initView() {
        entry.setOnClickListener(this);
        refuse.setOnClickListener(this);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.call_ring;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can end only through the two buttons, the timeout or a
        // pushed message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        //播放完成暂停
        RingCallPlayer.getinstance().stopCallRing();
        // The ring is stopped for any click before the reply is sent.
        switch (v.getId()) {
            case R.id.image_refuse:
                // Sends a type 2 reply with reply code 2 and a refusal text. The ending broadcast
                // is sent before this screen closes.
                sendMessage(2, "用户主动拒绝", 2, videoMsg);
                ToastHint.getInstance().showHint("已挂断");
                sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
                CallRingActivity.this.finish();
                break;
            case R.id.image_call:
                // Reply code 1 marks acceptance; nextChat then closes this screen and opens the
                // video chat.
                sendMessage(2, "同意", 1, videoMsg);
                // 跳转到视频聊天界面
                nextChat();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // SCO is stopped on every exit path, including accept, refuse, timeout and a remote end.
        BluetoothUtils.getInstance().stopSco();
    }

    /**
     * 接收来自服务器推送的视频消息
     *
     * @param msg
     */
    @Override
    public void receiverPushRingData(VideoMsg msg) {
        if (msg != null) {
            // Type 0 carries only a server result; a non-zero error code is shown as a toast and
            // no list changes.
            if (msg.getType() == 0) {
                if (msg.getErrorCode() != 0) {
                    ToastHint.getInstance().showHint(msg.getErrMsg());
                }
            } else if (videoMsg.getRoomid().equals(msg.getRoomid()) && msg.getType() != 1) {
                if (videoMsg.getRoomid().equals(msg.getRoomid())) {
                    if (msg.getType() == 2) {
                        // Type 2 is a doctor's reply: any reply other than 1 removes that doctor,
                        // and reply 1 adds their id to the active set.
                        if (msg.getReply() != 1) {
                            removeDoctor(msg.getDocid());
                        } else if (msg.getReply() == 1) {
                            activeDoctorIds.add(msg.getDocid());
                        }
                    } else if (msg.getType() == 4) {
                        // Type 4 names the departing doctor through getLeavedoc rather than
                        // getDocid.
                        removeDoctor(msg.getLeavedoc());
                    } else if (msg.getType() == 3) {//收到更新医生列表消息
                        // Type 3 rebuilds the room list from doclst but leaves activeDoctorIds
                        // unchanged.
                        roomDoctors.clear();
                        for(int docid : msg.getDoclst()) {
                            OurDoctor doc = new OurDoctor();
                            doc.setDocid(docid);
                            doc.setDocpic("");
                            roomDoctors.add(doc);
                        }
                    }
                    // Checked after every message for this room. When no doctor is counted as
                    // active, the screen ends like a refusal but sends no reply.
                    if (activeDoctorIds.size() == 0) {
                        RingCallPlayer.getinstance().stopCallRing();
                        ToastHint.getInstance().showHint("视频会议结束");
                        sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
                        CallRingActivity.this.finish();
                    }
                }
            } else if (msg.getType() == 1 || msg.getType() == 3) {
                //自己正在其他房间，回复视频邀请或者增加医师消息
                sendMessage(2, "用户正在其他会议中", 3, msg);
            }
        }
    }

    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        roomDoctors.clear();
        activeDoctorIds.clear();
        // Removing the timeout and any other queued work keeps the timeout from firing after the
        // screen is gone.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.getLooper().quit();
        handler.removeCallbacksAndMessages(null);
        // Resets the flag set in initUIandEvent.
        MyApplication.CALLRING = false;
        RingCallPlayer.getinstance().stopCallRing();
    }

    /**
     * 定时器（40S）自动退出
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            RingCallPlayer.getinstance().stopCallRing();
            // Reply code 4 with a timeout text, sent in this user's name to the ringing room.
            sendMessage(2, "用户超时未接听", 4, videoMsg);
            sendBroadcast(new Intent(MyApplication.VIDEO_MSG_ENDING));
            CallRingActivity.this.finish();
        }
    };

    /**
     * @param type      消息类型
     * @param text
     * @param reply     是否同意视频
     * @param incomingMsg
     */
    public void sendMessage(int type, String text, int reply, VideoMsg incomingMsg) {
        // A fresh message is built under this user's id, with only roomid and doclst copied from
        // incomingMsg. This lets the "busy" reply (code 3) go to the room of the incoming message
        // rather than the ringing one.
        VideoMsg videoMsg = new VideoMsg();
        // The stored doctor id must be a decimal string; otherwise Integer.valueOf throws
        // NumberFormatException.
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(text);
        videoMsg.setRoomid(incomingMsg.getRoomid());
        videoMsg.setDoclst(incomingMsg.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);
    }

    /**
     * finish is called first, and the new activity is still started in the same call with
     * BaseActivity's slide-in animation.
     */
    public void nextChat() {
        //跳转
        finish();
        //进入会诊视频界面
        Intent i = new Intent(this, ChatVideoActivity.class);
        i.putExtra("ecHANEL", videoMsg.getRoomid());
        // The current room list, with only ids filled in, is handed to the video screen.
        i.putParcelableArrayListExtra("video", roomDoctors);
        startActivity(i);
    }

    /**
     * Drops every entry with this id from roomDoctors. The activeDoctorIds removal sits inside the
     * loop, so it runs only while roomDoctors has at least one entry.
     */
    public void removeDoctor(int docid) {
        Iterator<OurDoctor> iterator = roomDoctors.iterator();
        while (iterator.hasNext()) {
            OurDoctor entity = iterator.next();
            if (docid == entity.getDocid()) {
                iterator.remove();
            }
            if (activeDoctorIds.contains(docid)) {
                // The cast selects remove(Object), so the id is removed by value and not used as
                // an index; removing 5 from [5, 9] leaves [9].
                activeDoctorIds.remove((Object) docid);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class NewHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep a finished activity alive; once the
         * activity is collected, messages are ignored.
         */
        private WeakReference<CallRingActivity> mActivity;

        public NewHandler(CallRingActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallRingActivity activity = mActivity.get();
            if (activity != null) {
                OurDoctor ourDoctor = (OurDoctor) msg.obj;
                // The view fields are nulled by unbind in onDestroy, so a message arriving after
                // destroy changes nothing.
                if (ourDoctor != null && caller_name != null && video_caller != null) {
                    // A missing name shows as empty text. The picture URL is API_HOST plus docpic,
                    // with ic_header shown while loading and on failure, and it is cropped to a
                    // circle.
                    caller_name.setText(TextUtils.isEmpty(ourDoctor.getDocname()) ? "" : ourDoctor.getDocname());
                    //医生头像赋值
                    Glide.with(CallRingActivity.this)
                            .load(ViseConfig.API_HOST + ourDoctor.getDocpic())
                            .fitCenter()
                            .placeholder(R.mipmap.ic_header)
                            .error(R.mipmap.ic_header)
                            .bitmapTransform(new GlideCircleTransform(CallRingActivity.this))
                            .crossFade()
                            .into(video_caller);
                }
            }
        }
    }

    /**
     * 从网络获取医生列表
     */
    private List<OurDoctor> getDoctors() {
        ArrayList<OurDoctor> mDoctors = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        // The ringing room's id is sent as meid, so the roster returned is that of this call.
        params.put("meid", videoMsg.getRoomid());
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
            @Override
            public void onError(Request request, Exception e) {
                CallRingActivity.this.hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        List<OurDoctor> doctorList = response.getDocList();
                        if (doctorList != null && doctorList.size() > 0) {
                            for (OurDoctor doctor : doctorList) {
                                // Only the entry whose id matches the caller is forwarded, as a
                                // message whose obj is that doctor.
                                if (doctor.getDocid() == videoMsg.getDocid()) {
                                    handler.obtainMessage(0, doctor).sendToTarget();
                                }
                            }
                        }
                    } else {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                }
            }
        });
        return mDoctors;
    }
}
