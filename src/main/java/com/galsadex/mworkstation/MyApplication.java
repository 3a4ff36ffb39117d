/*
 * Central application object that starts the app's background services, keeps state shared by all
 * screens, and routes pushed server messages. onCreate binds the TCP push service, the audio
 * recording service and the keep-alive service. It also schedules a one-minute alarm whose
 * receiver rebinds the TCP service or asks it to check its state. When the TCP service connects,
 * two listeners are attached: one stores and notifies on emergency messages, and one turns
 * incoming video calls into a CallRingActivity. Activities read shared static flags, the current
 * and recording emergencies, and per-emergency unread counts through getInstance.
 */
package com.galsadex.mworkstation;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.iflytek.cloud.SpeechUtility;
import com.galsadex.mworkstation.activity.CallRingActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.agora.openvcall.model.WorkerThread;
import com.galsadex.mworkstation.common.ViseContext;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.http.HttpRequestManager;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.server.GrayService;
import com.galsadex.mworkstation.server.VoipFloatService;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.EmergencyNetworkConnectivityListener;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CrashHandler;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.NotficationsHelper;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.video.JianXiCamera;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application implements EmergencyNetworkConnectivityListener.NetStatuscallback {


    private List<ManualInputEntity> mBindDeviceList;
    private Emergency mRecordingEmergency;
    private static MyApplication instance;
    private TCPCommunicationService mTcpService;
    private boolean isUpdate;
    public static volatile boolean aidShow = false;
    /**
     * Id of the emergency the user is currently inside; 0 means none. Pushes for this id skip the
     * database and unread counter and only refresh notifications.
     */
    public static volatile long sosid = 0;
    public static volatile long joinedEmergencyId = -1;
    /**
     * Overwritten with the emergency id of every CREATE_EMERGENCY push, whichever doctor created
     * it.
     */
    public static long currentShowID = -1L;
    long currrentTime;
    private HttpRequestManager requestManager;
    public EmergencyNetworkConnectivityListener mNetworkListener;
    private SharedPreferencesHelper helper;
    private AudioServer recordServer;
    private NotficationsHelper notficationsFactory;
    private GrayService grayService;
    /**
     * 声网视频多人
     */
    private ArrayList<OurDoctor> mgroup;
    private String channleName;
    private WorkerThread mWorkerThread;

    /**
     * Assigning here makes getInstance non-null as soon as the process builds the Application,
     * before attachBaseContext and onCreate run.
     */
    public MyApplication() {
        instance = this;
    }

    /**
     * Binding completes asynchronously, so mTcpService stays null until this callback runs. Both
     * push listeners are attached only here, and any failure in the cast or registration triggers
     * another bind attempt.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mTcpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                TCPCommunicationService.LocalBinder binder = (TCPCommunicationService.LocalBinder) service;
                mTcpService = binder.getService();
                // mTcpService must already be assigned, because registerPushListener silently does
                // nothing while it is null.
                registerPushListener(pushDataListener);
                getTcpService().registerPushRingDataListener(pushDataRingListener);
            } catch (Exception e) {
                startTCPService();
            }
        }
    };
    /**
     * Same pattern as the TCP connection: the reference is stored on connect, another bind is
     * attempted if the cast fails, and the reference is cleared on disconnect so getGrayService
     * rebinds.
     */
    private ServiceConnection grayServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                GrayService.LocalBinder binder = (GrayService.LocalBinder) service;
                grayService = binder.getService();
            } catch (Exception e) {
                startGrayService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            grayService = null;
        }
    };
    /**
     * Holds the recording service once bound. getRecordServer returns null until
     * onServiceConnected has run, and again after a disconnect.
     */
    private ServiceConnection recordServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                AudioServer.LocalBinder binder = (AudioServer.LocalBinder) service;
                recordServer = binder.getService();
            } catch (Exception e) {
                startRecordServer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recordServer = null;
        }
    };

    /**
     * The floating video view starts only after the bind completes, using the group and channel
     * that stratVoipServer saved before binding. Exceptions are swallowed without rebinding, so a
     * failed start leaves voipFloatService possibly set but idle.
     */
    private ServiceConnection voipServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                VoipFloatService.LocalBinder binder = (VoipFloatService.LocalBinder) service;
                voipFloatService = binder.getService();
                //观摩视频
                voipFloatService.startServerViewAndVideo(mgroup, channleName);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voipFloatService = null;
        }
    };
    /**
     * Non-null only between voipServerConn's connect and disconnect callbacks. pushDataListener
     * parses its channel name as an emergency id to decide whether a removal or end message
     * concerns the running video.
     */
    private VoipFloatService voipFloatService;
    private SosMsg mVideoMsg;
    private String currentChannelName;
    public static boolean WINDOWFLOOD = false ;

    public List<ManualInputEntity> getBindDeviceList() {
        return mBindDeviceList;
    }

    public Emergency getRecordingEmergency() {
        return mRecordingEmergency;
    }

    public void setRecordingEmergency(Emergency recordingEmergency) {
        mRecordingEmergency = recordingEmergency;
    }

    public static boolean CHATVIDEO = false ;
    public static boolean CALLRING = false ;
    /**
     * A video session counts as busy if any of the three static flags is set; this class only
     * reads them. While busy, incoming video rings are dropped and one-key list refreshes are
     * skipped.
     */
    public boolean isVideoBusy() {
        if (CALLRING || CHATVIDEO || WINDOWFLOOD) {
            return true ;
        }
        return false ;
    }

    public void setVideoMsg(SosMsg videoMsg) {
        mVideoMsg = videoMsg;
    }

    public SosMsg getVideoMsg() {
        return mVideoMsg;
    }


    /**
     * Gates addNotification. reLogin clears it so no notifications appear after a forced logout
     * until setNotification(true) is called again.
     */
    private boolean isNotification = true;

    public Emergency getCurrentEmergency() {
        return mCurrentEmergency;
    }

    public void setCurrentEmergency(Emergency currentEmergency) {
        mCurrentEmergency = currentEmergency;
    }

    private Emergency mCurrentEmergency;

    /**
     * Order matters. The crash handler goes first so it is in place before the rest runs. The
     * network listener is started before the services that consult it. startAlarmPush must come
     * after startTCPService because its receiver assumes a bind has been attempted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //初始化全局异常捕获
        CrashHandler.getInstance().init(this);
        requestManager = new HttpRequestManager();
        NetConfig.updateBasePath();
        Stetho.initializeWithDefaults(this);
        notficationsFactory = new NotficationsHelper(this);
        mNetworkListener = new EmergencyNetworkConnectivityListener(getApplicationContext());
        mNetworkListener.startListening();
        registAttachBroacast();
        startTCPService();
        startRecordServer();
        ViseContext.getInstance().init(this);
        //tcp service alarm定时启动
        startAlarmPush();
        initX5Static();
        // Starts empty; getBindDeviceList hands out this same list instance.
        mBindDeviceList = new ArrayList<>();
        //开启灰色保活
        startGrayService();
        initSmallVideo();
        //SDK初始化
        SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID");
    }

    /**
     * MultiDex must be installed here, before onCreate, so classes held in secondary dex files can
     * be loaded by everything that follows.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }



    /**
     * Handles the auto-bind loop: pushDataListener sends ATTAH_DEVIE_ATION with the emergency id,
     * and attachDeviceReceiver reacts to it.
     */
    public void registAttachBroacast() {
        IntentFilter devicefilter = new IntentFilter();
        devicefilter.addAction(ATTAH_DEVIE_ATION);
        // Only senders holding the app's own signature permission reach the receiver.
        registerReceiver(attachDeviceReceiver, devicefilter, getPackageName() + ".permission.NOTIFICATION", null);
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public HttpRequestManager getRequestManager() {
        return requestManager;
    }

    public String getCurrentChannelName() {
        return currentChannelName;
    }

    public void setCurrentChannelName(String currentChannelName) {
        this.currentChannelName = currentChannelName;
    }

    /**
     * Only saves the arguments and binds. The video actually starts in
     * voipServerConn.onServiceConnected, which reads mgroup and channleName.
     */
    public void stratVoipServer(ArrayList<OurDoctor> mygroup, String channelName) {
        this.mgroup = mygroup;
        channleName = channelName;
        ComponentName comp = new ComponentName(getPackageName(), VoipFloatService.class.getName());
        Intent runNotice = new Intent(this, VoipFloatService.class);
        runNotice.setComponent(comp);
        bindService(runNotice, voipServerConn, BIND_AUTO_CREATE);
    }

    public VoipFloatService getVoipFloatService() {
        return voipFloatService;
    }

    /**
     * Does nothing if the service was never bound. The service is not unbound, so voipFloatService
     * keeps its reference after stopping.
     */
    public void stopVoipServer() {
        if (voipFloatService != null) {
            voipFloatService.stopServer();
            channleName = null;
            mgroup = null;
        }
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on real devices these
     * unregistrations do not run.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mNetworkListener != null) {
            mNetworkListener.stopListening();
        }
        if (attachDeviceReceiver != null) {
            unregisterReceiver(attachDeviceReceiver);
        }
        unregisterPushListener(pushDataListener);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Quietly ignores the call while the TCP service is not yet bound; mServiceConnection
     * registers the app's own listener once binding finishes.
     */
    public void registerPushListener(TCPCommunicationService.PushDataListener listener) {
        if (mTcpService == null || listener == null) {
            return;
        }
        mTcpService.registerPushDataListener(listener);
    }

    public void unregisterPushListener(TCPCommunicationService.PushDataListener listener) {
        if (mTcpService == null || listener == null) {
            return;
        }
        mTcpService.unregisterPushDataListener(listener);
    }

    public EmergencyNetworkConnectivityListener getNetworkListener() {
        return mNetworkListener;
    }

    /**
     * Relies on mNetworkListener, which exists only after onCreate has run.
     */
    public boolean isNetAvailable() {
        return mNetworkListener.networkIsAvailable();
    }

    public AudioServer getRecordServer() {
        if (recordServer == null) {
            startRecordServer();
        }
        return recordServer;
    }

    /**
     * Starts a bind if needed but returns the current field, which stays null until the
     * asynchronous connect callback arrives. The same applies to getRecordServer and
     * getGrayService.
     */
    public TCPCommunicationService getTcpService() {
        if (mTcpService == null) {
            startTCPService();
        }
        return mTcpService;
    }

    public GrayService getGrayService() {
        if (grayService == null) {
            startGrayService();
        }
        return grayService;
    }


    /**
     * 连接失败，重新登录
     */
    public boolean reLogin(int connFailed) {
        if (helper == null) {
            helper = SharedPreferencesHelper.getInstance();
        }
        if ((TCPCommunicationService.ErrorCode_Dropline == connFailed || TCPCommunicationService.ErrorCode_Password == connFailed) && SharedPreferencesHelper.getInstance().isLogin()) {
            ToastHint.getInstance().showHint("当前用户已掉线,请重新登录");
            reLogin();
            return true;
        }
        return false;
    }

    /**
     * Marks the user logged out, logs out of the TCP service (or starts binding it if absent),
     * cancels all notifications and blocks new ones, closes every activity, then opens
     * LoginActivity. FLAG_ACTIVITY_NEW_TASK is required because the start comes from the
     * Application context, not an activity.
     */
    public void reLogin() {
        if (helper == null) {
            helper = SharedPreferencesHelper.getInstance();
        }
        helper.updateLogin(false);
        if (mTcpService != null) {
            mTcpService.logout();
        } else {
            getTcpService();
        }
        if (notficationsFactory != null) {
            notficationsFactory.cancel();
        }
        isNotification = false;
        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    /**
     * Silently dropped while isNotification is false, for example after reLogin.
     */
    public void addNotification(SosMsg sosMsg) {
        if (isNotification) {
            notficationsFactory.addNotification(sosMsg);
        }
    }

    public void cancalNotification(long sosid) {
        notficationsFactory.cancel(sosid);
    }


    public void cancalAllNotification() {
        notficationsFactory.cancel();
    }

    /**
     * Cancels any previous alarm first so repeated calls do not stack. stopAlarmPush rebuilds a
     * matching PendingIntent (same action, request code 1) so cancel can find it. A trigger time
     * of 1000 ms since the epoch is already past, so the alarm fires immediately and then every
     * INTERVAL_MILLIS. RTC_WAKEUP wakes the device for each tick.
     */
    public void startAlarmPush() {
        stopAlarmPush();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.galsadex.mCPC.tcp.tcpcommunicationservice");
        PendingIntent p_intent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP,
                1000L, INTERVAL_MILLIS, p_intent);
        registerReceive();
    }

    public void stopAlarmPush() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.galsadex.mCPC.tcp.tcpcommunicationservice");
        PendingIntent p_intent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(p_intent);
    }

    public void startRecordServer() {
        ComponentName comp = new ComponentName(getPackageName(), AudioServer.class.getName());
        Intent runNotice = new Intent(this, AudioServer.class);
        runNotice.setComponent(comp);
        bindService(runNotice, recordServerConn, BIND_AUTO_CREATE);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The reference arrives later in
     * mServiceConnection, not in this call.
     */
    public void startTCPService() {
        ComponentName comp = new ComponentName(getPackageName(), TCPCommunicationService.class.getName());
        Intent runNotice = new Intent(this, TCPCommunicationService.class);
        runNotice.setComponent(comp);
        bindService(runNotice, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Binds for a reference and also starts the service, so it keeps running under the
     * started-service rules even if the binding is dropped.
     */
    public void startGrayService() {
        ComponentName comp = new ComponentName(getPackageName(), GrayService.class.getName());
        Intent runNotice = new Intent(this, GrayService.class);
        runNotice.setComponent(comp);
        bindService(runNotice, grayServiceConn, BIND_AUTO_CREATE);
        startService(new Intent(this, GrayService.class));
    }

    public static final String ATTAH_DEVIE_ATION = "com.galsadex.mworkstation.attach.device";
    public static final String OFFLINE = "0";
    public static final String VIDEO_MSG_COMING = "com.galsadex.mworkstation.video.msg.coming";
    public static final String VIDEO_MSG_ENDING = "com.galsadex.mworkstation.video.msg.ending";
    /**
     * 60 * 1000 = 60 000 ms, so the TCP check alarm fires once a minute.
     */
    private final long INTERVAL_MILLIS = 60 * 1000;
    /**
     * Runs on each alarm tick. If the TCP service is unbound it binds again; otherwise the service
     * checks its own state.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galsadex.mCPC.tcp.tcpcommunicationservice".equals(intent.getAction())) {
                if (mTcpService == null) {
                    startTCPService();
                } else {
                    mTcpService.checkState();
                }
            }
        }
    };

    public void registerReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galsadex.mCPC.tcp.tcpcommunicationservice");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes the default scan-history entries and, for each device id containing "R3A" or "RLT",
     * registers a response listener and then sends a bind message for the emergency in the
     * attachID extra. The listener is registered before sending so the reply cannot arrive
     * unheard. A missing extra (-1) shows a toast and returns, ending the loop. Example: entries
     * "R3A01" and "X9" with attachID 42 send one bind message, for R3A01 and emergency 42.
     */
    BroadcastReceiver attachDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ATTAH_DEVIE_ATION.equals(intent.getAction())) {
                List<ScanHistoryEntity> entities = ScanHistoryManager.queryScanHistoryByDefault(true);
                if (null == entities || entities.size() <= 0) {
                    return;
                }
                for (ScanHistoryEntity entity : entities) {
                    String result = entity.getDeivceId();
                    if (result.contains("R3A") || result.contains("RLT")) {
                        long ID = intent.getLongExtra("attachID", -1);
                        if (-1 == ID) {
                            ToastHint.getInstance().showHint("未获取到急救信息！");
                            return;
                        }
                        DataSendHelper.getInstance().registerSendDataListener(new AutoBindSendDataListener(entity));
                        SosMsg sosMsg = SosMsgCreator.getInstance().createBindDeviceMsg(result, ID);
                        DataSender.getInstance().sendDataDevices(sosMsg);
                    }
                }
            }
        }
    };

    /**
     * Created once per device being bound and kept registered until a matching reply or a
     * non-relogin error arrives.
     */
    private static class AutoBindSendDataListener implements DataSendHelper.SendDataListener {
        private ScanHistoryEntity mScanHistoryEntity;

        public AutoBindSendDataListener(ScanHistoryEntity scanHistoryEntity) {
            mScanHistoryEntity = scanHistoryEntity;
        }

        @Override
        public void sendDataResult(SosMsgList sosMsgList) {
            // A null message list returns before the error code is read, so such replies leave the
            // listener registered.
            if (null == sosMsgList.getMsglst()) return;
            // On success, only the first message is examined. It is saved only if it is a
            // BIND_DEVICE_MSG whose device text contains this entity's device name. The saved
            // record stores the scanned id as the device number and the returned text as the name.
            // Replies for other devices leave the listener registered, waiting for its own reply.
            if (sosMsgList.getErrorCode() == 0) {
                if (sosMsgList.getMsglst().size() > 0) {
                    SosMsg sosMsg = sosMsgList.getMsglst().get(0);
                    if (SosMsgType.BIND_DEVICE_MSG == sosMsg.getType()) {
                        Log.e("bindDevice", "bind success 5" + sosMsg.getDatadevice());
                        if (mScanHistoryEntity != null && sosMsg.getDatadevice().contains(mScanHistoryEntity.getDeviceName())) {
                            ManualInputEntity manualInputEntity = new ManualInputEntity();
                            manualInputEntity.setDeviceNumber(mScanHistoryEntity.getDeivceId());
                            manualInputEntity.setDeviceName(sosMsg.getDatadevice());
                            ManualInputManager.insertOrUpdate(manualInputEntity);
                            DataSendHelper.getInstance().unregisterSendDataListener(this);
                        }
                    }
                }
            } else {
                // When reLogin handles the error, the listener stays registered because the app is
                // already returning to login. For any other error it shows the server message and
                // removes itself.
                if (!getInstance().reLogin(sosMsgList.getErrorCode())) {
                    ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
                    DataSendHelper.getInstance().unregisterSendDataListener(this);
                    Log.e("bindDevice", "bind failed 6 " + sosMsgList.getErrorCode() + " " + sosMsgList.getErrorMsg());
                }
            }
        }
    }

    /**
     * Handles only the first message of a successful push. Read notices are dropped. A
     * CREATE_EMERGENCY by the logged-in doctor triggers auto-binding. Messages for the open
     * emergency, or any message during a chat video, only refresh notifications. All other
     * messages are stored as status 1, add one to that emergency's unread count, may stop
     * recording or video, and may post a notification. Error pushes go to reLogin.
     */
    private TCPCommunicationService.PushDataListener pushDataListener = new TCPCommunicationService.PushDataListener() {
        @Override
        public void receiverPushData(SosMsgList sosMsgList) {
            if (null == sosMsgList) return;
            int errorCode = sosMsgList.getErrorCode();
            if (errorCode == 0) {
                if (sosMsgList.exist()) {
                    SosMsg sosMsg = sosMsgList.getMsglst().get(0);

                    if (sosMsg.getType() == SosMsgType.MSG_READ_NOTIFY) {
                        return;
                    }

                    if(sosMsg.getType() == SosMsgType.CREATE_EMERGENCY){
                        currentShowID = sosMsg.getMeid();

                    }

                    // Only emergencies created by the logged-in doctor trigger auto-binding of
                    // their scanned devices.
                    if (sosMsg.getType() == SosMsgType.CREATE_EMERGENCY && sosMsg.getDocid() == Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid())) {
                        //自动绑定设备
                        Log.e("beforeSendBroadcast", String.valueOf(sosMsg.getMeid()));
                        Intent intent = new Intent(ATTAH_DEVIE_ATION);
                        intent.putExtra("attachID", sosMsg.getMeid());
                        // Sent with the app's permission, so only receivers holding that
                        // permission get it.
                        MyApplication.this.sendBroadcast(intent, getPackageName() + ".permission.NOTIFICATION");

                    }

                    // While the aid screen shows the current emergency, the message only refreshes
                    // the one-key list; it is not stored or counted.
                    if (aidShow && sosid != 0 && sosMsg.getMeid() == sosid) {
                        handleOneKeyNotification(sosMsg);
                        return;
                    }

                    // If the open emergency ended, or the user was removed from it, every screen
                    // except the main one and BaseWebActivity is closed. Processing then continues
                    // below.
                    if (sosid != 0 && sosMsg.getMeid() == sosid && (SosMsgType.END_EMERGENCY == sosMsg.getType() || isContianMe(sosMsg))) {
                        AppManager.getInstance().removeAllExceptMainAnd(BaseWebActivity.class);
                    }
                    // The notification is posted and then cancelled by emergency id, and the
                    // method returns before the database insert and unread increment. Messages for
                    // the screen the user is viewing therefore never count as unread.
                    if (sosMsg.getMeid() == sosid || CHATVIDEO) {
                        if ("1".equals(SharedPreferencesHelper.getInstance().getOnline()) && !AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity")
                                && sosMsg.getType() != SosMsgType.START_ONE_KEY_NOTICE && sosMsg.getType() != SosMsgType.LIKE_APOPLEXY && sosMsg.getType() != SosMsgType.DEALT_ONE_KEY_NOTICE && isShouldNotice(sosMsg.getType())) {
                            addNotification(sosMsg);
                            cancalNotification(sosMsg.getMeid());
                        }
                        //收到一键通知类，更新未读数
                        handleOneKeyNotification(sosMsg);
                        return;
                    }

                    // Status 1 is stored with the message, and the emergency's unread count goes
                    // up by one, for example from 3 to 4.
                    sosMsg.setStatus(1);
                    SosMsgManager.insertSosMsg(sosMsg);
                    setEmergencyNotRead(sosMsg.getMeid(), 1);
                    // Removal of this doctor stops only a recording of the same emergency.
                    // Otherwise it ends a floating video whose channel name, parsed as a long,
                    // equals the emergency id, and only while WINDOWFLOOD is set.
                    if (isContianMe(sosMsg)) {
                        //如果正在录音
                        if (getInstance().getRecordServer().isRecording() && sosMsg.getMeid() == getInstance().getRecordServer().getCurrentSosid()) {
                            ToastHint.getInstance().showHint("您已经被" + sosMsg.getDocname() + "移出" + getInstance().getRecordingEmergency().getAccountName() + "群组，录音已结束");
                            getInstance().getRecordServer().stopRecord(true, true);
                            //如果正在视频
                        } else if (getInstance().getVoipFloatService() != null && sosMsg.getMeid().equals(Long.parseLong(getInstance().getVoipFloatService().getChannelName()))&& WINDOWFLOOD ) {
                            ToastHint.getInstance().showHint("您已经被" + sosMsg.getDocname() + "移出群组，视频通话已结束");
                            getInstance().stopVoipServer();
                        }
                    } else if (SosMsgType.END_EMERGENCY == sosMsg.getType()) {
                        //如果正在录音
                        if (getInstance().getRecordServer().isRecording() && sosMsg.getMeid() == getInstance().getRecordServer().getCurrentSosid()) {
                            ToastHint.getInstance().showHint(getInstance().getRecordingEmergency().getAccountName() + "急救已结束，录音已停止");
                            getInstance().getRecordServer().stopRecord(true, true);
                            //如果正在视频
                        } else if (getInstance().getVoipFloatService() != null && sosMsg.getMeid().equals(Long.parseLong(getInstance().getVoipFloatService().getChannelName()))&& WINDOWFLOOD  ) {
                            ToastHint.getInstance().showHint("急救已结束，视频通话已结束");
                            getInstance().stopVoipServer();
                        }
                    }
                    //非一键通知消息，发送通知栏通知
                    if ("1".equals(SharedPreferencesHelper.getInstance().getOnline()) && !AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity")
                            && sosMsg.getType() != SosMsgType.START_ONE_KEY_NOTICE && sosMsg.getType() != SosMsgType.LIKE_APOPLEXY && sosMsg.getType() != SosMsgType.DEALT_ONE_KEY_NOTICE && isShouldNotice(sosMsg.getType())) {
                        addNotification(sosMsg);
                    }
                    //收到一键通知类，更新未读数
                    handleOneKeyNotification(sosMsg);

                }
            } else {
                // A drop-line error ends any active recording before reLogin decides whether to
                // force a new login.
                if (TCPCommunicationService.ErrorCode_Dropline == sosMsgList.getErrorCode() && getInstance().getRecordServer().isRecording()) {
                    ToastHint.getInstance().showHint("您已经掉线，录音已结束");
                    getInstance().getRecordServer().stopRecord(true, false);
                }
                MyApplication.getInstance().reLogin(errorCode);

            }
        }
    };


    /**
     * 是否包含当前id
     *
     */
    public boolean isContianMe(SosMsg msg) {
        // Only DEL_DOCS_MSG can return true, when the logged-in doctor is in its doctor list.
        // Every other type returns false.
        switch (msg.getType()) {
            case SosMsgType.DEL_DOCS_MSG:
                return isMydoc(msg);
        }
        return false;
    }

    /**
     * 是否是当前用户的操作
     *
     * @param msg
     * @return
     */
    public boolean isMydoc(SosMsg msg) {
        // Compares the stored doctor id string against each entry's docid. An empty list or an
        // empty stored id gives false without looping.
        boolean flag = false;
        if (msg.getDoclst() == null || msg.getDoclst().size() == 0) {
            return false;
        }
        String mid = SharedPreferencesHelper.getInstance().getDocid();
        if (TextUtils.isEmpty(mid)) {
            return false;
        }
        List<Doctor> doclst = msg.getDoclst();
        for (Doctor per : doclst) {
            if (mid.equals(per.getDocid())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static MyApplication getInstance() {
        return instance;
    }


    /**
     * Case-update message types notify only when the user turned on case-update notices; every
     * other type always notifies. Example: VITAL_SIGN with the setting off returns false,
     * END_EMERGENCY returns true.
     */
    public boolean isShouldNotice(int ruleID) {
        return !isUpdateCase(ruleID) || SharedPreferencesHelper.getInstance().isCaseUpdateNotice();
    }

    /**
     * These six types are the ones treated as case updates by isShouldNotice.
     */
    private boolean isUpdateCase(int ruleID) {
        return ruleID == SosMsgType.MODIFY_INFO || ruleID == SosMsgType.SCORE_MEASURE || ruleID == SosMsgType.VITAL_SIGN || ruleID == SosMsgType.TREATMENT_MEASURE || ruleID == SosMsgType.MEDICAL_RECORDS || ruleID == SosMsgType.CASE_COMMON_MODIFY;
    }

    /**
     * Refreshes the one-key notification list from the server in three cases, none while a video
     * session is busy. First, an ended emergency or removal of this doctor, but only if the alert
     * screen is on top. Second, a suspected-stroke message from another doctor, or any such
     * message when no doctor id is stored. Third, any message that a one-key notice was handled.
     */
    public void handleOneKeyNotification(final SosMsg sosMsg) {
        if (sosMsg == null) {
            return;
        }

        if (sosMsg.getType() == SosMsgType.END_EMERGENCY || isContianMe(sosMsg)) {//当前用户
            if (!isVideoBusy()) {
                //不在视频会话中
                if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity")) {
                    //更新服务
                    getRequestManager().getOneKeyNotificationList();
                }
            }
        } else if (sosMsg.getType() == SosMsgType.LIKE_APOPLEXY && !isVideoBusy()) {
            if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getDocid()) || sosMsg.getDocid() != Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid())) {
                //更新服务
                getRequestManager().getOneKeyNotificationList();
            }
        } else if (sosMsg.getType() == SosMsgType.DEALT_ONE_KEY_NOTICE && !isVideoBusy()) {
            //更新服务
            getRequestManager().getOneKeyNotificationList();
        }
    }

    /**
     * 群组未读条数集合
     */
    public volatile HashMap<Long, Long> notReadNumList;

    /**
     * Resetting to null, not just clearing, makes the next getAllEmergencyNotRead reload the
     * counts.
     */
    public void clearEmergencyNotRead() {
        if (notReadNumList != null) {
            notReadNumList.clear();
            notReadNumList = null;
        }
    }

    /**
     * Reloads only when the map is unloaded, the stored online flag is "0", or isShould forces it.
     * The map is created before the empty-list check, so later increments are counted even with no
     * emergencies. Existing entries are not cleared first. Each emergency's count is written into
     * the map by UnReadMessagesManager, and the returned rows are saved in one transaction.
     */
    public void getAllEmergencyNotRead(List<Emergency> MessageList, boolean isShould) {
        if (notReadNumList == null || "0".equals(SharedPreferencesHelper.getInstance().getOnline()) || isShould) {
            if (notReadNumList == null) {
                notReadNumList = new HashMap<>();
            }
            if (MessageList == null || MessageList.size() == 0) {
                return;
            }
            List<UnReadMessages> Messages = new ArrayList<>();
            for (int i = 0; i < MessageList.size(); i++) {
                UnReadMessages unMessage = UnReadMessagesManager.insertUnReadMessages(notReadNumList, MessageList.get(i).getID(), MessageList.get(i).getMessages());
                if(unMessage!=null){
                    Messages.add(unMessage);
                }
            }
            Log.e("DbTime","unreadMsg size : "+Messages.size());
            UnReadMessagesManager.getUnReadMessagesDao().insertOrReplaceInTx(Messages);
        }
    }

    /**
     * unMsgNum 为 -1 时重置为0，否则累加到已有未读数
     *
     * @param ID
     * @param unMsgNum
     */
    public void setEmergencyNotRead(Long ID, long unMsgNum) {
        if (notReadNumList == null) {
            return;
        }
        if (!notReadNumList.containsKey(ID)) {
            if (-1 == unMsgNum) {
                notReadNumList.put(ID, 0L);
            } else {
                notReadNumList.put(ID, unMsgNum);
            }
        } else {
            long newNum = -1 == unMsgNum ? 0 : unMsgNum + notReadNumList.get(ID);
            notReadNumList.put(ID, newNum);
        }
    }

    /**
     * Returns 0 both when counts are not loaded and when the id has no entry.
     */
    public long getEmergencyNotRead(Long ID) {
        long notReadNum = 0L;
        if (notReadNumList == null) {
            return notReadNum;
        }
        if (notReadNumList.size() > 0 && notReadNumList.containsKey(ID)) {
            notReadNum = notReadNumList.get(ID);
        }
        Log.e("NotRead","ID : "+ ID+"  notreadNUm : "+notReadNum);
        return notReadNum;
    }

    /**
     * Network callbacks from EmergencyNetworkConnectivityListener are accepted but do nothing
     * here.
     */
    @Override
    public void networkAvailable(int netStatus) {
    }

    @Override
    public void networkError() {

    }

    private void initX5() {

        if (WebUtil.isCpuAbiX86()) {
            return;
        }

        final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        if (!mNetworkListener.networkIsAvailable()) {
            Log.e("Tencent", "network error!");
            mNetworkListener.registerNetCallBack(this);
            return;
        }
        if (prefs.isX5Init()) {
            if (!prefs.hasDownloadX5Core()) {//没下成功X5内核
                if (!prefs.isX5InitSuccess()) {//启动X5失败，清除
                    QbSdk.reset(this);
                } else {//启动X5成功，清标记
                    prefs.setX5InitSuccess(false);
                }
            }
        } else {
            prefs.setX5Init(true);
        }
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.e("Tencent", "onDownloadFinish " + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.e("Tencent", "onInstallFinish " + i);
                prefs.setHasDownloadX5Core(true);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.e("Tencent", "onDownloadProgress " + i);
            }
        });
        Log.e("Tencent", "start");
        final long startTime = System.currentTimeMillis();
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                Log.e("Tencent", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean bool) {
                Log.e("Tencent", "onViewInitFinished :" + bool + ", spendTime :" + (System.currentTimeMillis() - startTime) + "ms");
                prefs.setX5InitSuccess(true);
            }
        });
        mNetworkListener.unregisterNetCallBack(this);
    }

    /**
     * Set after the preinstall attempt whether or not it installed anything; the result itself is
     * only logged.
     */
    public static boolean X5_INIT_STATIC = false;

    /**
     * Runs the preinstall on its own thread so onCreate is not blocked, and skips x86 CPUs
     * entirely. The listener only logs download and install progress.
     */
    public void initX5Static() {
        if (WebUtil.isCpuAbiX86()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                QbSdk.setTbsListener(new TbsListener() {
                    @Override
                    public void onDownloadFinish(int i) {
                        Log.e("Tencent", "onDownloadFinish " + i);
                    }

                    @Override
                    public void onInstallFinish(int i) {
                        Log.e("Tencent", "onInstallFinish " + i);
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                        Log.e("Tencent", "onDownloadProgress " + i);
                    }
                });
                boolean installed = QbSdk.preinstallStaticTbs(instance);
                X5_INIT_STATIC = true;
                Log.e("Tencent", installed + "");
            }
        }).start();

    }

    /**
     * Synchronized and idempotent. The first call creates and starts the thread and blocks the
     * caller in waitForReady until it is ready; later calls return immediately.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * Interrupts the thread and drops the reference, so the next initWorkerThread builds a fresh
     * one.
     */
    public void stopWorkerThread() {
        if (mWorkerThread != null) {
            mWorkerThread.interrupt();
            mWorkerThread = null;
        }
    }

    /**
     * Only types 1 and 3 are handled, and nothing happens while video is busy. The handler closes
     * a doctor-selection or alert screen on top, stops any group recording with a toast,
     * broadcasts VIDEO_MSG_COMING, and then opens CallRingActivity with the message. NEW_TASK is
     * required when starting from the Application context.
     */
    private TCPCommunicationService.PushDataRingListener pushDataRingListener = new TCPCommunicationService.PushDataRingListener() {
        @Override
        public void receiverPushRingData(VideoMsg videoMsg) {
            if (videoMsg == null) {
                return;
            }
            switch (videoMsg.getType()) {
                //视频请求
                case 1:
                case 3:
                    //视频繁忙时不处理
                    if (isVideoBusy()) {
                        break;
                    }


                    //选择医生的弹框
                    if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("SelectVideoDoctorActivity2")) {
                        AppManager.getInstance().getTopActivity().finish();
                    }
                    //群视频弹窗
                    if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity")) {
                        AppManager.getInstance().getTopActivity().finish();
                    }

                    // Releases the recording and its resources first so the incoming call can use
                    // audio, and names the recorded emergency in the toast when it has one.
                    if (MyApplication.getInstance().getRecordServer().isRecording()) { // 强制取消群录音
                        MyApplication.getInstance().getRecordServer().stopRecord(true, false);
                        MyApplication.getInstance().getRecordServer().setReleaseResourse();
                        String anchor = MyApplication.getInstance().getRecordingEmergency().getAccountName();
                        ToastHint.getInstance().showHint((TextUtils.isEmpty(anchor) ? "录音已结束!" : anchor + "的录音已结束!"));
                    }
                    sendBroadcast(new Intent(VIDEO_MSG_COMING));



                    //询问是否接受视频
                    Intent intent = new Intent(getApplicationContext(), CallRingActivity.class);
                    intent.putExtra("videomsg", videoMsg);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Each call delegates to DaoManager with the application instance; no session is cached in
     * this class.
     */
    public static DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession(MyApplication.getInstance());
    }

    private AudioManager audioManager;

    /**
     * The system AudioManager is fetched once and cached for later calls.
     */
    public AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    /**
     * 初始化短视频
     */
    public void initSmallVideo() {
        JianXiCamera.setVideoCachePath(FileUtils.getCacheFilePath("/mEmergency/video/", getApplicationContext()));
        JianXiCamera.initialize(false, null);
    }
}
