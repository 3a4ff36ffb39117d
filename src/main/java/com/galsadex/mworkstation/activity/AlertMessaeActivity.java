/*
 * Shows a dialog-sized list of one-key notification alerts taken from the launching intent's
 * "AlertMessageList" extra. It also wakes and unlocks the device and loops an alert sound until
 * the activity is destroyed. Confirming an item sends a deal message through DataSender and waits
 * for sendDataResult, which posts to the handler; the handler removes the item and then either
 * opens the emergency's first-aid case or finishes the activity. Ignoring an item makes an HTTP
 * request and removes the item on success. The adapter, both intent readers and both response
 * paths all share mList, and goBack finishes the activity once mList is empty.
 */
package com.galsadex.mworkstation.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AlertMessaeAdapter;
import com.galsadex.mworkstation.activity.fragment.SearchDialogFragment;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.SetIgnoreOneKeyNotifyEntity;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as a DataSendHelper listener in initData and unregisters in onDestroy, so it
 * receives results for every message sent while it is alive.
 */
public class AlertMessaeActivity extends BaseActivity implements DataSendHelper.SendDataListener {

    /**
     * Message codes sent to the handler, whose switch uses them as its case labels.
     */
    private final int DEAL_WITH_ONE_KEY_NOTIFICATION_SUCCESS = 1;
    private final int DEAL_WITH_ONE_KEY_NOTIFICATION_FAILURE = 2;
    /**
     * A result with this error code is treated the same as 0, so a notification already handled
     * elsewhere still removes the local item.
     */
    private final int THE_ONTIFICATION_HAS_BEEN_PROCESSED = 176;
    private final String TAG = AlertMessaeActivity.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Holds the screen wake lock from the most recent wakeUpAndUnlock call; earlier locks are
     * released before it is replaced.
     */
    private PowerManager.WakeLock wl;
    @SuppressWarnings("deprecation")
    private KeyguardManager.KeyguardLock mKeyguardLock;

    private AlertMessaeAdapter mAlertMessaeAdapter;
    private SoundPool mSoundPools;
    int soundId;
    /**
     * Backing list handed by reference to the adapter, so it must be mutated in place
     * (clear/addAll/remove) rather than reassigned, or the adapter would keep showing the old
     * list.
     */
    private List<AlertMessaeEntity> mList = new ArrayList<>();
    /**
     * Emergency of the last confirmed item, read later by the handler to open its first-aid case.
     */
    private Long emergencyId;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_alert_message;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a call ring screen is on top, the alert closes at once, so it never covers an
        // incoming call; onResume repeats this check.
        if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("CallRingActivity")) {
            finish();
        } else {
            // initData must run before initRecyclerView because the adapter is built over mList,
            // which initData fills.
            initStyle(32, 60, Gravity.CENTER);
            initData();
            initVoice();
            initRecyclerView();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape or portrait leave the window size unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            initTopPadding(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initTopPadding(false);
        }
    }

    private void initTopPadding(boolean isLandScape) {
        // Only tablets change layout on rotation; phones keep the size set in onCreate.
        if (CommonUtil.isPad(context)) {
            if (isLandScape) {
                initStyle(120, 32, Gravity.BOTTOM);
            } else {
                initStyle(32, 60, Gravity.CENTER);
            }
        }
    }

    /**
     * Width and height are margins in dp subtracted from the screen size, not absolute sizes.
     */
    private void initStyle(float width, float height, int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, on a 1920-pixel-tall screen where 60 dp converts to 180 pixels, the window
        // is 1740 pixels tall.
        params.height = DisplayUtil.getScreenHeight(context) - DisplayUtil.dip2px(context, height);
        params.width = DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, width);
        params.gravity = gravity;
        // Forces full brightness for this window so the alert is visible even on a dimmed screen.
        params.screenBrightness =1.0f;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e(TAG, "onNewIntent -- intent: " + intent);

        // A repeat launch reaches this already-running instance, so the device is woken again for
        // the new alerts.
        wakeUpAndUnlock(context);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            ArrayList<AlertMessaeEntity> mAlertMessaeEntityList = bundle.getParcelableArrayList("AlertMessageList");
            // The new extras replace the current list rather than append to it.
            mList.clear();
            if (mAlertMessaeEntityList != null && mAlertMessaeEntityList.size() > 0) {
                mList.addAll(mAlertMessaeEntityList);
                mAlertMessaeAdapter.notifyDataSetChanged();
            } else {
                // An empty or missing list with extras present closes the activity, because goBack
                // finishes once mList is empty.
                goBack();
            }
        }

    }

    private void initData() {
        Log.e(TAG, "initData -- : ");
        // Registration happens before any send so that the result of a confirm click is never
        // missed.
        DataSendHelper.getInstance().registerSendDataListener(this);
        wakeUpAndUnlock(context);
        mList.clear();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<AlertMessaeEntity> mAlertMessaeEntityList = extras.getParcelableArrayList("AlertMessageList");
            if (mAlertMessaeEntityList != null && mAlertMessaeEntityList.size() > 0) {
                mList.addAll(mAlertMessaeEntityList);
            } else {
                // Missing extras skip this branch, leaving an empty list shown without finishing.
                goBack();
            }
        }
    }

    /**
     * Child clicks on the confirm and ignore views of each row drive the two processing paths.
     */
    private void initRecyclerView() {
        Log.e(TAG, "initRecyclerView -- : ");
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context);
        mAlertMessaeAdapter = new AlertMessaeAdapter(mList);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAlertMessaeAdapter);
        mAlertMessaeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<AlertMessaeEntity>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<AlertMessaeEntity, ? extends BaseViewHolder> adapter, View view, final int position) {
                // Both actions need the network, so nothing is sent and no dialog is shown while
                // offline.
                if (!Network.isConnected(context)) {
                    ToastHint.getInstance().showHint("网络无法连接,请检查网络后重试");
                } else {
                    switch (view.getId()) {
                        case R.id.tv_sure:
                            // Cleared before sending so a result arriving during the send cannot
                            // match a previous note id.
                            mDeleteNoteId = -1;
                            showDialog("正在处理中...");
                            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                            // The stored doctor id must be numeric here, or parseInt throws.
                            int docId = Integer.parseInt(helper.getDocid());
                            emergencyId = mList.get(position).getMeId();
                            String note = helper.getOfficeName() + helper.getNickname() + "已处理一次"
                                    + mList.get(position).getTypeNameSub() + "通知";
                            SosMsg sosMsg = SosMsgCreator.getInstance().createDealOneKeyNoticeMsg(emergencyId, docId,
                                    String.valueOf(mList.get(position).getNoteId()), note);
                            DataSender.getInstance().sendDealOneKeyNoticeMsg(sosMsg);
                            // Set after sending; since the result is delivered through the
                            // handler's queue, the handler runs after this click handler returns
                            // and sees this id.
                            mDeleteNoteId = mList.get(position).getNoteId();
                            break;
                        case R.id.tv_ignore:
                            showDialog("正在处理中...");
                            final AlertMessaeEntity alertMessaeEntity = mList.get(position);
                            final int ignoreNoteId = alertMessaeEntity.getNoteId();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("meid", String.valueOf(alertMessaeEntity.getMeId()));
                            map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
                            map.put("noteid", String.valueOf(ignoreNoteId));
                            // The request names the alert by emergency, doctor and note id; type
                            // is always "1" on this path.
                            map.put("type", "1");

                            MyApplication.getInstance().getRequestManager().setIgnoreOneKeyNotify(map, new OkHttpClientManager.ResultCallback<SetIgnoreOneKeyNotifyEntity>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    hideDialog();
                                    ToastHint.getInstance().showHint("处理失败");
                                }

                                @Override
                                public void onResponse(SetIgnoreOneKeyNotifyEntity response) {
                                    hideDialog();
                                    if (response != null) {
                                        if (response.getErrorCode() == 0) {
                                            ToastHint.getInstance().showHint("忽略成功");
                                            // Removes the entry whose note id matches the ignored
                                            // one and, through goBack, finishes once the list is
                                            // empty.
                                            for (int j = 0; j < mList.size(); j++) {
                                                if (mList.get(j).getNoteId() == ignoreNoteId) {
                                                    mList.remove(j);
                                                    mAlertMessaeAdapter.notifyItemRemoved(j);
                                                    goBack();
                                                }
                                            }

                                        } else {
                                            ToastHint.getInstance().showHint(response.getErrorMsg());
                                        }
                                    } else {
                                        ToastHint.getInstance().showHint("处理失败");
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * The sound pool holds up to two streams on the system stream type; the branch picks the
     * builder API where it exists.
     */
    private void initVoice() {
        Log.e(TAG, "initVoice -- : ");
        // 判断手机系统版本号
        if (Build.VERSION.SDK_INT >= 21) {
            // 声音池的创建
            SoundPool.Builder builder = new SoundPool.Builder();
            // 传入音频数量
            builder.setMaxStreams(2);
            // AudioAttributes是一个封装音频各种属性的方法
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            // 设置音频流的合适的属性
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            // 加载一个AudioAttributes
            builder.setAudioAttributes(attrBuilder.build());
            // Both branches leave mSoundPools non-null before load is called.
            mSoundPools = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。
             */
            mSoundPools = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }
        /**
         * 第一个参数：Context context：上下文 第二个参数：int resId：音频资源id
         * 第三个参数：int priority：音频的优先级，目前没有效果。 这里传1
         *
         * 返回值：返回int类型的soundID
         */
        // Playback starts only after loading completes; play's loop argument of -1 keeps it
        // repeating until the pool is released in onDestroy.
        mSoundPools.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            /**
             * 第一个参数：SoundPool soundPool：这个就是soundPool对象
             * 第二个参数：int sampleId：声音资源的ID
             * 第三个参数：int status：是否加载成功，0表示成功
             */
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The null check keeps a load finishing after onDestroy has cleared the pool from
                // playing again.
                if (mSoundPools != null) {
                    /**
                     * 第一个参数：int soundID：music id
                     * 第二个参数：float leftVolume：左侧音量（范围= 0.0到1.0）
                     * 第三个参数：float rightVolume：右侧音量（范围= 0.0到1.0）
                     * 第四个参数：int priority：流的优先级，值越大优先级高，影响当同时播放数量超出了最大支持数时SoundPool对该流的处理
                     * 第五个参数：int loop：-1为无限循环，0为不循环
                     * 第六个参数：float rate：播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
                     */
                    mSoundPools.play(soundId, 1, 1, 0, -1, 1);
                }
            }
        });
        soundId = mSoundPools.load(context, R.raw.onekeynotification, 1);
    }

    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        Log.e("sendDataResult", "sendDataResult--------------???");
        // Success or the already-processed code go to the success path; a null list or any other
        // code goes to the failure path.
        if (sosMsgList != null && (sosMsgList.getErrorCode() == 0 || sosMsgList.getErrorCode() == THE_ONTIFICATION_HAS_BEEN_PROCESSED)) {
            Log.e("sendDataResult", sosMsgList.toString());
            handler.obtainMessage(DEAL_WITH_ONE_KEY_NOTIFICATION_SUCCESS, sosMsgList).sendToTarget();
        } else {
            // The toast runs on whatever thread delivers this callback, before the handler is
            // reached.
            ToastHint.getInstance().showHint(sosMsgList != null ? sosMsgList.getErrorMsg() : "通知处理失败");
            handler.obtainMessage(DEAL_WITH_ONE_KEY_NOTIFICATION_FAILURE, sosMsgList).sendToTarget();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when no alerts are left; otherwise the press is ignored.
        if (goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default back handling does not run from
            // this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // The success case handles a successful confirm and the failure case only hides the
        // progress dialog.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEAL_WITH_ONE_KEY_NOTIFICATION_SUCCESS:
                    sendBroadcast(new Intent(SearchDialogFragment.ACTION_DIMISS_SEARCH_DIALOG));
                    SosMsgList sosMsgList = (SosMsgList) msg.obj;
                    // An id of -1 means no confirm is pending, for example a result for a message
                    // sent elsewhere; then the activity only closes if the list is already empty.
                    if (-1 != mDeleteNoteId && mList.size() > 0) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getNoteId() == mDeleteNoteId) {
                                mList.remove(i);
                                mAlertMessaeAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                        // Resetting the id keeps a second result from removing another item.
                        mDeleteNoteId = -1;

                        ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
                        // When the emergency is stored locally the first-aid case opens and other
                        // activities are cleared; otherwise the activity simply closes if no
                        // alerts remain.
                        if (!jumpAidChat(emergencyId)) {
                            hideDialog();
                            goBack();
                        } else {
                            hideDialog();
                            // Clears the activity stack except the main screen and the web
                            // activity just opened.
                            AppManager.getInstance().removeAllExceptMainAnd(BaseWebActivity.class);
                        }

                    } else {
                        if (mList.size() <= 0) {
                            goBack();
                        }
                    }
                    break;

                case DEAL_WITH_ONE_KEY_NOTIFICATION_FAILURE:
                    hideDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Note id of the confirmed item awaiting a result, or -1 when none is pending.
     */
    private int mDeleteNoteId = -1;

    /**
     * Returns true only when it has finished the activity, which lets onBackPressed decide whether
     * to call super.
     */
    private boolean goBack() {
        boolean finished = false;
        // A non-empty list keeps the activity open no matter how it was called.
        if (mList.size() <= 0 && context != null) {
            finish();
            finished = true;
        }
        return finished;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("AlertMessaeActivity", "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("AlertMessaeActivity", "onRestoreInstanceState");
    }

    /**
     * Called on every create and new intent, so each batch of alerts turns the screen on again.
     */
    public void wakeUpAndUnlock(Context context) {
        Log.e(TAG, "wakeUpAndUnlock -- : ");
        // 获取键盘锁管理器对象
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard is disabled through this lock, which is re-enabled when replaced or in onDestroy.
        @SuppressWarnings("deprecation")
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        // 解锁
        kl.disableKeyguard();
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
        mKeyguardLock = kl;
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // 释放之前未释放的唤醒锁
        if (wl != null && wl.isHeld()) {
            // Releasing the old lock first keeps repeated calls from leaving earlier locks held.
            wl.release();
        }
        // 获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是LogCat里用的Tag
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // Acquired without a timeout, so the screen stays on until onDestroy releases it.
        wl.acquire();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The lock is released on destroy, ending the forced screen-on state.
        if (wl != null) {
            wl.release();
        }
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
            mKeyguardLock = null;
        }
        if (mSoundPools != null) {
            mSoundPools.release(); //释放
            mSoundPools = null;
        }
        if (context != null) {
            // Unregistering stops later send results from reaching this destroyed activity's
            // handler.
            DataSendHelper.getInstance().unregisterSendDataListener(this);
        }

    }

    @Override
    protected void onResume() {
        Log.e(TAG, "onResume -- : ");
        super.onResume();
        // The flag is added on resume and cleared on pause, so it only applies while the alert is
        // in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("CallRingActivity")) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        Log.e(TAG, "onStart -- : ");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.e(TAG, "onPause -- : ");
        super.onPause();
        // Clearing here pairs with the flag added in onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop -- : ");
        super.onStop();
    }

    /**
     * Returns false when the emergency is not in the local database, which the handler treats as
     * "close the alert" instead.
     */
    public boolean jumpAidChat(Long meId) {
        Log.e(TAG, "jumpAidChat -- : ");
        Emergency mEmergency = EmergencyManager.queryEmergency(meId);
        if (mEmergency == null) {
            return false;
        }

        WebUtil.startFirstaidCase(this, mEmergency, WebUtil.FromPage.MAIN);
        return true;
    }

}
