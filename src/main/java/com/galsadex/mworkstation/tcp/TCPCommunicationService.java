/*
 * Keeps a logged-in TCP session with a push server as an Android service and turns server packets
 * into callbacks for app screens. Outgoing login, heartbeat and video-signalling packets are built
 * in reusable EmergencyMessageHeader objects and handed to an EmergencySockPacketTransmitter,
 * which reports back through onPacketSent and onPacketReceived. Incoming bytes are dispatched on
 * their packet type, and JSON payloads are parsed with Gson into SosMsgList or VideoMsg for two
 * listener lists. After a successful login reply, a runnable on a private HandlerThread sends
 * heartbeats every 30 seconds. Network callbacks and failed sends reset this state and log in
 * again with credentials reloaded from shared preferences.
 */
package com.galsadex.mworkstation.tcp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.utils.DeviceUuidUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the transmitter's requester, so send results and received packets arrive in onPacketSent
 * and onPacketReceived, and as the network listener's callback, so connectivity changes arrive in
 * networkAvailable and networkError.
 */
public class TCPCommunicationService extends Service implements EmergencyPacketRequester, EmergencyNetworkConnectivityListener.NetStatuscallback {
    private static final String Tag = "TCPCommunicationService";
    /**
     * These values are written into the packet_type field of outgoing headers and matched in
     * msgDispense; 16 is used both for the login request and for the server's login reply.
     */
    private static final int PACKET_TYPE_HEART_LOGIN = 16;
    private static final int PACKET_TYPE_HEARTBEAT = 17;
    private static final int PACKET_TYPE_VIDEODATA = 21;
    private static final int PACKET_TYPE_SERVICEVIDEODATA = 22;
    private static final int PACKET_TYPE_SERVICEDATA = 48;
    private static final int PACKET_TYPE_LOGOUT = 49;
    private static final int PACKET_TYPE_CHECK = 20;
    /**
     * 心跳包发送间隔（毫秒）
     */
    public static final int TCP_TIMEOUT = 30 * 1000;
    /**
     * Filled by loadUser and nulled by clearUser; mDocid goes into every header built by
     * packGenericHeaderFields, and checkSocketPacket also uses it.
     */
    private String mUsername;
    private String mPwd;
    private String mDocid;

    /**
     * 心跳包的PacketID
     */
    private int mHBPacketID;
    /**
     * 服务器反馈的心跳包PacketID
     */
    private int mRE_HBPacketID;

    /**
     * Each header object is built once in initialize and reused for every packet of its kind,
     * which is why each build starts with clear().
     */
    private EmergencyMessageHeader loginheadHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginFormat;
    private EmergencyMessageHeader heartBeatHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat heartBeatFormat;
    private EmergencyMessageHeader serviceDataPushHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat serviceDataPushFormat;
    /**
     * Builds the probe packet from the docid that socketSurvival uses to test whether the
     * connection is still alive.
     */
    private CheckSocketPacket checkSocketPacket;
    private String deviceUuid;
    private SharedPreferences sp;
    /**
     * Both listener lists are guarded by synchronizing on the list itself during add, remove and
     * snapshot.
     */
    private List<PushDataListener> mPushDataListeners;
    private List<PushDataRingListener> mPushDataRingListener;
    private Gson mGson;
    /**
     * Bound to the HandlerThread's looper, so the heartbeat loop and checkState run in order on
     * one background thread.
     */
    private Handler mHandler;
    private EmergencySockPacketTransmitter pushSender;
    private EmergencyNetworkConnectivityListener networkListener;
    boolean is2File = true;
    /**
     * 标示有没有登陆
     */
    private volatile boolean heartLogin = false;
    /**
     * Despite its name, this header parses every incoming packet in onPacketReceived, not only
     * login replies.
     */
    private EmergencyMessageHeader loginheadRspHeader;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginRspFormat;

    /**
     * SUCCESS is also the value compared against the transmitter's error and reason codes in
     * onPacketSent and onPacketReceived.
     */
    public static final int SUCCESS = 0;
    public static final int ErrorCode_UserName = 1;
    public static final int ErrorCode_Password = 2;
    public static final int ErrorCode_Dropline = 4;
    public static final String TCP_ACTION = "com.galsadex.mCPC.tcp.tcpcommunicationservice";

    private final IBinder mBinder = new LocalBinder();
    private Runnable hertRunnable = null;
    /**
     * Maps the packet id of a sent signalling packet to its type (1 or 3) so the matching server
     * reply can be flagged; it is emptied by resetHeart and networkAvailable.
     */
    private LinkedHashMap<Integer, Integer> packetIdCheckMap = new LinkedHashMap();
    /**
     * Separate sequence for video-signalling packets, independent of mHBPacketID; both restart
     * from 0 when the heartbeat is reset.
     */
    private int ringPacketId;

    /**
     * Lets clients in the same process that bind to the service call its public methods directly.
     */
    public class LocalBinder extends Binder {
        public TCPCommunicationService getService() {
            return TCPCommunicationService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The return value comes from the base Service, which asks the system to recreate the
        // service after it is killed.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    /**
     * Runs once from onCreate, before any send or receive can happen, so every header, list and
     * handler used elsewhere exists by the time callbacks arrive.
     */
    private void initialize() {
        mGson = new Gson();
        // Gives DataSendHelper a reference to this service, so other code can reach it without
        // binding.
        DataSendHelper.getInstance().setTcp(this);

        sp = SharedPreferencesHelper.getInstance().getsp();
        pushSender = new EmergencySockPacketTransmitter();
        // Registering before starting the send task ensures the transmitter has a requester to
        // report results to.
        pushSender.registerRequester(this);
        pushSender.initsendTask();
        // The thread must be started before getLooper is called when the handler is built, because
        // HandlerThread returns a null looper for a thread that is not running.
        HandlerThread mPushHandlerThread = new HandlerThread(Tag);
        mPushHandlerThread.start();

        checkSocketPacket = new CheckSocketPacket();
        mHandler = new Handler(mPushHandlerThread.getLooper());
        deviceUuid = new DeviceUuidUtil(this).getDeviceUuid();
        networkListener = MyApplication.getInstance().getNetworkListener();
        // From here on, connectivity changes call networkAvailable or networkError.
        networkListener.registerNetCallBack(this);
        mPushDataListeners = new ArrayList<>();
        mPushDataRingListener = new ArrayList<>();
        // Each format is looked up by its string key; the push-notification header is shared by
        // incoming service data and by outgoing sendRingData packets.
        loginFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_user_login");
        loginheadHeader = new EmergencyMessageHeader(loginFormat);

        loginRspFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_user_login");
        loginheadRspHeader = new EmergencyMessageHeader(loginRspFormat);

        heartBeatFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_send_heartbeat");
        heartBeatHeader = new EmergencyMessageHeader(heartBeatFormat);

        serviceDataPushFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_service_push_notification");
        serviceDataPushHeader = new EmergencyMessageHeader(serviceDataPushFormat);
    }

    /**
     * Sends only when the stored login flag is true and a docid was loaded; otherwise nothing is
     * sent and heartLogin stays false.
     */
    public void login() {
        if (loadUser() && mDocid != null) {
            sendLoginPacket();
        }
    }

    /**
     * Until a successful login reply sets heartLogin, a heartbeat tick only tries to log in again.
     * Ids come from the same counter as login, so a login sent with id 0 leaves the counter at 1
     * and the first heartbeat carries id 1.
     */
    public void sendHeartBeatPacket() {
        if (!heartLogin) {
            restLogin();
        } else {
            Log.e("sendHeartPacket_check", "sendHeartBeatPacket");
            // False leaves out the device token, which only login packets carry.
            packGenericHeaderFields(heartBeatHeader, false);
            heartBeatHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_HEARTBEAT);
            heartBeatHeader.packField("emergency.header.field.packet_id", mHBPacketID);
            // The length is packed after every other field so getLength reflects the full header,
            // replacing the 0 placeholder set by packGenericHeaderFields.
            heartBeatHeader.packField("emergency.header.field.package_length", heartBeatHeader.getLength() - 2);
            byte[] bytes = heartBeatHeader.getBytes();
            pushSender.sendPacket(bytes);
            int len = heartBeatHeader.getLength() - 2;
            log2File("心跳包", "len = " + len + "bytes = " + bytes.length + "mHBPacketID = " + mHBPacketID);
            // Incremented only after the send call, so the id just sent is the one recorded in the
            // log.
            mHBPacketID++;
        }
    }

    /**
     * Builds a login header with the device token, username and password, sends it, and advances
     * the shared id counter. Any exception inside, including a missing credential, is caught and
     * logged, and no packet is sent.
     */
    public void sendLoginPacket() {
        try {
            packGenericHeaderFields(loginheadHeader, true);
            loginheadHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_HEART_LOGIN);
            loginheadHeader.packField("emergency.header.field.packet_id", mHBPacketID);
            // loadUser reloads the stored credentials. If they are still missing, the getBytes
            // call below throws, and the catch logs it without sending anything.
            if (mUsername == null || mPwd == null) {
                loadUser();
                log2File(Tag, "packGenericHeaderFields", new NullPointerException("mUsername == null || mPwd == null"));
            }
            // The length field holds the UTF-8 byte count, not the character count, so an ASCII
            // name such as "ab" gives 2.
            byte[] temp = mUsername.getBytes("UTF-8");
            loginheadHeader.packField("emergency.header.field.username_length", temp.length);
            loginheadHeader.packField("emergency.header.field.username", temp);
            temp = mPwd.getBytes("UTF-8");
            loginheadHeader.packField("emergency.header.field.password_md5_digest", temp);
            loginheadHeader.packField("emergency.header.field.password_MD5_digest_length", temp.length);
            // Packed last so the computed length includes the username and password fields.
            loginheadHeader.packField("emergency.header.field.package_length", loginheadHeader.getLength() - 2);
            pushSender.sendPacket(loginheadHeader.getBytes());
            // Login and heartbeat share this counter, so after a login with id 0 the heartbeat
            // loop continues from 1.
            mHBPacketID++;
            Log.e("sendRing", "登录包发送");
        } catch (Exception e) {
            log2File(Tag, "sendLoginPacket", e);
        }
    }

    /**
     * 生成心跳包包头字段
     *
     * @param packet  要填充的数据包
     * @param isLogin 是否为登录包（登录包带设备标识）
     */
    private void packGenericHeaderFields(EmergencyMessageHeader packet, boolean isLogin) {
        try {
            // Clearing first is required because the header objects are reused, so fields from the
            // previous packet must not leak into this one. The type and id set below are defaults
            // that callers overwrite.
            packet.clear();
            packet.packField("emergency.header.field.identifier", 31399);
            packet.packField("emergency.header.field.package_length", 0);
            packet.packField("emergency.header.field.version", 1);
            packet.packField("emergency.header.field.unused ", 0);
            packet.packField("emergency.header.field.packet_type", PACKET_TYPE_HEARTBEAT);
            packet.packField("emergency.header.field.packet_id", 0);
            byte[] temp;
            // The device token is added only for login packets and only when a device UUID was
            // obtained.
            if (isLogin && deviceUuid != null) {
                temp = deviceUuid.getBytes("UTF-8");
                packet.packField("emergency.header.field.deviceToken_length", temp.length);
                packet.packField("emergency.header.field.deviceToken", temp);
            }
            // If the docid is still null after reloading, the getBytes call throws, the catch logs
            // it, and the header is left without docid fields.
            if (mDocid == null) {
                loadUser();
                log2File(Tag, "packGenericHeaderFields", new NullPointerException("mDocid == null"));
            }
            temp = mDocid.getBytes("UTF-8");
            packet.packField("emergency.header.field.docid_length", temp.length);
            packet.packField("emergency.header.field.docid", temp);
        } catch (Exception e) {
            log2File(Tag, "sendLoginPacket", e);
        }
    }

    /**
     * 注册警情推送的监听器
     *
     * @param listener 监听器
     */
    public void registerPushDataListener(PushDataListener listener) {
        // Null and already-registered listeners are ignored, so a listener is notified at most
        // once per message.
        if (listener != null && !mPushDataListeners.contains(listener)) {
            synchronized (mPushDataListeners) {
                mPushDataListeners.add(listener);
            }
        }
    }

    /**
     * 注册视频推送的监听器
     *
     * @param listener 监听器
     */
    public void registerPushRingDataListener(PushDataRingListener listener) {
        if (listener != null && !mPushDataRingListener.contains(listener)) {
            synchronized (mPushDataRingListener) {
                mPushDataRingListener.add(listener);
            }
        }
    }

    /**
     * 取消注册警情推送的监听器
     *
     * @param listener 监听器
     */
    public void unregisterPushDataListener(PushDataListener listener) {
        // Removing a null or unregistered listener does nothing.
        if (listener != null && mPushDataListeners.contains(listener)) {
            synchronized (mPushDataListeners) {
                mPushDataListeners.remove(listener);
            }
        }
    }


    /**
     * 取消注册视频的监听器
     *
     * @param listener 监听器
     */
    public void unregisterPushRingDataListener(PushDataRingListener listener) {
        if (listener != null && mPushDataRingListener.contains(listener)) {
            synchronized (mPushDataRingListener) {
                mPushDataRingListener.remove(listener);
            }
        }
    }

    /**
     * 通知警情注册的监听器收到推送消息
     *
     * @param pushData 推送消息
     */
    public void notifyPushDataListenerResult(SosMsgList pushData) {
        // The list is copied under the lock and the listeners are called outside it, so a callback
        // can register or unregister listeners without a ConcurrentModificationException and
        // without holding the lock. Listeners run on whichever thread triggered the notification.
        PushDataListener[] listeners;
        synchronized (mPushDataListeners) {
            listeners = mPushDataListeners.toArray(new PushDataListener[0]);
        }
        for (PushDataListener l : listeners) {
            l.receiverPushData(pushData);
        }
    }

    /**
     * 通知视频的监听器收到推送消息
     *
     * @param videoMsg 推送消息
     */
    public void notifyPushDataListenerResult(VideoMsg videoMsg) {
        // Same snapshot-then-call pattern as the alarm overload, so video listeners may also
        // change the list during a callback.
        PushDataRingListener[] listeners;
        synchronized (mPushDataRingListener) {
            listeners = mPushDataRingListener.toArray(new PushDataRingListener[0]);
        }
        for (PushDataRingListener l : listeners) {
            l.receiverPushRingData(videoMsg);
        }
    }

    /**
     * 接收心跳包数据
     *
     * @param header 包头数据
     */
    private void receiveHeartBeatRspFromServer(EmergencyMessageHeader header) {
        // Stores the packet id echoed by the server. For video replies this value is what
        // receiveDataFromRinfServer looks up in packetIdCheckMap.
        mRE_HBPacketID = header.getIntField("emergency.header.field.packet_id");
        log2File("接收服务器心跳包的反馈", "mRE_HBPacketID = " + mRE_HBPacketID + "++++mHBPacketID=" + mHBPacketID);
    }

    /**
     * 心跳逻辑的初始化过程
     */
    private void hertInint() {
        // The runnable is created once and reused, so removeCallbacks in resetHeart always targets
        // the same object that was posted.
        if (hertRunnable == null) {
            hertRunnable = new Runnable() {
                @Override
                public void run() {
                    log2File("发送心跳", "mRE_HBPacketID = " + mHBPacketID + "++++mHBPacketID=" + mHBPacketID);
                    sendHeartBeatPacket();
                    //启动心跳包发送定时器
                    mHandler.postDelayed(this, TCP_TIMEOUT);
                }
            };
        }
    }

    /**
     * 接收登录反馈信息
     *
     * @param header 数据包包头
     */
    private void receiveLoginRspFromServer(EmergencyMessageHeader header) {
        // Error 0 starts the heartbeat, 2 or 4 stops it and tells listeners, and any other code,
        // such as 1, triggers a fresh login when the network is up.
        int error = header.getIntField("emergency.header.field.error_code");
        if (error == SUCCESS) {
            // 切换登录状态为true
            log2File("receiveLoginRspFromServer", "登录成功开始心跳机制");
            // The runnable must exist before it is posted. With a 0 delay, the first heartbeat
            // runs on the handler thread as soon as it is free, so the flag is set first.
            hertInint();
            heartLogin = true;
            // 启动心跳包发送定时器
            mHandler.postDelayed(hertRunnable, 0L);
        } else {
            // A wrong password and a login elsewhere are both reported to listeners as code 4 with
            // an empty message. Only the heartbeat is reset, and no new login is sent.
            if (error == ErrorCode_Dropline || error == ErrorCode_Password) {
                sendErrorMsg(ErrorCode_Dropline, "");
                resetHeart();
            } else {
                restLogin();
            }
        }
    }

    // sessionid过期后 (8)
    // 用户信息错误 (1) (2)
    //用户已在别处登录  (4)
    public void sendErrorMsg(int error, String errMsg) {
        // Error notices travel through the alarm listener list as a SosMsgList that carries only a
        // code and a message; video listeners do not receive them.
        SosMsgList sosMsgList = new SosMsgList();
        sosMsgList.setErrorCode(error);
        sosMsgList.setErrorMsg(errMsg);
        notifyPushDataListenerResult(sosMsgList);
    }

    /**
     * Resets the sender and heartbeat, then forgets the cached credentials. The next login reloads
     * them through loadUser.
     */
    private void checkOut() {
        Log.e("parsePushMsg", "checkOut");
        pushSender.reset();
        resetHeart();
        clearUser();
    }


    /**
     * 接收推送消息并分类
     *
     * @param header 数据包数据包头
     */
    private void receiveDataFromServer(EmergencyMessageHeader header) {
        // The payload is decoded as UTF-8 JSON into a SosMsgList. A null or empty payload is
        // skipped. An empty message list makes get(0) throw, so listeners are not notified and the
        // exception is only logged.
        try {
            log2File("receiveDataFromServer", "收到推送");
            byte[] msg = header.getByteArrayField("emergency.header.field.data");
            if (msg != null && msg.length > 0) {
                String content = new String(msg, "UTf-8");
                ViseLog.e("push data:" + content);
                SosMsgList sosMsgList = mGson.fromJson(content, SosMsgList.class);
                SosMsg sosMsg = sosMsgList.getMsglst().get(0);
                Log.e("getpushmsg", "receiveDataFromServer : " + sosMsg.getType());
                notifyPushDataListenerResult(sosMsgList);
            }
        } catch (Exception e) {
            log2File("receiveDataFromServer", e.getMessage(), e);
        }
    }

    @Override
    public void onPacketSent(int error) {
        // A failed send makes the transmitter probe the socket with a check packet built from the
        // current docid.
        if (error == SUCCESS) {
            // 数据包发送成功
            pushSender.receivePacket(0, false);
        } else {
            pushSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid));
        }
    }

    /**
     * Does nothing when the network is down; networkAvailable retries once connectivity returns.
     * Otherwise it clears all session state before sending a new login.
     */
    private void restLogin() {
        if (networkListener.networkIsAvailable()) {
            resetHeart();
            login();
        }
    }

    /**
     * 停止心跳包的启动
     */
    public void resetHeart() {
        // Zeroing both id counters and clearing the check map makes the next session start
        // numbering at 0. Setting heartLogin to false turns the next heartbeat tick into a login
        // attempt.
        mHandler.removeCallbacks(hertRunnable);
        pushSender.reset();
        mHBPacketID = 0;
        ringPacketId = 0;
        mRE_HBPacketID = 0;
        packetIdCheckMap.clear();
        heartLogin = false;
    }

    @Override
    public synchronized void onPacketReceived(int reason, byte[] result) {
        Log.e("sendRing", "收到推送＝＝onPacketReceived" + reason);
        if (reason == SUCCESS && result != null) {
            loginheadRspHeader.clear();
            loginheadRspHeader.setBytes(result);
            msgDispense(loginheadRspHeader, result);
        } else {
            pushSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid));
            restLogin();
        }
    }

    /**
     * Reads the type from loginheadRspHeader, which onPacketReceived has just filled from the same
     * bytes, so any other caller must load that header first.
     */
    public void msgDispense(EmergencyMessageHeader result, byte[] bytes) {
        int packetType = loginheadRspHeader.getIntField("emergency.header.field.packet_type");
        Log.e("TestHeart", "心跳接收数据  ： " + packetType);
        switch (packetType) {
            case PACKET_TYPE_HEARTBEAT:
                receiveHeartBeatRspFromServer(loginheadRspHeader);
                break;
            case PACKET_TYPE_HEART_LOGIN:
                receiveLoginRspFromServer(loginheadRspHeader);
                break;
            case PACKET_TYPE_LOGOUT:
                receiveLogoutRspFromServer();
                break;
            case PACKET_TYPE_SERVICEDATA:
                // Service data is parsed again with the push format because that layout defines
                // the data field read by receiveDataFromServer.
                serviceDataPushHeader.clear();
                serviceDataPushHeader.setBytes(bytes);
                receiveDataFromServer(serviceDataPushHeader);
                break;
            case PACKET_TYPE_SERVICEVIDEODATA:
                serviceDataPushHeader.clear();
                serviceDataPushHeader.setBytes(bytes);
                receiveDataFromRinfServer(serviceDataPushHeader, packetType);
                break;
            case PACKET_TYPE_VIDEODATA:
                // Records the reply's packet id before the same bytes are reparsed into
                // loginheadRspHeader for the error code. For example, sendRingData with type 1 and
                // id 5 stores 5→1, and a reply with id 5 marks the VideoMsg with heart type 1.
                receiveHeartBeatRspFromServer(loginheadRspHeader);
                loginheadRspHeader.clear();
                loginheadRspHeader.setBytes(bytes);
                receiveDataFromRinfServer(loginheadRspHeader, packetType);
                break;
            // Any other type, including PACKET_TYPE_CHECK, is ignored.
            default:
                break;
        }
    }

    /**
     * 处理接收退出的反馈信息
     */
    private void receiveLogoutRspFromServer() {
        // Clears the session and credentials before notifying, so listeners that react by logging
        // in again start from a clean state.
        checkOut();
        SosMsgList sosMsgList = new SosMsgList();
        sosMsgList.setErrorCode(ErrorCode_Dropline);
        sosMsgList.setErrorMsg("用户已在别处登录");
        ToastHint.getInstance().showHint("当前用户已掉线,请重新登录");
        notifyPushDataListenerResult(sosMsgList);
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps network callbacks from starting a new login during teardown.
        // Quitting the looper ends the HandlerThread and drops any pending heartbeat.
        super.onDestroy();
        networkListener.unregisterNetCallBack(this);
        checkOut();
        mHandler.getLooper().quit();
    }

    /**
     * Only tears down the local session; no logout packet is sent to the server.
     */
    public void logout() {
        checkOut();
    }

    protected void log2File(String Tag, String content, Exception e) {
    }

    protected void log2File(String Tag, String content) {
    }

    /**
     * Overwrites all three fields from preferences on every call. The result is the stored login
     * flag, not whether the fields are non-null.
     */
    private boolean loadUser() {
        mUsername = SharedPreferencesHelper.getInstance().getDocName();
        mPwd = SharedPreferencesHelper.getInstance().getPassword();
        mDocid = SharedPreferencesHelper.getInstance().getDocid();
        return SharedPreferencesHelper.getInstance().isLogin();
    }

    private void clearUser() {
        mUsername = null;
        mPwd = null;
        mDocid = null;
    }

    /**
     * Posting to the handler thread keeps this check in order with the heartbeat loop. A
     * connection that is down, or a failed probe while logged in, leads to restLogin.
     */
    public void checkState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDocid == null) {
                    loadUser();
                }
                if (!networkListener.networkIsAvailable() || !heartLogin) {
                    restLogin();
                } else {
                    if (!pushSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid))) {
                        restLogin();
                    }
                }

            }
        });
    }

    @Override
    public void networkAvailable(int netType) {
        // Acts only when the stored login flag is set and no session is active. It resets the id
        // counters and the check map, then logs in.
        if (loadUser()) {
            if (!heartLogin) {
                log2File("EmergencyNetworkConnectivityListener", "恢复网络重新建立连接");
                mHBPacketID = 0;
                ringPacketId = 0;
                packetIdCheckMap.clear();
                restLogin();
            }
        }
    }

    @Override
    public void networkError() {
        // Also nulls the credentials, so the next login depends on loadUser reading them back from
        // preferences.
        checkOut();
    }

    /**
     * Builds the signalling header by hand, without the docid or device-token fields. It sends
     * only when the stored login flag is set and the data is non-empty; null data throws and is
     * logged.
     */
    public void sendRingData(byte[] data, int type) {
        try {
            if (loadUser() && data.length > 0) {
                serviceDataPushHeader.clear();
                serviceDataPushHeader.packField("emergency.header.field.identifier", 31399);
                serviceDataPushHeader.packField("emergency.header.field.package_length", 0);
                serviceDataPushHeader.packField("emergency.header.field.version", 1);
                serviceDataPushHeader.packField("emergency.header.field.unused ", 0);
                serviceDataPushHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_VIDEODATA);
                serviceDataPushHeader.packField("emergency.header.field.packet_id", ringPacketId);
                serviceDataPushHeader.packField("emergency.header.field.data_length", data.length);
                serviceDataPushHeader.packField("emergency.header.field.data", data);
                // Packed after the data so the length includes the payload; for example, after the
                // header has grown by 10 bytes of data, the stored value is getLength minus 2.
                serviceDataPushHeader.packField("emergency.header.field.package_length", serviceDataPushHeader.getLength() - 2);
                // Recording the id before sending guarantees the entry exists by the time the
                // server reply is checked.
                if (type == 1 || type == 3) { // 是否是发起呼叫或停止视频的心跳返回包
                    packetIdCheckMap.put(ringPacketId, type);
                }
                pushSender.sendPacket(serviceDataPushHeader.getBytes());
                // Incremented after the send, so the map key matches the id actually sent.
                ringPacketId++;
                Log.e("sendRing", "信令包发送");
            }
        } catch (Exception e) {
            Log.e("sendRing", "sendRingData", e);
        }
    }

    /**
     * 接收视频传回的数据
     */
    private void receiveDataFromRinfServer(EmergencyMessageHeader header, int packetType) {
        // Video-server replies carry only an error code, which is turned into a VideoMsg;
        // access-server replies carry a JSON VideoMsg in the data field.
        try {
            switch (packetType) {    // 判断是服务器直接返回的数据还是接入网关返回的数据
                case PACKET_TYPE_VIDEODATA:// 视频服务器
                    try {
                        int errcode = header.getIntField("emergency.header.field.error_code");
                        Log.e("receiverPushRingData", "==15receiveDataFromRinfServer" + errcode);
                        // Code 4 and any unlisted code notify nobody, and code 8 only starts a new
                        // login. Every other listed code produces a VideoMsg with a fixed message.
                        switch (errcode) {
                            case SUCCESS: // 成功
                                VideoMsg videoMsg1 = new VideoMsg();
                                videoMsg1.setErrorCode(errcode);
                                // Entries are never removed on a match, so a later reply that
                                // reuses a recorded id is also flagged until the map is cleared.
                                if (packetIdCheckMap.containsKey(mRE_HBPacketID)) {
                                    videoMsg1.setHeartType(1);
                                }
                                notifyPushDataListenerResult(videoMsg1);
                                break;
                            case ErrorCode_Dropline: // 掉线
                                break;
                            case 8: // session过期
                                restLogin();
                                break;
                            case ErrorCode_UserName:
                            // Codes 1 and 2 share one message, and the original code is kept in
                            // the VideoMsg.
                            case ErrorCode_Password:
                                VideoMsg videoMsg2 = new VideoMsg();
                                videoMsg2.setErrorCode(errcode);
                                videoMsg2.setErrMsg("用户名跟密码错误");
                                notifyPushDataListenerResult(videoMsg2);
                                break;
                            case 3:
                            case 5:
                            case 7:
                                VideoMsg videoMsg3 = new VideoMsg();
                                videoMsg3.setErrorCode(errcode);
                                videoMsg3.setErrMsg("网络链接错误");
                                notifyPushDataListenerResult(videoMsg3);
                                break;
                            case 11:
                                VideoMsg videoMsg4 = new VideoMsg();
                                videoMsg4.setErrorCode(errcode);
                                videoMsg4.setErrMsg("视频通话已存在，无法发起新会议");
                                notifyPushDataListenerResult(videoMsg4);
                                break;
                            case 6:
                            case 9:
                            case 10:
                            case 13:
                                VideoMsg videoMsg5 = new VideoMsg();
                                videoMsg5.setErrorCode(errcode);
                                videoMsg5.setErrMsg("数据错误格式错误");
                                notifyPushDataListenerResult(videoMsg5);
                                break;
                            case 12:
                                VideoMsg videoMsg6 = new VideoMsg();
                                videoMsg6.setErrorCode(errcode);
                                videoMsg6.setErrMsg("视频通话结束");
                                notifyPushDataListenerResult(videoMsg6);
                                break;
                            case 14:
                                VideoMsg videoMsg7 = new VideoMsg();
                                videoMsg7.setErrorCode(errcode);
                                videoMsg7.setErrMsg("视频通话人员超出上限");
                                notifyPushDataListenerResult(videoMsg7);
                                break;
                        }
                    } catch (Exception e) {
                        Log.e("sendRing", e.getMessage());
                    }
                    break;
                case PACKET_TYPE_SERVICEVIDEODATA: // 接入服务器
                    // A null or empty payload sends nothing. A JSON parse failure is caught by the
                    // outer catch and only logged.
                    byte[] msg = header.getByteArrayField("emergency.header.field.data");
                    if (msg != null && msg.length > 0) {
                        String content = new String(msg, "UTf-8");
                        VideoMsg videoMsg = mGson.fromJson(content, VideoMsg.class);
                        Log.e("receiverPushRingData", "==16receiveDataFromRinfServer" + videoMsg.getType());
                        notifyPushDataListenerResult(videoMsg);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("sendRing", e.getMessage());
        }
    }


    /**
     * Receives alarm pushes and error notices, told apart by the SosMsgList error code; it is
     * called on whatever thread delivered the packet.
     */
    public interface PushDataListener {
        void receiverPushData(SosMsgList pushData);
    }

    /**
     * Receives both video-server error replies and access-server VideoMsg payloads through the
     * same method.
     */
    public interface PushDataRingListener {
        void receiverPushRingData(VideoMsg pushData);
    }

}
