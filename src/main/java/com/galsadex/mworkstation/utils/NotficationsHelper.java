/*
 * Posts an alert for each incoming SOS message, plays a matching short sound, and routes a tap on
 * the alert to the right screen. addNotification builds the alert through makeDefault, which calls
 * makeDefaultIntent to look up the emergency, pick a target code and set the isDisturb value; the
 * sound choice then reads that value, so the order of these calls matters. A tap sends an
 * app-internal broadcast to the inner receiver registered in the constructor. The receiver reads
 * the target code from the intent and the emergency field left by the latest lookup. Every alert
 * uses one id, so a new message replaces the alert already shown.
 */
package com.galsadex.mworkstation.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.NoticeActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.vise.log.ViseLog;

import java.util.HashMap;

public class NotficationsHelper {
    /**
     * The launcher icon id serves as the small icon, as the single notification id and as the
     * PendingIntent request code, so each alert and its tap intent replace the previous ones.
     */
    private static int MOOD_NOTIFICATIONS = R.mipmap.ic_launcher;
    /**
     * Action shared by the tap intent and the receiver's filter; the receiver ignores any other
     * action.
     */
    private static String NOTFICATIONFLAG = "com.galsadex.emergency.notfication";

    private Context mContext;
    private NotificationManager mNotificationManager;
    private boolean sounds_flag;
    private boolean shake_flag;

    private SoundPool mSoundPools;
    private HashMap<Integer, Integer> soundsID;

    /**
     * Emergency from the latest lookup in makeDefaultIntent; when an alert is tapped, the receiver
     * opens this object rather than the intent extra.
     */
    private Emergency emergency;
    /**
     * Remind value of the looked-up emergency. A value of 1 mutes the sound in addNotification;
     * every other path sets it to 0.
     */
    private volatile int isDisturb;

    private SharedPreferencesHelper helper;

    /**
     * meid of the message shown last, compared by cancel(long).
     */
    private volatile long sosid;

    /**
     * Vibration pattern in milliseconds: no delay, vibrate 1000, pause 1000, vibrate 1000.
     */
    long[] vibrates = {0, 1000, 1000, 1000};

    /**
     * Keys into soundsID for the three loaded clips.
     */
    private static final int TRANSFER = 1;
    private static final int BIRDING = 2;
    private static final int ONE_KEY_NOTIFITION = 3;

    /**
     * Registers the tap receiver on the given context and loads three clips into one SoundPool
     * with up to three parallel streams. API 21 and later use the builder; older releases use the
     * stream-type constructor.
     */
    public NotficationsHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotficationReceiver receiver = new NotficationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NOTFICATIONFLAG);
        // Only senders holding the app's own signature permission reach the receiver.
        mContext.registerReceiver(receiver, filter, mContext.getPackageName() + ".permission.NOTIFICATION", null);
        helper = SharedPreferencesHelper.getInstance();
        soundsID = new HashMap<Integer, Integer>();
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(3);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_NOTIFICATION);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPools = builder.build();
        } else {
            mSoundPools = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 5);
        }
        // load returns a sample id, which is stored under the clip's key for later play calls.
        soundsID.put(TRANSFER, mSoundPools.load(context, R.raw.transfer, 1));
        soundsID.put(BIRDING, mSoundPools.load(context, R.raw.birdring, 1));
        soundsID.put(ONE_KEY_NOTIFITION, mSoundPools.load(context, R.raw.onekeynotification, 1));
    }

    /**
     * @Description:构建跳转意图
     */
    private PendingIntent makeDefaultIntent(SosMsg sosMsg) {
        Intent intent = new Intent(NOTFICATIONFLAG);
        // Limits the broadcast to this app's own package.
        intent.setPackage(mContext.getPackageName());
        // Transfer start and cancel messages have no emergency to look up and get code 2, the
        // notice screen. Other messages get code 1 with the emergency attached when it exists and
        // the message does not end it; otherwise they get code 0, the list.
        if (SosMsgType.START_TRANSFER_FOR_RECEIVER != sosMsg.getType() && SosMsgType.CANCEL_TRANSFER_FOR_RECEIVER != sosMsg.getType()) {
            emergency = EmergencyManager.queryEmergency(sosMsg.getMeid());
            if (emergency != null && sosMsg.getType() != SosMsgType.END_EMERGENCY) {
                intent.putExtra("emergency", emergency);
                intent.putExtra("isexsit", 1);
                // Example: an emergency with remind 1 gives isDisturb 1, and addNotification then
                // plays no sound.
                isDisturb = emergency.getRemind();
            } else {
                intent.putExtra("isexsit", 0);
                isDisturb = 0;
            }
            ViseLog.e("isDisturb:" + isDisturb + " sosMsg:" + sosMsg.getMsgid());
        } else {
            intent.putExtra("isexsit", 2);
            isDisturb = 0;
        }
        PendingIntent pendingIntent = null;
        try {
            // FLAG_UPDATE_CURRENT gives the existing PendingIntent with the same request code the
            // new extras. If this fails, null is returned and the alert has no tap action.
            pendingIntent = PendingIntent.getBroadcast(mContext, MOOD_NOTIFICATIONS, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pendingIntent;
    }

    /**
     * @Description:显示通知栏
     */
    public void addNotification(SosMsg sosMsg) {
        // Recorded before the alert is built so that cancel(long) can match this message later.
        sosid = sosMsg.getMeid();
        Notification notification = makeDefault(sosMsg);
        AudioManager audioManager = MyApplication.getInstance().getAudioManager();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // Normal mode with the speakerphone on sends the clip through the loudspeaker.
        audioManager.setSpeakerphoneOn(true);
        if (null != notification) {
            mNotificationManager.notify(MOOD_NOTIFICATIONS, notification);
        }
        sounds_flag = helper.getStatusVoice();
        // Sound needs the user's voice setting and an isDisturb that is not 1. isDisturb was set
        // inside makeDefault a few lines above.
        if (isDisturb != 1 && sounds_flag) {
            // A transfer start plays the transfer clip. One-key notices, apoplexy-like messages
            // and emergencies whose docid equals the stored one stay silent. All other types play
            // the bird ring. Because of the && short-circuit, parseInt runs only for
            // CREATE_EMERGENCY.
            if (sosMsg.getType() == SosMsgType.START_TRANSFER_FOR_RECEIVER) {
                mSoundPools.play(soundsID.get(TRANSFER), 1.0f, 1.0f, 0, 0, 1.0f);
            } else if (sosMsg.getType() == SosMsgType.START_ONE_KEY_NOTICE || sosMsg.getType() == SosMsgType.LIKE_APOPLEXY || (sosMsg.getType() == SosMsgType.CREATE_EMERGENCY && sosMsg.getDocid() == Integer.parseInt(helper.getDocid()))) {
                // 这些消息不播放提示音
            } else {
                mSoundPools.play(soundsID.get(BIRDING), 1.0f, 1.0f, 0, 0, 1.0f);
            }

        }
    }

    /**
     * @Description:创建通知栏内容
     */
    private Notification makeDefault(SosMsg sosMsg) {
        PendingIntent pendingIntent = makeDefaultIntent(sosMsg);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setTicker("新的急救消息")
                .setSmallIcon(MOOD_NOTIFICATIONS)
                .setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent)
                .setContentTitle("新的急救消息")
                .setContentText("新的急救消息,请及时查看!")
                .build();
        // getNotification supplies the object that is returned and then changed below.
        Notification notification = builder.getNotification();
        sounds_flag = helper.getStatusVoice();
        shake_flag = helper.getStatusShake();
        // Green LED blinking 1000 ms on and 1000 ms off. Assigning flags replaces any flags set by
        // the builder with FLAG_SHOW_LIGHTS alone.
        notification.ledARGB = 0xff00ff00;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        // Vibration follows the shake setting; null turns it off.
        if (shake_flag) {
            notification.vibrate = vibrates;
        } else {
            notification.vibrate = null;
        }

        return notification;
    }

    /**
     * @Description:取消通知栏所有通知
     */
    public void cancel() {
        // Removes every notification posted by this app, not only the SOS alert.
        mNotificationManager.cancelAll();
    }

    /**
     * @Description:取消对应id通知栏通知
     */
    public void cancel(long id) {

        // Only the alert for the most recent message can be cancelled here. An id from an older
        // message does nothing, because its alert was already replaced.
        if (this.sosid == id) {
            mNotificationManager.cancel(MOOD_NOTIFICATIONS);
        }
    }

    /**
     * @Description:启动通知跳转广播类
     */
    class NotficationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            // The alert is cleared for any broadcast that reaches the receiver, before the action
            // is checked.
            mNotificationManager.cancel(MOOD_NOTIFICATIONS);// 根据id清除通知
            if (NOTFICATIONFLAG.equals(mAction)) {
                // A missing extra defaults to 1, the emergency case.
                int isexist = intent.getIntExtra("isexsit", 1);
                if (isexist == 0) {
                    // The received intent is reused, so its extras pass to the activity. NEW_TASK
                    // is needed to start an activity from a receiver context.
                    intent.setClass(context, EmergencyListActivity.class);
                    intent.setAction("com.galsadex.emergency.activity.EmergencyListActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (isexist == 1) {
                    // Opens the emergency field from the latest lookup, which belongs to the most
                    // recent alert, then calls removeAllExceptMainAnd with BaseWebActivity.
                    WebUtil.startFirstaidCaseFormNotification(emergency);
                    AppManager.getInstance().removeAllExceptMainAnd(BaseWebActivity.class);
                } else if (isexist == 2) {
                    intent.setClass(context, NoticeActivity.class);
                    intent.setAction("com.galsadex.emergency.activity.NoticeActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    AppManager.getInstance().removeAllExceptMainAnd(NoticeActivity.class);
                }
            }
        }
    }
}
