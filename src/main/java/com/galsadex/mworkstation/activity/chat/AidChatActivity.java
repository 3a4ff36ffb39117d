/*
 * Shows the message thread of one emergency, read from the launching intent, and lets the user
 * send text, @-mentions, voice clips, pictures and short videos, and run the functions in the
 * bottom grid. AidChatPresenter owns the message list. The adapter wraps that same list, and the
 * presenter drives inserts, changes, removals and scrolling back through the IAidChatView
 * callbacks. Voice playback goes through the UPlayer singleton: playListener chains auto-play from
 * one voice message to the next, and currentSos marks the playing item so its animation can follow
 * scrolling. Recording, video and photo actions check runtime permissions, the shared recording
 * server and the application's video-busy flag. initData must set mEmergency before anything else
 * in onCreate, because every later step reads it.
 */
package com.galsadex.mworkstation.activity.chat;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.AssistInfoActivity;
import com.galsadex.mworkstation.activity.AtDoctorsActivity;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.HeadPersonalInfoActivity;
import com.galsadex.mworkstation.activity.SelectVideoDoctorActivity2;
import com.galsadex.mworkstation.activity.adapter.AidChatAdapter;
import com.galsadex.mworkstation.activity.adapter.AidChatMoreFunctionAdapter;
import com.galsadex.mworkstation.activity.chat.presenter.AidChatPresenter;
import com.galsadex.mworkstation.activity.chat.view.IAidChatView;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.audio.AudioRecordManager;
import com.galsadex.mworkstation.audio.UPlayer;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.compress.Luban;
import com.galsadex.mworkstation.compress.OnCompressListener;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.ChatBottomItem;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.kpswitch.util.KPSwitchConflictUtil;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.galsadex.mworkstation.pickerview.TimePickerView;
import com.galsadex.mworkstation.pickerview.listener.CustomListener;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.record.BluetoothUtils;
import com.galsadex.mworkstation.takephoto.app.TakePhoto;
import com.galsadex.mworkstation.takephoto.app.TakePhotoImpl;
import com.galsadex.mworkstation.takephoto.model.InvokeParam;
import com.galsadex.mworkstation.takephoto.model.TContextWrap;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.permission.InvokeListener;
import com.galsadex.mworkstation.takephoto.permission.PermissionManager;
import com.galsadex.mworkstation.takephoto.permission.TakePhotoInvocationHandler;
import com.galsadex.mworkstation.tcp.EmergencyNetworkConnectivityListener;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.TimeForUtils;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.video.MediaRecorderActivity;
import com.galsadex.mworkstation.video.model.MediaRecorderConfig;
import com.galsadex.mworkstation.widget.AidChatMenuPopupWindow;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.DividerGridItemDecoration;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.MProgressDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.widget.WraptLinearLayoutManager;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AidChatActivity extends BaseActivity implements IAidChatView, TakePhoto.TakeResultListener, InvokeListener
        , AidChatMenuPopupWindow.OnChatMenuItemClickedListener, SwipeRefreshLayout.OnRefreshListener
        , EmergencyNetworkConnectivityListener.NetStatuscallback, AudioServer.FileCreateFailListener {
    public final static String TAG = "AidChatActivity";
    /**
     * Request codes for startActivityForResult; their distinct values (256, 512, 768) keep the
     * branches in onActivityResult apart.
     */
    public static final int START_CAPTURE = 256;
    public static final int START_ASSIST_INFO = 512;
    public static final int SELECT_AT_DOCTOR = 768;
    private Uri uri;
    /**
     * Main-thread handler used only to post mRunnable, which closes the progress dialog
     * DIALOG_DELAY_TIMES milliseconds after a one-key notice is sent or dealt with.
     */
    private Handler mHandler = new Handler();
    /**
     * Registered in onCreate and unregistered in onDestroy. For an ON_VIDEO_SENT broadcast it
     * takes the "sosMsg" parcelable and appends it to the end of the thread.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ON_VIDEO_SENT.equals(intent.getAction())) {
                SosMsg sosMsg = intent.getParcelableExtra("sosMsg");
                if (sosMsg != null) {
                    // The adapter holds this same list, so the append must be followed by an
                    // insert notification at size minus one. For example, a list of 10 grows to 11
                    // and position 10 is inserted and scrolled to.
                    mAidChatPresenter.getAidChatModel().getSosMsgList().add(sosMsg);
                    notifyItemInserted(mAidChatPresenter.getAidChatModel().getSosMsgList().size() - 1);
                    smoothScrollToPosition(mAidChatPresenter.getAidChatModel().getSosMsgList().size() - 1);
                }
            }
        }
    };
    @BindView(R.id.ll_chat_input)
    protected LinearLayout mChatInputLayout;
    @BindView(R.id.et_input)
    protected EditText mEdit;
    @BindView(R.id.iv_add)
    protected ImageView mAdd;
    @BindView(R.id.tv_send)
    protected TextView mSendTv;
    @BindView(R.id.rv_aid_chat)
    protected RecyclerView mAidChat;
    @BindView(R.id.panel_layout)
    protected KPSwitchPanelLinearLayout mPanelLayout;
    @BindView(R.id.rv_bottom)
    protected RecyclerView mBottomFunction;
    @BindView(R.id.btn_record)
    protected TextView mRecord;
    @BindView(R.id.iv_voice)
    protected ImageView mVoice;
    @BindView(R.id.aid_title)
    protected TitleLayout mTitleLayout;
    @BindView(R.id.srl_chat)
    protected SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.ll_chat_all_is_visibility)
    protected LinearLayout isVisibilityLayout;
    @BindView(R.id.aid_chat_monitor_data_tv)
    protected TextView mMonitorDataTv;
    @BindView(R.id.aid_chat_review_case_tv)
    protected TextView mReviewCaseTv;
    /**
     * Set to true on each press of the record button. stopRecording clears it when the finger
     * slides up more than 200 px, and recordingFinish sends the clip only while it is still true.
     */
    private boolean isRecordAvailable;    //是否有有效的录音
    /**
     * Kept as a field so onNewIntent can close a dialog that is still open for the previous
     * emergency.
     */
    private MDialog mOneKeyNoticeDialog;
    private AidChatAdapter mAdapter;
    private AidChatPresenter mAidChatPresenter;
    private Emergency mEmergency;
    /**
     * Doctors mentioned in the current draft. Entries come from long-pressing a portrait or from
     * the SELECT_AT_DOCTOR result; sendTxtMsg passes them with the text and then empties the list.
     */
    private List<OurDoctor> atDoctors = new ArrayList<>();
    private MProgressDialog mDialog;
    /**
     * Holds the time of the last stopRecording. A new press is ignored if it comes less than 1000
     * ms later, so a press at 10 500 ms after a stop at 10 000 ms does nothing.
     */
    private long timeMills;       //防止两次点击事件麦克风之间的冲突 存取之前点击开始录音的时间
    private TakePhoto takePhoto;
    /**
     * Saved only when TakePhoto's permission check answers WAIT, and handed back to
     * PermissionManager in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    private AidChatMoreFunctionAdapter bottomAdapter;
    /**
     * Created and added once, so repeated initBottomFunction calls from onNewIntent or
     * onConfigurationChanged do not stack extra dividers on the grid.
     */
    private DividerGridItemDecoration mBottomDivider;
    private WraptLinearLayoutManager mLayoutManager;
    /**
     * Read from the "IsHistory" extra. It hides the input area and the right title icon, blocks
     * dealing with one-key notices and turns off the long-press actions.
     */
    private boolean isHistory;  //历史病例打开没有拍摄，评论等功能
    private TimePickerView pvCustomLunar;
    /**
     * The message picked with "设置为心电图". The picker's submit and radio listeners read it later to
     * build the ECG setting.
     */
    private SosMsg ecgSosMsg;
    private static final int DIALOG_DELAY_TIMES = 3000;
    /**
     * 延时关闭加载框
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hideDialog();
        }
    };
    /**
     * Rebuilt on each long-press by initPopup and dismissed by onChatMenuItemClicked.
     */
    private AidChatMenuPopupWindow mPopupWindow;
    /**
     * Index of the long-pressed message. The menu callback gets only the menu's own position, so
     * every action on a message reads this field instead.
     */
    private int selectedPosition;
    private ClipboardManager mClipboardManager;
    /**
     * Holds the auto-play flag and the choice between speaker and earpiece output; the playback
     * paths, the menu and the popup share it.
     */
    private VoiceMode mVoiceMode;
    /**
     * The long-pressed row. "开启自动播放" looks up its voice_image, so auto-play can start only from a
     * voice row.
     */
    private View mView;
    /**
     * Pixels added to the title bar height when initPopup decides whether the menu fits above the
     * pressed row.
     */
    private int OFFEST = 100;
    /**
     * The voice message that is playing, or about to play, under this screen's control. It is null
     * when nothing plays, and the scroll listener uses it to move the play animation to a recycled
     * row.
     */
    private SosMsg currentSos = null;
    UPlayer.PlayListener playListener = new UPlayer.PlayListener() {
        @Override
        public void playStart(SosMsg sosMsg) {

        }

        @Override
        public void playStop() {
            // Whenever the saved preference is not speaker playback, output is switched back to
            // speaker as soon as playback stops.
            if (!SharedPreferencesHelper.getInstance().isPlayWithSpeaker()) {
                mVoiceMode.setPlayWithSpeakerOn();
            }
        }

        @Override
        public void playComplete(SosMsg sosMsg) {
            Log.e("getViewPos", "playComplete: " + sosMsg.getMp3().getLocalUrl());
            currentSos = null;
            // With auto-play on, the presenter picks the message that follows the finished one.
            // Only voice or record messages continue the chain; any other type ends it with
            // currentSos left null.
            if (mVoiceMode.isAutoPlay()) {
                SosMsg nextTask = checkNextPlay(sosMsg);
                if (nextTask != null && (nextTask.getType() == SosMsgType.VOICE_MSG || nextTask.getType() == SosMsgType.RECORD_MSG)) {
                    int viewPos = mAidChatPresenter.getViewPosBySosMsg(nextTask);
                    Log.e("getViewPos", "view pos : " + viewPos);
                    // A negative view position means the message is not in the list, so the chain
                    // stops here.
                    if (viewPos < 0) {
                        return;
                    }
                    currentSos = nextTask;
                    int lastVisilityPos = mLayoutManager.findLastVisibleItemPosition();
                    // getViewByPosition returns null while the row is off-screen. In that case
                    // playback starts with no image, and onScrolled attaches the animation once
                    // the row comes into view.
                    View view = mAdapter.getViewByPosition(mAidChat, viewPos, R.id.dig_voice_lay);
                    ImageView image = null;
                    if (view == null) {
                        Log.e("getViewPos", "view ==null---lastVisilityPos  ： " + lastVisilityPos);
                    } else {
                        image = (ImageView) view.findViewById(R.id.voice_image);
                    }
                    mVoiceMode.checkAudioOutput();
                    // With no local file, playback uses the server base path joined to the
                    // message's URL and passes true. With a local file it plays that path and
                    // passes false.
                    if (TextUtils.isEmpty(nextTask.getMp3().getLocalUrl())) {
                        UPlayer.getInstance().start(AidChatActivity.this, NetConfig.getBasePath() + nextTask.getMp3().getUrl()
                                , nextTask, image, UPlayer.OTHER, true, null);
                    } else {
                        UPlayer.getInstance().start(AidChatActivity.this, nextTask.getMp3().getLocalUrl()
                                , nextTask, image, UPlayer.OTHER, false, null);
                    }
                }

            }
            if (!SharedPreferencesHelper.getInstance().isPlayWithSpeaker()) {
                mVoiceMode.setPlayWithSpeakerOn();
            }
        }
    };
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int start = mEdit.getSelectionStart();
                if (keyCode == KeyEvent.KEYCODE_DEL && start > 0) {
                    int deletePos = getDeltePos(mEdit.getText().toString(), start);
                    if (deletePos >= 0) {
                        mEdit.getText().delete(deletePos, start);
                        handled = true;
                    }
                }
            }
            return handled;
        }
    };

    /**
     * Broadcast action that carries a sent video message back into this thread.
     */
    public static final String ON_VIDEO_SENT = "com.galsadex.mworkstation.onvideosent";

    @Override
    protected int getViewLayout() {
        return R.layout.activity_aid_chat;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // TakePhoto is created and given the saved state before the base activity's onCreate runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Created first because initRecyclerView, the popup menu and the play listener all call
        // into it.
        mVoiceMode = new VoiceMode(this);
        // Reads the current intent, which sets mEmergency, the title and isHistory before the
        // presenter and the views use them.
        initData(null);
        Log.e("small_vedio", "AidChatActivity  onCreate");
        // Built before initRecyclerView, whose adapter wraps the presenter's message list.
        mAidChatPresenter = new AidChatPresenter(this, this);
        mEdit.setOnKeyListener(mOnKeyListener);
        initIsHistory();
        initRecyclerView();
        initTitle();
        initPanel();
        initBottomFunction();
        initRecording();
        // Voice clips recorded by AudioRecordManager are saved under Constant.AUDIO_DIR, the same
        // folder initRecording creates.
        AudioRecordManager.getInstance(getApplicationContext()).setAudioSavePath(Constant.AUDIO_DIR);
        mClipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Starts the first load from the local database and registers for network-change
        // callbacks.
        getSosMsgs();
        registerReceiver(mReceiver, new IntentFilter(ON_VIDEO_SENT));
        initLunarPicker();
    }

    /**
     * Shows or hides the input area and the right title icon depending on isHistory. It runs again
     * in onNewIntent because the flag can change.
     */
    private void initIsHistory() {
        if (isHistory) {
            isVisibilityLayout.setVisibility(View.GONE);
            mTitleLayout.findViewById(R.id.iv_right).setVisibility(View.GONE);
        } else {
            isVisibilityLayout.setVisibility(View.VISIBLE);
            mTitleLayout.findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Turns the refresh spinner on, then asks the presenter for stored messages with
     * FIRST_LOAD_DB. stopRefreshing, called back by the presenter, turns the spinner off.
     */
    private void getSosMsgs() {
        mRefreshLayout.setRefreshing(true);
        //获取本地的历史消息
        mAidChatPresenter.getSosMsgFromDB(mEmergency.getID(), MsgStatus.NUM_TO_READ, RequestType.FIRST_LOAD_DB);
        MyApplication.getInstance().getNetworkListener().registerNetCallBack(this);
    }

    /**
     * A null intent means the activity's own intent, as in onCreate. If the "emergency" extra is
     * present, it takes the voice-records URL from the application's current emergency and
     * replaces mEmergency; if the extra is missing, the previous mEmergency stays.
     */
    private void initData(Intent intent) {
        Emergency mEmergencyTemp;
        if (intent == null) {
            mEmergencyTemp = getIntent().getParcelableExtra("emergency");
        } else {
            mEmergencyTemp = intent.getParcelableExtra("emergency");
        }
        if (mEmergencyTemp != null) {
            if(MyApplication.getInstance().getCurrentEmergency()!=null){
                mEmergencyTemp.setVoiceRecordsUrl(MyApplication.getInstance().getCurrentEmergency().getVoiceRecordsUrl());
            }
            mEmergency = mEmergencyTemp;
        }
        mTitleLayout.setTitle(mEmergency.getAccountName());
        isHistory = intent == null ? getIntent().getBooleanExtra("IsHistory", false) : intent.getBooleanExtra("IsHistory", false);
    }

    /**
     * Places the menu above the row unless the row's top is too close to the screen top. For
     * example, a 150 px title gives a 250 px threshold, so a row whose top is at y 200 gets its
     * menu below.
     */
    private void initPopup(View parentView, int position) {
        mView = parentView;
        int[] positions = new int[2];
        parentView.getLocationOnScreen(positions);
        //titlelayout 的高度
        int titleH = mTitleLayout.getHeight() + OFFEST;
        boolean isMTop = true;
        if (positions[1] - titleH < 0) {
            isMTop = false;
        }
        mPopupWindow = new AidChatMenuPopupWindow(this, mEmergency.getTempletName(), isMTop, mAidChatPresenter.getAidChatModel()
                .getSosMsgList().get(position), this, mVoiceMode);
        mPopupWindow.show(parentView);
    }

    /**
     * Reuses this activity for another emergency. It replaces the intent, rereads the data, resets
     * the presenter's model and list, and redoes visibility and the bottom grid, because the grid
     * depends on the emergency's operator and voice-record URL. It then clears the notification
     * and reloads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mOneKeyNoticeDialog != null && mOneKeyNoticeDialog.isShowing()) {
            mOneKeyNoticeDialog.dismiss();
        }
        setIntent(intent);
        initData(intent);
        if (mAidChatPresenter != null) {
            mAidChatPresenter.getAidChatModel().onNewIntent(mEmergency);
            mAidChatPresenter.clearData();
        }
        initIsHistory();
        initBottomFunction();
        // Clears this emergency's notification each time the screen comes back into view for it.
        MyApplication.getInstance().cancalNotification(mEmergency.getID());
        getSosMsgs();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyApplication.getInstance().cancalNotification(mEmergency.getID());
    }

    /**
     * Undoes what onCreate registered: the static sosid, the player and its listener, auto-play,
     * the presenter, the network callback, both recording-server listeners and the broadcast
     * receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.sosid = 0L;
        UPlayer.getInstance().stopPlay();
        UPlayer.getInstance().setPlayListener(null);
        playListener = null;
        if (mVoiceMode != null)
            mVoiceMode.setAutoPlay(false);
        if (mAidChatPresenter != null)
            mAidChatPresenter.onDestroy();
        MyApplication.getInstance().getNetworkListener().unregisterNetCallBack(this);
        MyApplication.getInstance().getRecordServer().setFileCreateFailListener(null);
        MyApplication.getInstance().getRecordServer().setChatRecordingLisener(null);
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Marks that no chat screen is showing by setting the static joined id to -1, aidShow to false
     * and the recorder's meid to -1. stopRecording(0) ends any press-to-talk in progress; an upY
     * of 0 keeps the clip, so it is still sent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.joinedEmergencyId = -1L;
        MyApplication.aidShow = false;
        MyApplication.getInstance().getRecordServer().setMyMeid(-1L);
        mDialog.dismiss();
        stopRecording(0);
    }

    /**
     * Marks this emergency as the one being viewed, through the same statics onPause resets and
     * the recording server's meid.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.joinedEmergencyId = mEmergency.getID();
        MyApplication.aidShow = true;
        MyApplication.sosid = mEmergency.getID();
        if (MyApplication.getInstance().getRecordServer() != null)
            MyApplication.getInstance().getRecordServer().setMyMeid(mEmergency.getID());
        // Refreshes item 3 of the bottom grid; onFileCreateFail finds the record item by its title
        // instead.
        if (bottomAdapter != null) {
            bottomAdapter.notifyItemChanged(3);
        }
    }

    /**
     * 获取语音播放过程中播放下一个语音文件
     */
    public SosMsg checkNextPlay(SosMsg playCompleteSosMsg) {
        // Delegates to the presenter, which decides which message follows the finished one in the
        // thread.
        return mAidChatPresenter.getNextPlay(playCompleteSosMsg);
    }

    /**
     * Sets up the message list: its layout manager, the scroll hook for the play animation, the
     * adapter on the presenter's list, and the tap and long-press routing by child view id.
     */
    private void initRecyclerView() {
        mLayoutManager = new WraptLinearLayoutManager(this, WraptLinearLayoutManager.VERTICAL, false);
        UPlayer.getInstance().setPlayListener(playListener);
        mAidChat.setLayoutManager(mLayoutManager);
        mAidChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Rows are recycled while scrolling, so the play animation is moved to whichever
                // view now shows currentSos. A position of 0 or below is skipped, and an item type
                // above SND_OFFSET marks a message sent by this user.
                if (currentSos != null) {
                    int pos = mAidChatPresenter.getViewPosBySosMsg(currentSos);
                    if (pos > 0) {
                        View view = mAdapter.getViewByPosition(mAidChat, pos, R.id.dig_voice_lay);
                        if (view != null) {
                            Log.e("getViewPos", "onScrolled view type : " + view.toString() + "--pos : " + pos);
                            ImageView nImage = (ImageView) view.findViewById(R.id.voice_image);
                            if (nImage != null && currentSos != null) {
                                UPlayer.getInstance().notifyAnima(nImage, currentSos.getItemType() > SosMsgType.SND_OFFSET ? UPlayer.SELF : UPlayer.OTHER);
                            }
                        }
                    }
                }
            }
        });
        // The adapter wraps the presenter's list itself, so every position passed to the click
        // callbacks indexes into that list.
        mAdapter = new AidChatAdapter(mAidChatPresenter.getAidChatModel().getSosMsgList());
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<SosMsg>() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter<SosMsg, ? extends BaseViewHolder> adapter, final View view, final int position) {
                switch (view.getId()) {
                    // A one-key notice message. In history mode only a toast appears; otherwise a
                    // dialog shows the note's name, template, patient id and text, with a button
                    // to deal with it.
                    case R.id.tv_like_apoplexy_msg:
                        if (isHistory) {
                            ToastHint.getInstance().showHint("该急救已经结束，无法进行操作");
                        } else {
                            View contentView = LayoutInflater.from(AidChatActivity.this).inflate(R.layout.dialog_apoplexy_notice, null);
                            TextView mName = (TextView) contentView.findViewById(R.id.tv_name);
                            TextView mType = (TextView) contentView.findViewById(R.id.tv_emergency_type);
                            TextView mId = (TextView) contentView.findViewById(R.id.tv_patient_id);
                            TextView mContent = (TextView) contentView.findViewById(R.id.tv_content);
                            SosMsg msg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(position);
                            final Content current = mAidChatPresenter.getAidChatModel().getSosMsgList().get(position).getContent();
                            mName.setText(current.getNotename());
                            mType.setText(current.getNotetemplet());
                            mId.setText("患者ID：" + current.getNoteaccount());
                            mContent.setText(current.getNote());
                            mOneKeyNoticeDialog = new MDialog.Builder(AidChatActivity.this)
                                    .setContentView(contentView)
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton(R.string.deal, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showDialog("正在处理一键通知");
                                            // The progress dialog closes after 3000 ms whether or
                                            // not the send has finished.
                                            mHandler.postDelayed(mRunnable, DIALOG_DELAY_TIMES);
                                            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                                            // The text recorded for dealing with the notice joins
                                            // the user's office name, nickname and the emergency's
                                            // short template name.
                                            String note = helper.getOfficeName() +
                                                    helper.getNickname() + "已处理一次" + mEmergency.getTempletNameSub() + "通知";
                                            mAidChatPresenter.sendDealOneKeyNoticeMsg(mEmergency.getID(),
                                                    Integer.parseInt(helper.getDocid()), current.getNoteid(), note);
                                        }
                                    }).build();
                            mOneKeyNoticeDialog.show();
                        }
                        break;
                    case R.id.chat_portrait:
                        OurDoctor doctor = OurDoctorManager.queryOurDoctor(adapter.getData().get(position).getDocid(), mEmergency.getID());
                        int docid = mAidChatPresenter.getAidChatModel().getSosMsgList().get(position).getDocid();
                        // A docid of 1 is refused with a toast. Any other sender opens
                        // HeadPersonalInfoActivity with the doctor found in the database for this
                        // emergency.
                        if (1 == docid) {
                            ToastHint.getInstance().showHint("不能查看系统管理员信息");
                        } else {
                            Intent intent = new Intent(AidChatActivity.this, HeadPersonalInfoActivity.class);
                            intent.putExtra("Doctor", doctor);
                            intent.putExtra("doctorId", mAidChatPresenter.getAidChatModel().getSosMsgList().get(position).getDocid());
                            intent.putExtra("emergencyId", mEmergency.getID());       //急救中的头像点击 （就诊人信息与急救都可点击查看）
                            startActivity(intent);
                        }

                        break;
                    case R.id.image:
                        mAidChatPresenter.goToPhotoView(AidChatActivity.this, position);
                        break;
                    // Tapping a voice message turns auto-play off so only that message plays.
                    // currentSos is set first and reset to null if UPlayer.start returns false.
                    case R.id.dig_voice_lay:
                        mVoiceMode.setAutoPlay(false);
                        mVoiceMode.checkAudioOutput();
                        SosMsg sosMsg = adapter.getData().get(position);
                        currentSos = sosMsg;
                        boolean tag;
                        if (TextUtils.isEmpty(sosMsg.getMp3().getLocalUrl())) {
                            tag = UPlayer.getInstance().start(AidChatActivity.this, NetConfig.getBasePath()
                                            + sosMsg.getMp3().getUrl()
                                    , sosMsg, (ImageView) view.findViewById(R.id.voice_image), adapter.getItem(position).getItemType() > SosMsgType.SND_OFFSET ? UPlayer.SELF : UPlayer.OTHER, true, null);
                        } else {
                            tag = UPlayer.getInstance().start(AidChatActivity.this, sosMsg.getMp3().getLocalUrl()
                                    , sosMsg, (ImageView) view.findViewById(R.id.voice_image), adapter.getItem(position).getItemType() > SosMsgType.SND_OFFSET ? UPlayer.SELF : UPlayer.OTHER, false, null);
                        }
                        if (!tag) {
                            currentSos = null;
                        }
                        break;
                    // The failure icon opens a one-item popup; choosing it asks the presenter to
                    // resend the message at this position.
                    case R.id.iv_fail:
                        KeyboardUtil.hideKeyboard(mEdit);
                        new CommonListPopupWindow(AidChatActivity.this, mPanelLayout, new String[]{"重新发送"}
                                , new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                            @Override
                            public void OnItemClick(int index, String itemText) {
                                mAidChatPresenter.reSendMsg(position);
                            }
                        }).show();
                        break;
                    case R.id.tv_click:
                        SosMsg sosMsg2;
                        TextView tv = (TextView) view;
                        // Nothing happens when the label equals the data_revert_already string.
                        // Otherwise the monitor's data URL gets docid, meid and opid appended with
                        // "&", so they join an existing query string, and a toast appears when
                        // there is no monitor.
                        if (!getResources().getString(R.string.data_revert_already).equals(tv.getText().toString().trim())) {
                            sosMsg2 = adapter.getItem(position);
                            if (sosMsg2 != null && sosMsg2.getMonitor() != null) {
                                String dataUrl = sosMsg2.getMonitor().getDataurl();
                                if (!TextUtils.isEmpty(dataUrl)) {
                                    WebUtil.startWebActivity(AidChatActivity.this,
                                            dataUrl + "&docid=" + SharedPreferencesHelper.getInstance().getDocid()
                                                    + "&meid=" + mEmergency.getID() + "&opid=" + SharedPreferencesHelper.getInstance().getHospitalId(), "实时监测");
                                }
                            } else {
                                ToastHint.getInstance().showHint(R.string.url_empty_tip);
                            }
                        }
                        break;
                }
            }
        });
        mAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener<SosMsg>() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter<SosMsg, ? extends BaseViewHolder> adapter, View view, int position) {
                // In history mode nothing happens, but the long-press is still consumed because
                // true is returned.
                if (!isHistory) {
                    selectedPosition = position;
                    switch (view.getId()) {
                        case R.id.chat_portrait:
                            SosMsg msg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                            String docid = SharedPreferencesHelper.getInstance().getDocid();
                            // Long-pressing the portrait of another doctor adds them to atDoctors
                            // and appends "@name " to the draft; the user's own messages are
                            // skipped. The trailing space is what getDeltePos relies on to delete
                            // the mention in one step.
                            if (Integer.valueOf(docid) != msg.getDocid()) {
                                OurDoctor doctor = new OurDoctor();
                                doctor.setDocid(msg.getDocid());
                                doctor.setDocname(TextUtils.isEmpty(msg.getDocname()) ? "" : msg.getDocname());
                                atDoctors.add(doctor);
                                mEdit.append("@" + (TextUtils.isEmpty(msg.getDocname()) ? "" : msg.getDocname()) + " ");
                            }
                            break;
                        default:
                            // Any other child opens the message's popup menu, anchored to the
                            // pressed view.
                            initPopup(view, position);
                            break;
                    }
                }
                return true;
            }
        });
        mAidChat.setAdapter(mAdapter);
        // Pull-to-refresh calls onRefresh, which loads older messages.
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initTitle() {
        mTitleLayout.setOnRightImgCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The assist-info screen is opened for a result; when it returns RESULT_OK,
                // onActivityResult finishes this activity.
                Intent intent = new Intent(AidChatActivity.this, AssistInfoActivity.class);
                intent.putExtra("emergency", mEmergency);
                startActivityForResult(intent, START_ASSIST_INFO);
            }
        });
        mTitleLayout.setOnSecondRightImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time-node page needs RECORD_AUDIO, so it is opened through the permission
                // check.
                AidChatActivityPermissionsDispatcher.startTimeNodeWithCheck(AidChatActivity.this);
            }
        });
    }

    private void initPanel() {
        // KPSwitchConflictUtil switches between the function panel and the soft keyboard when mAdd
        // is tapped. Opening the panel also puts the input bar back into text mode: voice icon
        // shown, edit field shown, record button hidden.
        KPSwitchConflictUtil.attach(mPanelLayout, mAdd, mEdit,
                new KPSwitchConflictUtil.SwitchClickListener() {
                    @Override
                    public void onClickSwitch(boolean switchToPanel) {
                        if (switchToPanel) {
                            mEdit.clearFocus();
                            mVoice.setImageResource(R.mipmap.ic_voice);
                            mEdit.setVisibility(View.VISIBLE);
                            mRecord.setVisibility(View.GONE);
                        } else {
                            mEdit.requestFocus();
                        }
                    }
                });
    }

    public int getDeltePos(String eidtStr, int cursorPos) {
        int pos;
        if (cursorPos == 1) {
            pos = cursorPos - 1;
        } else {
            if (' ' == eidtStr.charAt(cursorPos - 1)) {
                if (' ' == eidtStr.charAt(cursorPos - 2)) {
                    pos = cursorPos - 1;
                } else {
                    pos = getBeforeAtPosition(eidtStr, cursorPos - 1);
                    if (pos == -1) {
                        pos = cursorPos - 1;
                    }
                }
            } else {
                pos = cursorPos - 1;
            }
        }
        return pos;
    }

    /**
     * Scans back from end - 1 and stops at the first space or '@'. It returns the '@' index, or -1
     * if a space or the start of the text comes first; for "hi Tom " with end 6 it hits the space
     * at 2 and returns -1.
     */
    private int getBeforeAtPosition(String content, int end) {
        int i = -1;
        char[] chars = content.toCharArray();
        for (int index = end; index > 0; index--) {
            char temp = chars[index - 1];
            if (' ' == temp) {
                break;
            } else if ('@' == temp) {
                i = index - 1;
                break;
            }
        }
        return i;
    }

    /**
     * The grid's column count depends on screen width, so a configuration change hides the panel
     * and keyboard and rebuilds the grid.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
        initBottomFunction();
    }

    private void initBottomFunction() {
        // Screens up to 360 dp wide keep 4 columns. Wider screens get their width in dp divided by
        // 100, at least 4 and at most 10, so 600 dp gives 6 and 1200 dp gives 10.
        int columns = 4;
        if (DisplayUtil.getScreenWidth(this) > DisplayUtil.dip2px(this, 360)) {
            columns = Math.max(DisplayUtil.px2dip(this, DisplayUtil.getScreenWidth(this)) / 100, 4);
        }
        columns = Math.min(columns, 10);
        mBottomFunction.setLayoutManager(new GridLayoutManager(this, columns));
        if (mBottomDivider == null) {
            mBottomDivider = new DividerGridItemDecoration(this, false);
            mBottomFunction.addItemDecoration(mBottomDivider);
        }

        // The saved operator rule is a comma-separated list of item titles that sets which items
        // the grid shows and in what order. If it is empty, no adapter is set and bottomAdapter
        // keeps its earlier value.
        String operatorRuleStr = SharedPreferencesHelper.getInstance().getOperatorRule();
        if (!TextUtils.isEmpty(operatorRuleStr)) {
            List<String> items = new ArrayList<>(Arrays.asList(operatorRuleStr.split(",")));
            List<ChatBottomItem> mItems = new ArrayList<>();
            // "一键通知" is dropped whenever the emergency's operator id is not the user's hospital
            // id.
            if (mEmergency.getOperatorID() != Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId())) {
                items.remove("一键通知");
            }
            for (int i = 0; i < items.size(); i++) {
                ChatBottomItem chatBottomItem = new ChatBottomItem(items.get(i), false);
                mItems.add(chatBottomItem);
            }
            //没有语音病历地址时不显示语音病历
            ChatBottomItem item = new ChatBottomItem("语音病历", false);
            // The contains and remove calls compare against a new ChatBottomItem through its
            // equals. The voice-case item goes when the emergency has no voice-records URL, and
            // the voice timeline item always goes.
            if (mItems.contains(item) && TextUtils.isEmpty(mEmergency.getVoiceRecordsUrl())) {
                mItems.remove(item);
            }
            //不显示语音时间轴
            ChatBottomItem cbi = new ChatBottomItem("语音时间轴", false);
            if (mItems.contains(cbi)) {
                mItems.remove(cbi);
            }
            bottomAdapter = new AidChatMoreFunctionAdapter(mItems, mEmergency);
            bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<ChatBottomItem>() {
                @Override
                public void onItemClick(BaseQuickAdapter<ChatBottomItem, ? extends BaseViewHolder> adapter, View view, int position) {
                    // Actions are chosen by title rather than by position, because the rule string
                    // sets the order and the record item's title switches between "开始录音" and
                    // "停止录音".
                    String title = mItems.get(position).getTitle();
                    switch (title) {
                        case "视频":
                            UPlayer.getInstance().stopPlay();
                            mVoiceMode.setAutoPlay(false);
                            currentSos = null;
                            // Video stops any playback, then refuses while the recording server is
                            // recording or WINDOWFLOOD is set. Otherwise it stops Bluetooth SCO,
                            // switches to A2DP and opens doctor selection with this emergency's id
                            // as the room.
                            if (MyApplication.getInstance().getRecordServer().isRecording()) {
                                ToastHint.getInstance().showHint(MyApplication.getInstance().getRecordingEmergency().getAccountName() + "正在录音，请在停止录音后重试!");
                            } else {
                                if (MyApplication.WINDOWFLOOD) {
                                    ToastHint.getInstance().showHint("正在视频通话中，无法重新发起新的视频!");
                                } else {
                                    /**停止蓝牙模式,切回扬声器模式**/
                                    BluetoothUtils.getInstance().stopSco();
                                    BluetoothUtils.getInstance().switchA2DP();
                                    Intent intent = new Intent(AidChatActivity.this, SelectVideoDoctorActivity2.class);
                                    intent.putExtra("room", mEmergency.getID());
                                    startActivity(intent);
                                }
                            }
                            break;
                        case "开始录音":
                        case "停止录音":
                            if (MyApplication.getInstance().isVideoBusy()) {
                                ToastHint.getInstance().showHint(R.string.video_busy_tip);
                            } else {
                                UPlayer.getInstance().stopPlay();
                                mVoiceMode.setAutoPlay(false);
                                currentSos = null;
                                // The flag true tells startRecording to toggle background
                                // recording for this grid item rather than enter press-to-talk
                                // mode.
                                AidChatActivityPermissionsDispatcher.startRecordingWithCheck(AidChatActivity.this, bottomAdapter, mItems, position, true);
                            }
                            break;
                        case "语音病历":
                            AidChatActivityPermissionsDispatcher.startVoiceCaseWithCheck(AidChatActivity.this);
                            break;
                        case "一键通知":
                            new MDialog.Builder(AidChatActivity.this)
                                    .setTitle("提示")
                                    .setMessage("是否发送一键通知消息？")
                                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showDialog("正在发起一键通知");
                                            mHandler.postDelayed(mRunnable, DIALOG_DELAY_TIMES);
                                            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                                            mAidChatPresenter.sendOneKeyNoticeMsg(mEmergency.getID(),
                                                    Integer.parseInt(helper.getDocid()),
                                                    "有疑似" + mEmergency.getTempletNameSub() + "患者",
                                                    helper.getOfficeName() + helper.getNickname()
                                                            + "发起了一次" + mEmergency.getTempletNameSub() + "通知"
                                            );
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build().show();
                            break;
                        case "拍摄":
                            if (MyApplication.getInstance().isVideoBusy()) {
                                ToastHint.getInstance().showHint(R.string.video_busy_tip);
                            } else {
                                // A running background recording is stopped before the small-video
                                // recorder is opened.
                                if (MyApplication.getInstance().getRecordServer().isRecording()) {
                                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                                }
                                AidChatActivityPermissionsDispatcher.startVideoWithCheck(AidChatActivity.this);
                            }
                            break;
                        case "图片":
                            // At most one picture is picked; the result comes back to takeSuccess.
                            takePhoto.onPickMultiple(1);
                            break;
                        default:
                            break;
                    }
                }
            });
            mBottomFunction.setAdapter(bottomAdapter);
        }
    }

    /**
     * Stops any voice playback and auto-play before opening the voice-case page, which requires
     * RECORD_AUDIO.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startVoiceCase() {
        if (UPlayer.getInstance().isPlaying()) {
            UPlayer.getInstance().stopPlay();
            mVoiceMode.setAutoPlay(false);
        }
        WebUtil.startVoiceCase(AidChatActivity.this, mEmergency);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startTimeNode() {
        if (UPlayer.getInstance().isPlaying()) {
            UPlayer.getInstance().stopPlay();
            mVoiceMode.setAutoPlay(false);
        }
        WebUtil.startTimeNode(this, mEmergency, isHistory ? WebUtil.FromPage.HISTORY : WebUtil.FromPage.MAIN);
    }

    /**
     * 启动小视频
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startVideo() {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(true)
                .smallVideoWidth(0)
                .smallVideoHeight(480)
                .recordTimeMax(10 * 1000)
                .recordTimeMin(1500)
                .maxFrameRate(20)
                .videoBitrate(580000)
                .captureThumbnailsTime(1)
                .build();
        MediaRecorderActivity.goSmallVideoRecorder(AidChatActivity.this, config, mEmergency.getID());
    }

    /**
     * Shown by the dispatcher before asking again for camera and storage. proceed asks the system;
     * cancel ends the request.
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showPhotoDialog(final PermissionRequest request) {
        new MDialog.Builder(AidChatActivity.this)
                .setMessage(R.string.allow_camera_or_not)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build().show();
    }

    /**
     * With flag true it toggles background recording for this emergency. It starts when no record
     * window is showing, stops when the window belongs to this emergency, and only shows a toast
     * when another emergency owns it. With flag false it switches the input bar to press-to-talk
     * and clears the draft.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void startRecording(AidChatMoreFunctionAdapter adapter, List<ChatBottomItem> mItems, int position,
                        boolean flag) {
        if (MyApplication.getInstance().isVideoBusy()) {
            ToastHint.getInstance().showHint(R.string.video_busy_tip);
        } else {
            if (flag) {
                if (!MyApplication.getInstance().getRecordServer().isWindowShowing()) {
                    mItems.get(position).setSelected(true);
                    mItems.get(position).setTitle("停止录音");
                    // The recording emergency is stored in the application before recording
                    // starts, so the other screens and onFileCreateFail can tell which chat owns
                    // it.
                    MyApplication.getInstance().setRecordingEmergency(mEmergency);
                    MyApplication.getInstance().getRecordServer().setFileCreateFailListener(this);
                    MyApplication.getInstance().getRecordServer().startRecord(mEmergency.getID());
                } else {
                    if (mEmergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                        mItems.get(position).setTitle("开始录音");
                        mItems.get(position).setSelected(false);
                        MyApplication.getInstance().getRecordServer().stopRecord(true, false);
                    } else {
                        ToastHint.getInstance().showHint
                                (MyApplication.getInstance().getRecordingEmergency().getAccountName() + "急救正在录音");
                    }
                }
                // Every branch with flag true ends here, so the item's title and selected state
                // are redrawn.
                adapter.notifyItemChanged(position);
            } else {
                mEdit.setVisibility(View.GONE);
                mRecord.setVisibility(View.VISIBLE);
                mVoice.setImageResource(R.mipmap.ic_keyboard);
                KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
                mEdit.setText("");
            }
        }
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForRecoreing(PermissionRequest request) {
        new MDialog.Builder(AidChatActivity.this)
                .setMessage(R.string.allow_micro)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build().show();
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onDenyRecording() {
        ToastHint.getInstance().showHint(R.string.not_allow_micro);
    }

    /**
     * Asks for confirmation twice, and neither dialog can be cancelled by back or an outside
     * touch. The second dialog appears only after the first dialog's next-step button.
     */
    private void endSOS() {
        new MDialog.Builder(AidChatActivity.this)
                .setMessage(R.string.end_emergency_alert)
                .setPositiveButton(R.string.next_step, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new MDialog.Builder(AidChatActivity.this)
                                .setMessage(R.string.end_emergency_confirm)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .build().show();
                    }
                })
                .setCancelable(false)
                .build().show();
    }

    /**
     * Tapping the chat area closes the function panel and the keyboard.
     */
    @OnClick(R.id.ll_chat)
    public void showBottom() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
    }

    /**
     * 初始化录音
     */
    private void initRecording() {
        mDialog = new MProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);

        File file = new File(Constant.AUDIO_DIR);
        if (!file.exists()) {
            boolean fileFlag = file.mkdirs();
            if (!fileFlag) {
                ToastHint.getInstance().showHint("初始化录音路径失败");
            }
        }
    }

    @OnTouch({R.id.rv_bottom, R.id.aid_chat_display_bottom, R.id.aid_chat_function_control})
    public boolean onChatRecyclerViewTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
        }
        return false;
    }

    /**
     * 处理返回键用于隐藏掉表情框
     *
     * @param event event
     * @return bool值
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle;
        // Back is consumed only on key-up while the panel is visible, which closes the panel and
        // restores the voice icon. Any other key goes to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK && mPanelLayout.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelLayout);
            mVoice.setImageResource(R.mipmap.ic_voice);
            handle = true;
        } else {
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    /**
     * The send button replaces the add button while the draft has any text, and the add button
     * comes back when the draft is empty.
     */
    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onEditChangedListener(Editable s) {
        if (s.length() > 0) {
            mAdd.setVisibility(View.GONE);
            mSendTv.setVisibility(View.VISIBLE);
        } else {
            mAdd.setVisibility(View.VISIBLE);
            mSendTv.setVisibility(View.GONE);
        }
    }

    /**
     * 当text发生变化的时候启动@界面
     *
     * @param s
     * @param start  当文本变化后在Editext 光标的起始坐标
     * @param before 在需要改变的坐标为基准，如果全选时候before 为 ：start=0 before=9
     * @param count  需要添加的字符的数量；
     */
    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onEditChanged(CharSequence s, int start, int before, int count) {
        // The picker opens only when text was added (count greater than before) and the last char
        // of the whole text is '@'. Deleting back to an '@' does not reopen it.
        if (s.length() > 0 && count > before) {
            //输入@的时候
            if ("@".equals(String.valueOf(s.subSequence(s.length() - 1, s.length())))) {
                //跳转到界面
                Intent intent = new Intent(AidChatActivity.this, AtDoctorsActivity.class);
                // The emergency id is passed as a primitive long extra.
                intent.putExtra("emergencyId", mEmergency.getID().longValue());
                startActivityForResult(intent, SELECT_AT_DOCTOR);
            }
        }
    }

    @OnClick(R.id.iv_voice)
    public void onVoiceButtonClicked() {
        // In text mode the voice button asks for RECORD_AUDIO and switches to press-to-talk.
        // Otherwise it goes back to text mode and shows the keyboard.
        if (mEdit.getVisibility() == View.VISIBLE) {
            AidChatActivityPermissionsDispatcher.startRecordingWithCheck(AidChatActivity.this, null, null, 0, false);
        } else {
            mEdit.setVisibility(View.VISIBLE);
            mRecord.setVisibility(View.GONE);
            mVoice.setImageResource(R.mipmap.ic_voice);
            KPSwitchConflictUtil.showKeyboard(mPanelLayout, mEdit);
        }
    }

    @OnTouch(R.id.btn_record)
    public boolean onRecording(View view, MotionEvent event) {
        // Any touch on the record button stops playback and auto-play first.
        UPlayer.getInstance().stopPlay();
        mVoiceMode.setAutoPlay(false);
        currentSos = null;
        // While the recording server is recording in the background, press-to-talk is blocked. The
        // toast appears only on ACTION_DOWN and the whole gesture is consumed.
        if (MyApplication.getInstance().getRecordServer().isRecording()) {
            Log.e("onRecording", "event : " + event.getAction());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ToastHint.getInstance().showHint("请先停止蓝牙录音");
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Presses within 1000 ms of the last stop are ignored; see timeMills.
                if (System.currentTimeMillis() - timeMills >= 1000) {
                    isRecordAvailable = true;
                    mRecord.setTextColor(Color.parseColor("#ffffff"));
                    mRecord.setBackgroundResource(R.drawable.shape_aid_chat_voice_pressed);
                    mRecord.setText(R.string.realse_to_end);
                    //显示布局
                    mDialog.show();
                    // The raw Y at press time is kept so stopRecording can tell an upward swipe
                    // that cancels.
                    downY = event.getRawY();
                    // A new listener is set on each press. recordingFinish sends the clip with its
                    // path and duration only if isRecordAvailable is still true.
                    MyApplication.getInstance().getRecordServer().setChatRecordingLisener(new AudioServer.ChatRecordingLisener() {
                        @Override
                        public void recordingViewShow() {
                            mDialog.show();
                        }

                        @Override
                        public void recordingFinish(String path, int duration) {
                            if (isRecordAvailable) {
                                mAidChatPresenter.sendVoiceMsg(Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid())
                                        , mEmergency.getID(), path, duration);
                            }
                        }

                        @Override
                        public void recordingVolume(double volumeDb) {
                            mDialog.volunmAnimation(volumeDb);
                        }

                        @Override
                        public void recordingTimeShort() {
                            mDialog.dismiss();
                        }
                    });
                    MyApplication.getInstance().getRecordServer().startChatRecord();
                }
                break;
            case MotionEvent.ACTION_UP:
                stopRecording(event.getRawY());
                break;
            // A cancelled gesture closes the dialog and then goes through the same stop path as a
            // release.
            case MotionEvent.ACTION_CANCEL:
                mDialog.dismiss();
                stopRecording(event.getRawY());
                break;
            default:
        }
        return true;
    }

    private float downY;

    /**
     * Acts only while the server's stop flag is set, and clears that flag. An upY of 0 (from
     * onPause) keeps the clip. A rise of more than 200 px, for example a press at 900 and a
     * release at 650, cancels it; otherwise the value set on press stands.
     */
    private void stopRecording(float upY) {
        if (MyApplication.getInstance().getRecordServer().getStopRecoderFlag()) {
            if (upY == 0) {
                isRecordAvailable = true;
            } else if (downY - upY > 200) {
                isRecordAvailable = false;
                ToastHint.getInstance().showHint("已取消");
            }
            MyApplication.getInstance().getRecordServer().setStopFlag(false);
            mRecord.setTextColor(Color.parseColor("#979797"));
            mRecord.setBackgroundResource(R.drawable.shape_aid_chat_voice_normal);
            mRecord.setText(R.string.press_to_speak);
            mDialog.dismiss();
            // Records when recording stopped, for the 1000 ms debounce in onRecording.
            timeMills = System.currentTimeMillis();
            MyApplication.getInstance().getRecordServer().stopChatRecord();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 4096 with data carries an image path. Only the bounds are decoded, to
        // log the size and sample size, then Luban compresses the file and the listener sends it
        // as a picture.
        if (resultCode == 4096 && data != null) {
            String path = data.getStringExtra("path");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and loads no
            // pixels.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);

            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int mSampleSize = computeSize(srcWidth, srcHeight);

            Log.e("compress", "before : " + new File(path).length() + "   mSampleSize : " + mSampleSize);

            Luban.with(this).load(new File(path)).setCompressListener(new AidChatCompressListener(this))
                    .launch();
        }
        switch (requestCode) {
            case START_ASSIST_INFO:
                if (resultCode == RESULT_OK) {
                    // RESULT_OK from the assist-info screen closes this chat.
                    finish();
                }
                break;
            case SELECT_AT_DOCTOR:
                //跳转到选择@的对象界面 （@界面）
                //只需要获取到@的对象的id  构建自己的bean 去构建数据
                if (resultCode == RESULT_OK && data != null) {
                    // Type 0 means everyone: "所有人 " is appended after the typed '@' and the user
                    // is removed from the list. Type 1 appends the one doctor's name. Any other
                    // type, or -1, is ignored.
                    int type = data.getIntExtra("type", -1);
                    if (type != -1) {
                        switch (type) {
                            case 0:
                                mEdit.append("所有人 ");
                                List<OurDoctor> doctors = data.getParcelableArrayListExtra("selectedDoctors");
                                deleteSelfFromAll(doctors);
                                atDoctors.addAll(doctors);
                                break;
                            case 1:
                                OurDoctor doctor = data.getParcelableExtra("selectedDoctor");
                                atDoctors.add(doctor);
                                mEdit.append(doctor.getDocname() + " ");
                                break;
                        }
                    }
                }
                break;
        }
        // TakePhoto and the base class see every result, whatever branch ran above.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 如果包含自己id就移除
     *
     * @param doctors
     */
    public void deleteSelfFromAll(List<OurDoctor> doctors) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        if (!TextUtils.isEmpty(docid) && doctors != null) {
            int pos = -1;
            for (int i = 0; i < doctors.size(); i++) {
                if (docid.equals(String.valueOf(doctors.get(i).getDocid()))) {
                    pos = i;
                }
            }

            if (pos != -1) {
                doctors.remove(pos);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes both to TakePhoto's PermissionManager, which may resume the saved
        // invokeParam, and to the dispatcher for the @NeedsPermission methods.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        AidChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Runs only when the picked image has an original path. Bounds and memory are logged, then
        // the file goes to Luban like the 4096 result.
        if (result != null && result.getImage() != null && result.getImage().getOriginalPath() != null) {
            Runtime runtime = Runtime.getRuntime();
            long max = runtime.maxMemory() / (1024 * 1024);
            Log.e("compress", "maxMemory : " + max);
            String path = result.getImage().getOriginalPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);
            int srcWidth = options.outWidth;
            int srcHeight = options.outHeight;
            int mSampleSize = computeSize(srcWidth, srcHeight);
            Log.e("compress", "before : " + new File(path).length() + "   mSampleSize : " + mSampleSize);
            Luban.with(this).load(new File(path)).setCompressListener(new AidChatCompressListener(this))
                    .launch();
        }
    }

    /**
     * 计算出压缩的比率
     *
     * @param srcWidth
     * @param srcHeight
     * @return
     */
    private int computeSize(int srcWidth, int srcHeight) {
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;

        if (srcWidth > srcHeight) {
            srcWidth = srcHeight;
        }
        if (srcWidth > srcHeight) {
            srcHeight = srcWidth;
        }

        double scale = ((double) srcWidth / srcHeight);
        if (scale <= 1 && scale > 0.5625) {
            if (srcHeight < 1664) {
                return 1;
            } else if (srcHeight >= 1664 && srcHeight < 4990) {
                return 2;
            } else if (srcHeight >= 4990 && srcHeight < 10240) {
                return 4;
            } else {
                return srcHeight / 1280 == 0 ? 1 : srcHeight / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return srcHeight / 1280 == 0 ? 1 : srcHeight / 1280;
        } else {
            // For narrow images this works out to about the width over 1280, rounded up: 1000 x
            // 3000 gives ceil(3000 / 3840) = 1.
            return (int) Math.ceil(srcHeight / (1280.0 / scale));
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastHint.getInstance().showHint("图片获取失败");
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Created lazily, because onCreate and onSaveInstanceState may call it first. TakePhotoImpl is
     * bound through TakePhotoInvocationHandler with this activity as its InvokeListener.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @OnClick(R.id.tv_send)
    protected void sendTxtMsg() {
        // The presenter decides from the text and atDoctors how to send the message. The mention
        // list is cleared right after, whatever the outcome.
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        mAidChatPresenter.diffAtMsg(docId, mEmergency.getID(), mEdit.getText().toString(), atDoctors);
        atDoctors.clear();
    }

    @Override
    public void notifyItemInserted(int position) {
        Log.e("getpushmsg", "notifyItemInserted : " + position);
        mAdapter.notifyItemInserted(position);
    }

    @Override
    public boolean getLastVisibility() {
        // True when the list is scrolled to the bottom or its content fits. For example, with
        // range 3000, extent 1000 and offset 2000, 1000 + 2000 >= 3000.
        return (mAidChat != null && mAidChat.computeVerticalScrollExtent() + mAidChat.computeVerticalScrollOffset() >= mAidChat.computeVerticalScrollRange());
    }

    @Override
    public void notifyAccountName(String accountName) {
        if (mTitleLayout != null)
            mTitleLayout.setTitle(accountName);
    }

    @Override
    public void notifyItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void loadNotData(String msgTip) {
        ToastHint.getInstance().showHint(msgTip);
    }

    @Override
    public void notifyDataSetChanged(int startPos, int itemCount, String loadType) {
        // Inserts a block of loaded messages. First loads also clear the notification and unread
        // mark and jump to index itemCount minus one; a load after the network comes back only
        // resets the unread mark.
        mAdapter.notifyItemRangeInserted(startPos, itemCount);
        if (RequestType.FIRST_LOAD.equals(loadType) || RequestType.FIRST_LOAD_DB.equals(loadType)) {
            //通知栏处理
            MyApplication.getInstance().cancalNotification(mEmergency.getID());
            MyApplication.getInstance().setEmergencyNotRead(mEmergency.getID(), -1L);
            if (mAidChat != null) {
                mAidChat.scrollToPosition(itemCount - 1);
            }
        }
        if (RequestType.NETEORK_REOVER_LOAD.equals(loadType)) {
            MyApplication.getInstance().setEmergencyNotRead(mEmergency.getID(), -1L);
        }
    }

    @Override
    public Emergency getEmergency() {
        return mEmergency;
    }

    @Override
    public void clearEditText() {
        mEdit.setText("");
    }

    @Override
    public void smoothScrollToPosition(int position) {
        mAidChat.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToPosition(int position) {
        mAidChat.scrollToPosition(position);
    }

    @Override
    public void stopRefreshing() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void notifyVoiceMsg(final SosMsg sosMsg, final int position) {
        //新来的消息语音
        if (mVoiceMode.isAutoPlay()) {
            if (!UPlayer.getInstance().isPlaying() && currentSos == null) {
                currentSos = sosMsg;
                View view = mAdapter.getViewByPosition(mAidChat, position, R.id.dig_voice_lay);
                ImageView image = null;
                if (view != null) {
                    image = (ImageView) view.findViewById(R.id.voice_image);
                }
                if (TextUtils.isEmpty(sosMsg.getMp3().getLocalUrl())) {
                    boolean tag = UPlayer.getInstance().start(
                            this, NetConfig.getBasePath() + sosMsg.getMp3().getUrl(), sosMsg,
                            image, UPlayer.OTHER, true, new UPlayer.PlayState() {
                                @Override
                                public void startPlay() {
                                    voiceScorllAndShow(position);
                                }
                            });
                    if (!tag) {
                        voiceScorllAndShow(position);
                    }
                } else {
                    boolean tag = UPlayer.getInstance().start(
                            this, sosMsg.getMp3().getLocalUrl(), sosMsg,
                            image, UPlayer.OTHER, false, new UPlayer.PlayState() {
                                @Override
                                public void startPlay() {
                                    voiceScorllAndShow(position);
                                }
                            });
                    if (!tag) {
                        voiceScorllAndShow(position);
                    }
                }

            } else {
                voiceScorllAndShow(position);
            }
        } else {
            voiceScorllAndShow(position);
        }

    }

    /**
     * Notifies the insert, then scrolls smoothly to it only when getLastVisibility reports the
     * list at the bottom.
     */
    private void voiceScorllAndShow(int position) {
        mAdapter.notifyItemInserted(position);
        if (getLastVisibility()) {
            mAidChat.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads older messages from the server when the network is up, and from
        // the local database otherwise.
        if (MyApplication.getInstance().isNetAvailable()) {
            mAidChatPresenter.getSosMsgFromServer(mEmergency.getID(), RequestType.REFRSH_LOAD, MsgStatus.NUM_TO_READ);
        } else {
            mAidChatPresenter.getSosMsgFromDB(mEmergency.getID(), MsgStatus.NUM_TO_READ, RequestType.REFRESH_LOAD_DB);
        }
    }

    @OnClick({R.id.aid_chat_monitor_data_tv, R.id.aid_chat_review_case_tv, R.id.aid_chat_device_attach_tv})
    public void onBottomFunctionSectionClick(View v) {
        switch (v.getId()) {
            case R.id.aid_chat_monitor_data_tv:
                // The monitor-data page needs the emergency's test-data URL; without one a toast
                // appears instead.
                if (!TextUtils.isEmpty(mEmergency.getTestDataUrl())) {
                    hideSoftInput();
                    WebUtil.startWebActivity(this, addParams(mEmergency.getTestDataUrl()), getResources().getString(R.string.monitor_data));
                } else {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                }
                break;
            case R.id.aid_chat_review_case_tv:
                hideSoftInput();
                WebUtil.startFirstaidCase(this, mEmergency, WebUtil.FromPage.MAIN);
                break;
            case R.id.aid_chat_device_attach_tv:
                // Device binding opens the scanner in BIND_DEVICE mode with the emergency, unless
                // a video call is busy.
                if (MyApplication.getInstance().isVideoBusy()) {
                    ToastHint.getInstance().showHint(R.string.video_busy_tip);
                } else {
                    Intent intent = new Intent(this, CaptureActivity.class);
                    intent.putExtra("scanmode", CaptureActivity.BIND_DEVICE);
                    intent.putExtra("meid", mEmergency.getID().intValue());
                    intent.putExtra("emergency", mEmergency);
                    startActivityForResult(intent, START_CAPTURE);
                }
                break;
        }
    }

    @Override
    public void networkAvailable(int netType) {
        ToastHint.getInstance().showHint(R.string.network_connected);
        // When the network returns, messages are loaded again from the server with
        // NETEORK_REOVER_LOAD.
        mAidChatPresenter.getSosMsgFromServer(mEmergency.getID(), RequestType.NETEORK_REOVER_LOAD, MsgStatus.NUM_TO_READ);
    }

    @Override
    public void networkError() {
        ToastHint.getInstance().showHint(R.string.network_error);
    }

    private String addParams(String baseUrl) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        // Starts the query with "?", unlike the monitor link in the list, which appends with "&".
        return baseUrl + "?docid=" + helper.getDocid() + "&meid=" + mEmergency.getID() + "&OperatorID=" + helper.getHospitalId();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAidChatPresenter != null) {
            mAidChatPresenter.onStop();
        }
    }

    /**
     * When recording fails for this emergency, the record item is reset to its start state and the
     * recording is stopped before the dialog is shown.
     */
    @Override
    public void onFileCreateFail() {
        // The record item is found by a title containing "录音", so its position in the grid need
        // not be known. The dialog appears for any emergency, but the reset and stop happen only
        // for the one that is recording.
        if (mEmergency.getID().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
            for (int i = 0; i < bottomAdapter.getData().size(); i++) {
                ChatBottomItem recordItem = bottomAdapter.getData().get(i);
                if (recordItem.getTitle().contains("录音")) {
                    recordItem.setTitle("开始录音");
                    recordItem.setSelected(false);
                    bottomAdapter.notifyItemChanged(i);
                }
            }
            MyApplication.getInstance().getRecordServer().stopRecord(false, false);
        }
        new MDialog.Builder(this)
                .setTitle("提示")
                .setMessage("创建文件失败，请打开权限或重启手机！")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
    }

    @Override
    public void onChatMenuItemClicked(int position, String content) {
        mPopupWindow.dismiss();
        switch (content) {
            case "重发":
                mAidChatPresenter.reSendMsg(selectedPosition);
                break;
            case "删除":
                mAidChatPresenter.getAidChatModel().deleteMsg(mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition));
                break;
            case "复制":
                SosMsg sosCopy = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                // Text and @ messages hold Base64 text that is decoded with NO_WRAP. If decoding
                // throws, the clipboard stays as it was, while the toast below still appears.
                if (sosCopy.getType() == SosMsgType.TEXT_MSG || sosCopy.getType() == SosMsgType.AT_MSG) {
                    try {
                        mClipboardManager.setText(new String(Base64.decode(sosCopy.getText().getBytes(), Base64.NO_WRAP)));
                    } catch (Exception e) {

                    }
                } else {
                    mClipboardManager.setText(sosCopy.getText());
                }
                ToastHint.getInstance().showHint("内容已经复制到粘贴板！");
                break;
            case "复制到文本框":
                SosMsg sosCopyToEidt = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                // text stays empty when decoding fails or the message has no text, and then the
                // draft is left untouched.
                String text = "";
                if (sosCopyToEidt.getType() == SosMsgType.TEXT_MSG || sosCopyToEidt.getType() == SosMsgType.AT_MSG) {
                    try {
                        text = new String(Base64.decode(sosCopyToEidt.getText().getBytes(), Base64.NO_WRAP));
                    } catch (Exception e) {

                    }
                } else {
                    text = sosCopyToEidt.getText();
                }
                if (!TextUtils.isEmpty(text)) {
                    mEdit.setText(text);
                    mEdit.setSelection(text.length());
                }
                break;
            case "扬声器播放":
                mVoiceMode.setPlayWithSpeaker(true);
                break;
            case "听筒播放":
                mVoiceMode.setPlayWithSpeaker(false);
                break;
            case "开启自动播放":
                // Auto-play starts from the long-pressed row and only if that row has a
                // voice_image. The flag set here makes playComplete carry on to the next voice
                // message.
                if (mView != null) {
                    ImageView image = (ImageView) mView.findViewById(R.id.voice_image);
                    if (image != null) {
                        mVoiceMode.setAutoPlay(true);
                        mVoiceMode.checkAudioOutput();
                        SosMsg playMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                        currentSos = playMsg;
                        if (TextUtils.isEmpty(playMsg.getMp3().getLocalUrl())) {
                            UPlayer.getInstance().start(this, NetConfig.getBasePath() + playMsg.getMp3().getUrl(),
                                    playMsg, image, UPlayer.OTHER, true, null);
                        } else {
                            UPlayer.getInstance().start(this, playMsg.getMp3().getLocalUrl(), playMsg, image, UPlayer.OTHER
                                    , false, null);
                        }
                    }
                }
                break;
            case "关闭自动播放":
                mVoiceMode.setAutoPlay(false);
                UPlayer.getInstance().stopPlay();
                currentSos = null;
                break;
            case "撤回":
                int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                // A withdraw request is sent for the selected message's id, from the current user,
                // in this emergency.
                mAidChatPresenter.sendWithdrawMsg(docId, mEmergency.getID()
                        , mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition).getMsgid());
                break;
            case "设置为心电图":
                ecgSosMsg = mAidChatPresenter.getAidChatModel().getSosMsgList().get(selectedPosition);
                //更改显示的数据
                if (ecgSosMsg.getContent() != null && ecgSosMsg.getContent().getPtype() != 0) {
                    ToastHint.getInstance().showHint("已经设置过心电图了");
                } else {
                    if (!TextUtils.isEmpty(ecgSosMsg.getMsgsubmitTime())) {
                        pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getMsgsubmitTime(), "yyyy/MM/dd HH:mm:ss"));
                    } else {
                        pvCustomLunar.setDate(Calendar.getInstance());
                    }
                    pvCustomLunar.show();
                }
                break;
        }
    }

    //初始化选择时间
    private void initLunarPicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2070, 11, 31);
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, int result, View v) {
                if (result > 0) {
                    if (ecgSosMsg != null) {
                        mAidChatPresenter.sendSetFirstEcgMsg(ecgSosMsg.getDocid(), mEmergency.getID(),
                                ecgSosMsg.getMsgid(), result, TimeForUtils.getTime(date, "yyyy-MM-dd HH:mm"));
                    } else {
                        ToastHint.getInstance().showHint("未知错误，请重新设置");
                    }
                }
            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final RadioGroup rgFirstEcg = (RadioGroup) v.findViewById(R.id.rg_first_ecg);
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A checked id of -1 means no radio button is selected, so submit
                                // is refused until a type is chosen.
                                if (rgFirstEcg.getCheckedRadioButtonId() == -1) {
                                    ToastHint.getInstance().showHint("请选择心电图类型");
                                } else {
                                    //拿到选中的数据
                                    int i = rgFirstEcg.getCheckedRadioButtonId() == R.id.rb_before ? 1 : 2;
                                    //关闭pickView
                                    pvCustomLunar.returnData(i);
                                    pvCustomLunar.dismiss();
                                }
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                        rgFirstEcg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                                switch (checkedId) {
                                    // Picking a type moves the wheels to that type's stored time
                                    // if it is valid. Otherwise they move to the message's submit
                                    // time.
                                    case R.id.rb_inner:
                                        //先将保存的时间拿到： check 是否是有效的时间 如果无效则将收到消息的时间拿到
                                        if (ecgSosMsg.getContent() != null && !TextUtils.isEmpty(ecgSosMsg.getContent().getPtime_in())
                                                && CommonUtil.isDateCorrect(ecgSosMsg.getContent().getPtime_in())) {
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getContent().getPtime_in(), "yyyy-MM-dd HH:mm"));
                                        } else {
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getMsgsubmitTime(), "yyyy/MM/dd HH:mm:ss"));
                                        }
                                        break;
                                    case R.id.rb_before:
                                        if (ecgSosMsg.getContent() != null && !TextUtils.isEmpty(ecgSosMsg.getContent().getPtime_pre())
                                                && CommonUtil.isDateCorrect(ecgSosMsg.getContent().getPtime_pre())) {
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getContent().getPtime_pre(), "yyyy-MM-dd HH:mm"));
                                        } else {
                                            pvCustomLunar.setDate(TimeForUtils.str2Calendar(ecgSosMsg.getMsgsubmitTime(), "yyyy/MM/dd HH:mm:ss"));
                                        }
                                        break;
                                }
                            }
                        });

                    }
                }).setType(new boolean[]{true, true, true, true, true, false})
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY).setOnShowListener(new TimePickerView.OnShowListener() {
                    @Override
                    public void onShow() {
                        // Each time the picker opens, the radio choice is cleared so a type must
                        // be picked again.
                        RadioGroup rgFirstEcg = (RadioGroup) pvCustomLunar.findViewById(R.id.rg_first_ecg);
                        rgFirstEcg.clearCheck();
                    }
                }).build();
    }

    /**
     * Receives Luban's compression result. The activity is held only weakly, so compression does
     * not keep it alive; if it has been collected, the picture is not sent.
     */
    private static class AidChatCompressListener implements OnCompressListener {

        private WeakReference<AidChatActivity> mReference;

        public AidChatCompressListener(AidChatActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {
            String dir = file.getPath();
            Log.e("compress", "after : " + new File(dir).length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the compressed file's bounds are decoded, and its width and height go to
            // sendPictureMsg as strings.
            BitmapFactory.decodeFile(dir, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (mReference.get() != null)
                mReference.get().mAidChatPresenter.sendPictureMsg(Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid())
                        , mReference.get().mEmergency.getID(), dir, String.valueOf(width), String.valueOf(height));
        }

        @Override
        public void onError(Throwable e) {
            ToastHint.getInstance().showHint("图片获取失败");
        }
    }
}
