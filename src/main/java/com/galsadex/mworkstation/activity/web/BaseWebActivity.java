/*
 * Hosts a JavaScript-bridged web view that loads the page named in the launching intent and serves
 * that page's native requests: audio recording, QR and wristband scanning, photo capture or
 * picking, photo preview, saving offline records and opening an emergency case. Most bridge
 * handlers store the page's callback in a field and post work to mHandler, which runs the native
 * step and later answers through that stored callback. Steps that need permissions go through
 * BaseWebActivityPermissionsDispatcher, which runs the annotated method, its rationale dialog or
 * its denied handler. The shared record server listeners and the printer receiver are attached
 * during creation, the push listener only for intents from the main page, and all of them are
 * detached in onDestroy.
 */
package com.galsadex.mworkstation.activity.web;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.PrinterNetConfigActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.compress.Luban;
import com.galsadex.mworkstation.compress.OnCompressListener;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.GetUrlByCreateEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.jsbridge.BridgeHandler;
import com.galsadex.mworkstation.jsbridge.BridgeWebView;
import com.galsadex.mworkstation.jsbridge.BridgeWebViewClient;
import com.galsadex.mworkstation.jsbridge.CallBackFunction;
import com.galsadex.mworkstation.jsbridge.DefaultHandler;
import com.galsadex.mworkstation.print.HealthMonitor;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.takephoto.app.TakePhoto;
import com.galsadex.mworkstation.takephoto.app.TakePhotoImpl;
import com.galsadex.mworkstation.takephoto.model.InvokeParam;
import com.galsadex.mworkstation.takephoto.model.TContextWrap;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.permission.InvokeListener;
import com.galsadex.mworkstation.takephoto.permission.PermissionManager;
import com.galsadex.mworkstation.takephoto.permission.TakePhotoInvocationHandler;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.FileUpload;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.vise.log.ViseLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the class for the PermissionsDispatcher library, whose
 * BaseWebActivityPermissionsDispatcher helper supplies the ...WithCheck entry points and the
 * result routing used throughout this class.
 */
@RuntimePermissions
public class BaseWebActivity extends BaseActivity implements AudioServer.AudioRecordVolumeListener, AudioServer.FileCreateFailListener,
        TCPCommunicationService.PushDataListener, InvokeListener, TakePhoto.TakeResultListener {
    /**
     * Broadcast whenever this screen deletes or saves an offline record, so other components can
     * react to the change.
     */
    public static final String ACTION_OFFLINE_MEDICAL_CHANGED = "com.galsadex.mworkstation.action_offline_medical_changed";
    /**
     * Message codes handled by mHandler; together with the literal codes 0 and 1 used for record
     * begin and end and ON_SHOW_DIALOG and ON_HIDE_DIALOG, every value must stay distinct because
     * one switch dispatches on all of them.
     */
    private static final int MSG_CODE_SCAN_ACTION = 16;
    private static final int MSG_CODE_GET_URL_ACTION = 17;
    private static final int MSG_CODE_UPDATE_VOLUME = 18;
    private static final int MSG_CODE_SHOW_END_DIALOG = 19;
    private static final int MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG = 22;
    private static final int MSG_CODE_SEND_IMAGE_TO_WEB = 23;
    /**
     * Request code for CaptureActivity; onActivityResult matches it to route the scan result to
     * mScanCallback.
     */
    private static final int SCAN_QRCODE = 100;
    @BindView(R.id.base_web_webview)
    protected BridgeWebView mWebView;
    @BindView(R.id.base_web_loading_layout)
    protected FrameLayout mLoadingLayout;
    @BindView(R.id.base_web_progressbar)
    protected ProgressBar mProgressBar;

    @BindView(R.id.base_web_root_l)
    protected FrameLayout mRootLayout;
    @BindView(R.id.base_web_title)
    protected TitleLayout mTitleLayout;

    @BindView(R.id.base_web_audio_record_iv)
    protected ImageView mRecordIv;

    /**
     * True only when the intent title equals one fixed title literal; then every finished page
     * replaces the title bar text with the page's own title.
     */
    protected boolean mBackAllTheWay;
    /**
     * Kept as a field so onActivityResult, onDestroy and the file-chooser permission methods reach
     * the same client instance that the web view uses.
     */
    private ChooserWebChromeClient mWebChromeClient;
    /**
     * Set when an H5 recording starts and cleared on the end message, a file-creation failure, a
     * final back press or destruction; it blocks a second start and tells those paths to stop the
     * shared recorder.
     */
    private boolean mIsRecordingInH5 = false;
    /**
     * Full-screen clickable view added over the page while recording so taps do not reach the
     * page; it is built once and reused for later recordings.
     */
    private View mCoverView;
    private String mUrl;
    private boolean mFromMain;
    /**
     * Callback of the latest endrecord call; handler case 1 answers it at most once with the audio
     * JSON and then clears it.
     */
    private CallBackFunction mAudioRecordCallback;
    /**
     * Time of the last end-record message; a begin request within 1000 ms of it is refused. It
     * starts at 0, so the first begin always passes the check.
     */
    private long mLastRecordTime;
    private String mAudioFileName;
    /**
     * Callback from the latest scanAction call; onActivityResult answers it and clears it after
     * every scan result that carries extras.
     */
    private CallBackFunction mScanCallback;
    /**
     * Scan mode handed to CaptureActivity; in wristband mode onActivityResult also checks the
     * result against checkWristbandPattern.
     */
    private int mScanMode;
    /**
     * Start time of the current H5 recording, -1 until the first one starts; used to reject
     * recordings of 1000 ms or less.
     */
    private long mRecordStartTime = -1;
    private TakePhoto mTakePhoto;
    /**
     * Stored only when the TakePhoto permission check answers WAIT.
     */
    private InvokeParam invokeParam;
    private ClipboardManager mClipboardManager;
    private CallBackFunction mPhotoCallback;
    /**
     * Created on the first previewPhoto call and reused afterwards; onBackPressed checks it first.
     */
    private PreviewPhotoFragment mPreviewPhotoFragment;
    /**
     * Template id, -2 meaning none known. It comes from the intent, may be filled from the
     * jumpToChatVc data, is required before getUrlByCreate runs, and selects the closing animation
     * in finish.
     */
    private int mMoudleMainId = -2;
    /**
     * URL fragment of the one page that shows the print-setting entry; onPageFinished checks every
     * finished URL against it.
     */
    final String sosMonitoringUrlStr = "HealthD6View.aspx";
    @BindView(R.id.tv_print_setting)
    protected TextView printSettingTv;

    @OnClick(R.id.tv_print_setting)
    protected void onPrintSetting() {
        Intent intent = new Intent(context, PrinterNetConfigActivity.class);
        startActivity(intent);
    }

    @BindView(R.id.ll_bottom)
    protected LinearLayout mBottomLayout;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds TakePhotoImpl through TakePhotoInvocationHandler with this activity, which as
        // InvokeListener answers the permission check in invoke.
        mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        mTakePhoto.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);
        initFromIntent(getIntent());
        mTitleLayout.setOnLeftImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mProgressBar.setMax(100);
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(mWebChromeClient = new ChooserWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                mProgressBar.setProgress(newProgress);
                // Once a .aspx page reaches 100 percent, the view zooms out one step at a time
                // until no further zoom out is possible, so the page starts at its smallest scale.
                if (100 == newProgress && webView.getUrl() != null && webView.getUrl().contains(".aspx")) {
                    while (mWebView.canZoomOut()) {
                        mWebView.zoomOut();
                    }
                }
            }
        });
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden on the first finished page and stays hidden for
                // later loads.
                if (mLoadingLayout.getVisibility() == View.VISIBLE) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                if (mBackAllTheWay) {
                    mTitleLayout.setTitle(mWebView.getTitle());
                }

                // The print-setting entry is shown only while the current URL contains the
                // monitoring page fragment and hidden on every other page.
                if (url.contains(sosMonitoringUrlStr)) {
                    printSettingTv.setVisibility(View.VISIBLE);
                } else {
                    printSettingTv.setVisibility(View.GONE);
                }

                Log.e("url", "print: " + url);

                // recordJson stays empty unless an offline record came with the intent or was
                // stored by saveToLocal.
                String recordJson = "";
                if (mOfflineMedicalEntity != null) {
                    recordJson = mOfflineMedicalEntity.getJson();
                }
                // Hands the offline record JSON to the page's checkRecord handler after every
                // finished load; the page's reply is ignored.
                mWebView.callHandler("checkRecord", recordJson, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);

        //设置可以支持缩放
        settings.setSupportZoom(true);
        //设置出现缩放工具
        settings.setDisplayZoomControls(true);
        settings.setBuiltInZoomControls(true);

        // Wide viewport with overview mode makes the page load scaled to the view width, which the
        // zoom-out loop in onProgressChanged then reduces further for .aspx pages.
        settings.setUseWideViewPort(true);// 设置此属性，页面的大小随着WebView的大小而定
        settings.setLoadWithOverviewMode(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Returning true consumes long presses, so the web view's own long-press behaviour, such
        // as text selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Loads the URL prepared by initFromIntent; the bridge handlers are registered right after
        // this call.
        mWebView.loadUrl(mUrl);
        regitserJsHandler();
        initRecording();
        registerBroadcast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFromIntent(intent);
        mWebView.loadUrl(mUrl);
        mWebView.clearHistory();
    }

    /**
     * Offline record attached by the intent; replaced by the saved entity after a successful
     * saveToLocal and deleted from storage on jumpToChatVc.
     */
    private OfflineMedicalEntity mOfflineMedicalEntity;
    /**
     * Emergency id from the intent, -2 when absent; compared with the video channel, the recording
     * emergency and pushed messages to tie those to this page.
     */
    private int mMeid;

    /**
     * 在{@link #onCreate(Bundle)}和{@link #onNewIntent(Intent)}中调用
     *
     * @param intent
     */
    private void initFromIntent(Intent intent) {
        // All fields are overwritten on each call, so an extra missing from a later intent resets
        // the value instead of keeping the earlier one; meid and moduleMainId default to -2.
        mOfflineMedicalEntity = intent.getParcelableExtra("offlineMedicalEntity");
        mMeid = intent.getIntExtra("meid", -2);

        mMoudleMainId = intent.getIntExtra("moduleMainId", -2);

        mUrl = intent.getStringExtra("url");
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("file:///")) {
            mUrl = "http://" + mUrl;
        }

        String titleStr = intent.getStringExtra("title");
        // Compared before the title is set, so the flag follows the intent title even when an
        // offline record later replaces the displayed text.
        mBackAllTheWay = "动态数据".equals(titleStr);
        mTitleLayout.setTitle(titleStr);
        // The create-new and statistics-survey titles get a close icon, all others a back icon; a
        // title containing the routine first-aid phrase also asks for record and storage
        // permissions right away through the dispatcher.
        if (getResources().getString(R.string.create_new).equals(titleStr) || getString(R.string.statistics_survey).equals(titleStr)) {
            mTitleLayout.setLeftImageRes(R.mipmap.ic_close);
        } else {
            mTitleLayout.setLeftImageRes(R.mipmap.ic_back);

            if (!TextUtils.isEmpty(titleStr) && titleStr.contains("常规急救")) {
                BaseWebActivityPermissionsDispatcher.justNeedPermissionWithCheck(this);
            }
        }


        // An attached offline record overrides whatever title was set above.
        if (mOfflineMedicalEntity != null) {
            mTitleLayout.setTitle("离线院前病历");
        }

        // Only pages opened from the main page listen for pushed data; mFromMain tells onDestroy
        // to unregister the listener again.
        if (WebUtil.FromPage.MAIN.getPageName().equals(intent.getStringExtra("fromPage"))) {
            mFromMain = true;
            MyApplication.getInstance().registerPushListener(this);
        }

        // The bottom bar is hidden for every intent; subclasses can show it again through
        // setBottomVisibility.
        setBottomVisibility(false);
    }

    /**
     * Registers the named handlers the page calls through the bridge. Most hand their work to
     * mHandler and keep the callback in a field for a later reply.
     */
    private void regitserJsHandler() {
        mWebView.registerHandler("recordAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // beginrecord replies at once, before the permission check or the recorder has
                // started; endrecord keeps the callback for handler case 1. Any other value gets
                // no reply.
                switch (data) {
                    case "beginrecord":
                        mHandler.sendEmptyMessage(0);
                        function.onCallBack("recordStart!!");
                        break;
                    case "endrecord":
                        mAudioRecordCallback = function;
                        mHandler.sendEmptyMessage(1);
                        break;
                }
            }
        });

        mWebView.registerHandler("scanAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only the newest callback is kept; a second scan request before a result replaces
                // the first callback, which then never gets an answer.
                mScanCallback = function;
                Message msg = mHandler.obtainMessage(MSG_CODE_SCAN_ACTION);
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

        mWebView.registerHandler("jumpToChatVc", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The offline record is removed once the page moves into the case chat; the change
                // broadcast is sent only when the deletion succeeded.
                if (mOfflineMedicalEntity != null) {
                    //删除离线病历
                    boolean deleted = OfflineMedicalManager.deleteOfflineMedicalById(mOfflineMedicalEntity.getId());
                    Log.e(TAG, "delete offline medical success : " + deleted);
                    if (deleted) {
                        sendBroadcast(new Intent(ACTION_OFFLINE_MEDICAL_CHANGED));
                    }
                }

                // The template id is taken from the data only when the intent carried none; data
                // without an integer templetid leaves -2, and handler MSG_CODE_GET_URL_ACTION then
                // shows the missing-template hint instead of requesting.
                if (-2 == mMoudleMainId) {
                    try {
                        JSONObject jo = new JSONObject(data);
                        mMoudleMainId = jo.getInt("templetid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                parseEmergencyAndGetUrl(data);
                // The reply is sent right after posting the work, before the URL request has
                // finished.
                function.onCallBack("jumpToAidChat");
            }
        });

        mWebView.registerHandler("endFirstaid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the emergency list with a slide animation, replies to the page, then asks
                // AppManager to remove every activity except the main one and the emergency list.
                startActivity(new Intent(BaseWebActivity.this, EmergencyListActivity.class));
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                function.onCallBack("endFirstaid");
                AppManager.getInstance().removeAllExceptMainAnd(EmergencyListActivity.class);
            }
        });

        // Answers yes at once when no video call or recording belongs to this emergency. Otherwise
        // a dialog asks first; confirming stops the video or the recording and answers yes,
        // cancelling answers no. The video check runs before the recording check.
        mWebView.registerHandler("checkVideoAndAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //判断是否处于视频状态所关闭视频
                if (MyApplication.WINDOWFLOOD && MyApplication.getInstance().getVoipFloatService() != null && MyApplication.getInstance().getVoipFloatService().getChannelName() != null
                        && mMeid == Integer.parseInt(MyApplication.getInstance().getVoipFloatService().getChannelName())) {
                    new MDialog.Builder(BaseWebActivity.this).setMessage("您将要关闭视频通话并且退出群组，是否继续？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getInstance().stopVoipServer();
                            function.onCallBack("yes");
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            function.onCallBack("no");
                        }
                    }).build().show();
                } else if (MyApplication.getInstance().getRecordServer().isRecording() && MyApplication.getInstance().getRecordingEmergency() != null
                        && mMeid == MyApplication.getInstance().getRecordingEmergency().getID()) {
                    new MDialog.Builder(BaseWebActivity.this).setMessage("您将要关闭录音并且退出群组，是否继续？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                            function.onCallBack("yes");
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            function.onCallBack("no");
                        }
                    }).build().show();
                } else {
                    function.onCallBack("yes");
                }

            }
        });

        // Keeps the callback for MSG_CODE_SEND_IMAGE_TO_WEB. During a video call only the album
        // choice is offered; the album picks a single image and the camera choice goes through the
        // camera and storage permission check.
        mWebView.registerHandler("takePhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mPhotoCallback = function;
                String[] items;
                if (isVideoChattingNow(false)) {  //判断是否处于视频会议
                    items = new String[]{"相册"};
                } else {
                    items = new String[]{"拍照", "相册"};
                }
                CommonListPopupWindow photoPopupWindow = new CommonListPopupWindow(context, mWebView, items,
                        new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                            @Override
                            public void OnItemClick(int position, String item) {
                                if ("相册".equals(item)) {
                                    mTakePhoto.onPickMultiple(1);
                                } else if ("拍照".equals(item)) {
                                    BaseWebActivityPermissionsDispatcher.takePhotoWithCheck(BaseWebActivity.this);
                                }
                            }
                        });
                photoPopupWindow.show();
            }
        });

        // The fragment is reused and gets the new JSON on every call. If it is added but hidden it
        // is shown; if it is already visible only its data changes; the first time it is added to
        // the root layout and the transaction is executed immediately, so isAdded is already true
        // for later calls and back presses.
        mWebView.registerHandler("previewPhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // 查看大图
                if (mPreviewPhotoFragment == null) {
                    mPreviewPhotoFragment = new PreviewPhotoFragment();
                }
                mPreviewPhotoFragment.setPhotoJson(data);

                if (mPreviewPhotoFragment.isAdded()) {
                    if (mPreviewPhotoFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(mPreviewPhotoFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    }
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.base_web_root_l, mPreviewPhotoFragment, PreviewPhotoFragment.class.getSimpleName()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    getSupportFragmentManager().executePendingTransactions();
                }

            }
        });

        // Builds a new entity that keeps the attached record's id, then stores the page JSON and
        // the doctor id. On success the entity becomes the attached record and the change
        // broadcast is sent; the page gets no reply either way.
        mWebView.registerHandler("saveToLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                OfflineMedicalEntity entity = new OfflineMedicalEntity();
                if (mOfflineMedicalEntity != null) {
                    entity.setId(mOfflineMedicalEntity.getId());
                }
                entity.setJson(data);
                entity.setDocid(SharedPreferencesHelper.getInstance().getDocid());
                boolean save = OfflineMedicalManager.save(entity);
                if (save) {
                    ToastHint.getInstance().showHint("保存成功");
                    mOfflineMedicalEntity = entity;
                    sendBroadcast(new Intent(ACTION_OFFLINE_MEDICAL_CHANGED));
                } else {
                    ToastHint.getInstance().showHint("保存失败");
                }
            }
        });
    }

    /**
     * Reads the page JSON as an Emergency; an operator id of 0 is replaced by the stored hospital
     * id and the display fields are blanked before the emergency is posted to mHandler, which
     * checks the template id and then calls getUrlByCreate.
     */
    private void parseEmergencyAndGetUrl(String data) {
        Emergency emergency = GSONUtil.gson().fromJson(data, Emergency.class);
        if (emergency.getOperatorID() == 0) {
            emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId()));
        }
        emergency.setCreateName("");
        emergency.setCreateTime("");
        emergency.setCurrentDoctorId("");
        emergency.setMessages(0L);
        emergency.setOperatorName("");
        emergency.setTempletName("");
        emergency.setSex("");
        emergency.setSeverity("");
        emergency.setSosSymptom("");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_CODE_GET_URL_ACTION, emergency));
    }

    /**
     * The image file is named by the current time in milliseconds under the image directory, whose
     * missing parents are created first; the Uri is kept in a field and TakePhoto writes the
     * capture there, reporting through takeSuccess.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void takePhoto() {
        File file = new File(Constant.IMAGE_DIR, System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        uri = Uri.fromFile(file);
        mTakePhoto.onPickFromCapture(uri);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startH5AudioRecord() {
        if (MyApplication.getInstance().isVideoBusy()) { // 视频通话的状态不能处理以下操作
            ToastHint.getInstance().showHint(R.string.video_busy_tip);
        } else if (MyApplication.getInstance().getRecordServer().isRecording()) {
            ToastHint.getInstance().showHint("正在录音，请停止其他录音后再操作");
        } else {
            initRecording();
            mIsRecordingInH5 = true;
            mAudioFileName = System.currentTimeMillis() + "_h5.mp3";
            mRecordStartTime = System.currentTimeMillis();
            MyApplication.getInstance().getRecordServer().H5VoiceRecord(mAudioFileName);
            mRecordIv.setVisibility(View.VISIBLE);
            if (mCoverView == null) {
                // The top margin of the dp_50 dimension leaves a strip above the cover uncovered;
                // everything below absorbs taps until handler case 1 or a file-creation failure
                // removes it.
                mCoverView = new View(this);
                mCoverView.setClickable(true);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
                mCoverView.setLayoutParams(lp);
            }
            mRootLayout.addView(mCoverView);
        }

    }

    /**
     * 为了及早获取权限
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void justNeedPermission() {

    }

    /**
     * Allowing continues the pending permission request; refusing cancels it, which leads to
     * onDenyAudioRecord.
     */
    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationalbeForAudioRecord(final PermissionRequest request) {
        new MDialog.Builder(this).setMessage("是否允许使用麦克风和写外部存储？").setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).build().show();
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onDenyAudioRecord() {
        ToastHint.getInstance().showHint("拒绝了录音相关权限");
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void startScanQrCode() {
        if (isVideoChattingNow(true)) {  //判断是否处于视频会议

        } else {
            startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("scanmode", mScanMode), SCAN_QRCODE);
        }
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(final PermissionRequest request) {
        new MDialog.Builder(this).setMessage("是否允许使用摄像头？").setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).build().show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onDenyCamera() {
        ToastHint.getInstance().showHint("拒绝了摄像头权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCAN_QRCODE:
                if (null != data) {
                    Bundle bundle = data.getExtras();
                    // A result without extras returns here, leaving mScanCallback set and skipping
                    // the other result handlers.
                    if (bundle == null) {
                        return;
                    }
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        ViseLog.e("扫描结果为：" + result);
                        if (mScanCallback != null) {
                            if (CaptureActivity.H5_SCAN_WRITST == mScanMode) {
                                if (checkWristbandPattern(result)) {
                                    mScanCallback.onCallBack(result);
                                } else {
                                    ToastHint.getInstance().showHint("您扫描的腕带信息有误");
                                }
                            } else {
                                mScanCallback.onCallBack(result);
                            }
                        }
                    } else if (bundle.getInt("result_type") == 2) {
                        ToastHint.getInstance().showHint("解析二维码失败");
                    }
                }
                mScanCallback = null;
            default:
                //继续交给其他回调处理
                mWebChromeClient.onActivityResult(requestCode, resultCode, data);
                mTakePhoto.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 移除视图树中找到的第一个WebView
     *
     * @param view
     */
    private void removeChild(ViewGroup view) {
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View childAt = view.getChildAt(i);
                if (childAt instanceof WebView) {
                    view.removeView(childAt);
                    return;
                }
                if (childAt instanceof ViewGroup)
                    removeChild((ViewGroup) childAt);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mWebChromeClient.onDestroy();
        if (mFromMain) {
            MyApplication.getInstance().unregisterPushListener(this);
        }

        if (mIsRecordingInH5) {
            mIsRecordingInH5 = false;
            MyApplication.getInstance().getRecordServer().stopRecord(false, false);
        }
        MyApplication.getInstance().getRecordServer().setVolumeListener(null);
        MyApplication.getInstance().getRecordServer().setFileCreateFailListener(null);
        // Runs as JavaScript in the current page, so it clears the storage of that page's origin
        // before the view is destroyed.
        mWebView.loadUrl("javascript:localStorage.clear()");
        mWebView.clearCache(true);
        mWebView.clearHistory();
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        removeChild(view);
        if (mWebView != null) {
            mWebView.destroy();
        }
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void initRecording() {
        // Attaches this screen only when the shared recorder exists and has no volume listener, so
        // a listener already set elsewhere is left in place; startH5AudioRecord calls it again
        // because onDestroy of a screen clears both listeners.
        if (MyApplication.getInstance().getRecordServer() != null && MyApplication.getInstance().getRecordServer().getVolumeListener() == null) {
            MyApplication.getInstance().getRecordServer().setVolumeListener(this);
            MyApplication.getInstance().getRecordServer().setFileCreateFailListener(this);
        }
    }

    @Override
    public void onCurrentVoice(int volumeDb) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_CODE_UPDATE_VOLUME;
        msg.arg1 = volumeDb;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFileCreateFail() {
        if (mIsRecordingInH5) {
            MyApplication.getInstance().getRecordServer().stopRecord(false, false);
            mIsRecordingInH5 = false;
        }
        mHandler.sendEmptyMessage(MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG);
    }

    @Override
    public void onBackPressed() {
        if (mPreviewPhotoFragment != null && mPreviewPhotoFragment.isAdded() && !mPreviewPhotoFragment.isHidden()) {
            mPreviewPhotoFragment.onBackPressed();
        } else if (mWebView.getUrl() != null && mWebView.getUrl().contains(".aspx") && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (mIsRecordingInH5) {
                mIsRecordingInH5 = false;
                MyApplication.getInstance().getRecordServer().stopRecord(false, false);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        if (sosMsgList.getMsglst() != null && sosMsgList.getMsglst().size() != 0) {
            SosMsg sos = sosMsgList.getMsglst().get(0);
            if (sos.getType() == 207 && mMeid == sos.getMeid()) {
                mHandler.sendEmptyMessage(MSG_CODE_SHOW_END_DIALOG);
            }
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openFileChooserImplForAndroid5() {
        mWebChromeClient.openFileChooserImplForAndroid5();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForFileChooser(final PermissionRequest request) {
        new MDialog.Builder(this).setMessage("是否允许使用摄像头并读写外部存储？").setPositiveButton("允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).build().show();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onDenyFileChooser() {
        mWebChromeClient.onDenyFileChooser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * @param toast 是否提示正在视频通话
     * @return
     */
    private boolean isVideoChattingNow(boolean toast) {
        boolean chatting;
        if (MyApplication.WINDOWFLOOD && MyApplication.getInstance().getVoipFloatService() != null && MyApplication.getInstance().getVoipFloatService().getChannelName() != null) {
            chatting = true;
            if (toast) {
                ToastHint.getInstance().showHint(R.string.video_busy_tip);
            }
        } else {
            chatting = false;
        }
        return chatting;
    }

    @Override
    public void finish() {
        super.finish();
        if (-2 != mMoudleMainId || getString(R.string.statistics_survey).equals(mTitleLayout.getTitle())) {
            overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
        }
    }

    /**
     * For example BQFJTTID-123456 matches, while BQFJTTID-012345 fails because the first of the
     * six digits must be 1 to 9, and BQFJZZID-ab12 fails for having fewer than eight characters
     * after the dash.
     */
    private boolean checkWristbandPattern(String result) {
        // "BQFJ"前缀，后接"ZZID-"加至少8位字母数字，或"TTID-"加6位数字
        String regrex = "^BQFJ(ZZID-[a-z0-9A-Z]{8,}|TTID-[1-9][0-9]{5})$";
        Pattern pattern = Pattern.compile(regrex);
        Matcher matcher = pattern.matcher(result);
        return matcher.matches();
    }

    /**
     * 调用改接口的时候，模板id需要有
     *
     * @param emergency
     */
    private void getUrlByCreate(final Emergency emergency) {
        HashMap<String, String> map = new HashMap<>();
        map.put("operatorid", SharedPreferencesHelper.getInstance().getHospitalId());
        map.put("templetid", String.valueOf(mMoudleMainId));
        map.put("meid", String.valueOf(emergency.getID()));

        MyApplication.getInstance().getRequestManager().getUrlByCreate(map, new OkHttpClientManager.ResultCallback<GetUrlByCreateEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("获取病历url失败");
                finish();
            }

            @Override
            public void onResponse(GetUrlByCreateEntity response) {
                if (response == null) {
                    ToastHint.getInstance().showHint("获取病历url失败");
                    finish();
                } else if (response.getErrorCode() == 0) {
                    emergency.setFirstaidCaseUrl(response.getFirstaidCaseUrl());
                    emergency.setTestDataUrl(response.getTestDataUrl());
                    emergency.setVoiceRecordsUrl(response.getVoiceRecordsUrl());

                    emergency.setCreateTime(response.getCreateTime());
                    emergency.setEndTime(response.getEndTime());
                    emergency.setOperatorName("本院");
                    emergency.setTempletName(response.getTempletName());
                    emergency.setTimeNodeUrl(response.getTimeNodeUrl());
                    BaseWebActivityPermissionsDispatcher.startEmergencyWithCheck(BaseWebActivity.this, emergency);

                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                }
            }
        });
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergency(Emergency emergency) {
        WebUtil.startFirstaidCase(this, emergency, WebUtil.FromPage.MAIN);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request) {
        new MDialog.Builder(this).setMessage(R.string.allow_sdcard).setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).build().show();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenyStorage() {
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
        finish();
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        if (result == null || result.getImage() == null || result.getImage().getOriginalPath() == null) {
            ToastHint.getInstance().showHint("图片获取失败");
        } else {
            showDialog("正在上传图片");
            String fileName = result.getImage().getOriginalPath();
            Luban.with(this).load(new File(fileName)).setCompressListener(new WebOnCompressedListener(this)).launch();
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastHint.getInstance().showHint("图片获取失败");
    }

    @Override
    public void takeCancel() {

    }

    /**
     * Maps a decibel value to a volume image level from 1 to 7 using fixed bands. For example 47
     * dB is not below 45 but is below 50, so it gives level 3; 80 dB or more gives 7.
     */
    private int getLevelByDb(int volumeDb) {
        int level;
        if (volumeDb < 40) {
            level = 1;
        } else if (volumeDb < 45) {
            level = 2;
        } else if (volumeDb < 50) {
            level = 3;
        } else if (volumeDb < 55) {
            level = 4;
        } else if (volumeDb < 60) {
            level = 5;
        } else if (volumeDb < 80) {
            level = 6;
        } else {
            level = 7;
        }
        return level;
    }

    /**
     * Lets other code reach the bridge web view, for example to call page handlers.
     */
    public BridgeWebView getWebView() {
        return mWebView;
    }

    /**
     * Holds the activity through a weak reference, so a pending compression does not keep a
     * destroyed activity from being collected.
     */
    private static class WebOnCompressedListener implements OnCompressListener {
        private WeakReference<BaseWebActivity> mReference;

        public WebOnCompressedListener(BaseWebActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(File file) {

            if (mReference.get() != null) {
                new Thread(new TransformImageRunnable(mReference.get(), file)).start();
            }
        }

        @Override
        public void onError(Throwable e) {
            ToastHint.getInstance().showHint("图片获取失败");
            if (mReference.get() != null) {
                mReference.get().hideDialog();
            }
        }
    }

    /**
     * Encodes the compressed image on a worker thread and posts the resulting JSON to the
     * activity's handler, holding the activity only weakly.
     */
    private static class TransformImageRunnable implements Runnable {

        private WeakReference<BaseWebActivity> mReference;
        private File mFile;

        public TransformImageRunnable(BaseWebActivity activity, File file) {
            mReference = new WeakReference<>(activity);
            mFile = file;
        }

        @Override
        public void run() {

            JSONObject jo = null;
            try {
                // The page receives the base64 image, the local file path and the file name.
                jo = new JSONObject().put("image", FileUpload.Bitmap2StrByBase64(mFile)).put("localUrl", mFile.getPath()).put("FileName", mFile.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The message is posted only when the activity and its handler still exist; otherwise
            // the encoded image is dropped.
            if (mReference.get() != null && mReference.get().mHandler != null) {
                Message msg = mReference.get().mHandler.obtainMessage();
                msg.obj = jo;
                msg.what = MSG_CODE_SEND_IMAGE_TO_WEB;
                mReference.get().mHandler.sendMessage(msg);
            }

        }
    }

    /**
     * Target of the latest camera capture, set in takePhoto.
     */
    private Uri uri;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mTakePhoto.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        mTakePhoto.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that
     * constructs the activity, normally the main thread; every bridge and listener callback
     * funnels its UI work through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_SCAN_ACTION:
                    String action = msg.getData().getString("data");
                    // wristband and medicalrecord each choose a scan mode and start the camera
                    // permission check; idcard and any other value do nothing and leave the
                    // callback unanswered.
                    switch (action) {
                        case "wristband":
                            mScanMode = CaptureActivity.H5_SCAN_WRITST;
                            BaseWebActivityPermissionsDispatcher.startScanQrCodeWithCheck(BaseWebActivity.this);
                            break;
                        case "medicalrecord":
                            mScanMode = CaptureActivity.H5_SCAN_CASE;
                            BaseWebActivityPermissionsDispatcher.startScanQrCodeWithCheck(BaseWebActivity.this);
                            break;
                        case "idcard":
                            break;
                    }
                    break;
                case MSG_CODE_GET_URL_ACTION:
                    // The URL request needs a template id; with -2 still set only a hint is shown.
                    if (-2 != mMoudleMainId) {
                        Emergency emergency = (Emergency) msg.obj;
                        getUrlByCreate(emergency);
                    } else {
                        ToastHint.getInstance().showHint("缺少模板id");
                    }
                    break;
                case 0:
                    // A begin request within 1000 ms of the last end is refused. For example an
                    // end at time T followed by a begin at T plus 600 ms shows the hint; a begin
                    // at T plus 1500 ms starts recording unless one is already running.
                    if (System.currentTimeMillis() - mLastRecordTime > 1000) {
                        if (!mIsRecordingInH5) {
                            BaseWebActivityPermissionsDispatcher.startH5AudioRecordWithCheck(BaseWebActivity.this);
                        }
                    } else {
                        ToastHint.getInstance().showHint("请不要频繁点击录音按钮！");
                    }
                    break;
                case 1:
                    // The end time is recorded even when no H5 recording was running, so any end
                    // request restarts the 1000 ms wait.
                    mLastRecordTime = System.currentTimeMillis();
                    if (mIsRecordingInH5) {
                        mIsRecordingInH5 = false;
                        mRecordIv.setVisibility(View.GONE);
                        mRecordIv.setImageResource(R.mipmap.volunms_1);
                        MyApplication.getInstance().getRecordServer().stopRecord(false, false);
                        // Recordings longer than 1000 ms are sent to the page; for example a start
                        // at 1000000 and an end at 1000800 gives 800 ms, so the short-recording
                        // hint is shown and the file is deleted.
                        if (System.currentTimeMillis() - mRecordStartTime > 1000) {
                            if (mAudioRecordCallback != null) {
                                // The file is read as base64 from the audio directory; when
                                // reading fails nothing is sent, but the callback is still
                                // cleared.
                                String base64Str = FileUpload.file2StrByBase64(Constant.AUDIO_DIR + mAudioFileName);
                                if (base64Str != null) {
                                    JSONObject jo = new JSONObject();
                                    try {
                                        jo.put("data", base64Str);
                                        jo.put("name", mAudioFileName);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    mAudioRecordCallback.onCallBack(jo.toString());
                                }
                                mAudioRecordCallback = null;
                            }
                        } else {
                            ToastHint.getInstance().showHint("录音时间过短");
                            File file = new File(Constant.AUDIO_DIR + mAudioFileName);
                            if (file.exists() && file.isFile())
                                file.delete();
                        }
                        if (mCoverView != null) {
                            mRootLayout.removeView(mCoverView);
                        }
                    }
                    break;
                case MSG_CODE_UPDATE_VOLUME:
                    int volumeDb = msg.arg1;

                    int level = getLevelByDb(volumeDb);
                    // Looks the image up by name, for example level 3 gives volunms_3 in mipmap,
                    // so images volunms_1 to volunms_7 must exist.
                    mRecordIv.setImageResource(getResources().getIdentifier("volunms_" + level, "mipmap", getPackageName()));
                    break;
                case MSG_CODE_SHOW_END_DIALOG:
                    // Confirming opens the emergency list; the dialog has no cancel button.
                    new MDialog.Builder(BaseWebActivity.this).setTitle("提示").setMessage("该急救已经结束").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BaseWebActivity.this, EmergencyListActivity.class);
                            startActivity(intent);
                        }
                    }).build().show();
                    break;

                case MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG:
                    // Resets the recording UI to its idle state before showing the file-creation
                    // failure dialog.
                    mRecordIv.setVisibility(View.GONE);
                    mRecordIv.setImageResource(R.mipmap.volunms_1);
                    if (mCoverView != null) {
                        mRootLayout.removeView(mCoverView);
                    }
                    new MDialog.Builder(BaseWebActivity.this).setTitle("提示").setMessage("创建文件失败，请打开权限或重启手机！").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).build().show();
                    break;
                case MSG_CODE_SEND_IMAGE_TO_WEB:
                    // The upload dialog closes whether or not a photo callback is waiting; a
                    // waiting callback is answered once and then cleared.
                    hideDialog();
                    if (mPhotoCallback != null) {
                        JSONObject jo = (JSONObject) msg.obj;
                        mPhotoCallback.onCallBack(jo.toString());
                        mPhotoCallback = null;
                    }
                    break;
                // Dialog messages come from mReceiver; the show message replaces the dialog text
                // for each print stage.
                case ON_SHOW_DIALOG:
                    showDialog((String) msg.obj);
                    break;
                case ON_HIDE_DIALOG:
                    hideDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Compile-time constants, so the switch in mHandler can use them even though they are declared
     * after it.
     */
    private static final int ON_SHOW_DIALOG = 4097;

    private static final int ON_HIDE_DIALOG = 4098;
    /**
     * Milliseconds the final printer message stays visible before ON_HIDE_DIALOG closes the
     * dialog.
     */
    private final int timeDelay = 1500;

    /**
     * Turns printer progress actions into dialog messages posted to mHandler. The finished,
     * interrupted and out-of-paper actions also schedule the dialog to close 1500 ms later;
     * actions without a matching branch are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (HealthMonitor.ACTION_PRINT_CURVE.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "正在打印心电曲线,请耐心等待...").sendToTarget();
            }

            if (HealthMonitor.ACTION_PRINT_CURVE_FIRSTGROUP.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "正在打印第一组(I,II,III)心电曲线...").sendToTarget();
            }

            if (HealthMonitor.ACTION_PRINT_CURVE_SECONDGROUP.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "正在打印第二组(aVR,aVL,aVF)心电曲线...").sendToTarget();
            }

            if (HealthMonitor.ACTION_PRINT_CURVE_THIRDGROUP.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "正在打印第三组(V1,V2,V3)心电曲线...").sendToTarget();
            }

            if (HealthMonitor.ACTION_PRINT_CURVE_FORTHGROUP.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "正在打印第四组(V4,V5,V6)心电曲线...").sendToTarget();
            }

            if (HealthMonitor.ACTION_PRINT_CURVE_PARAMETER.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "打印机开始打印参数...").sendToTarget();
            }

            if (HealthMonitor.ACTION_PRINT_FINISHED.equals(action)) {
                // Finished printing also shows a toast in addition to the timed dialog.
                mHandler.obtainMessage(ON_SHOW_DIALOG, "数据打印完成...").sendToTarget();
                mHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                ToastHint.getInstance().showHint("数据打印完成");
            }

            if (HealthMonitor.ACTION_PRINT_INTERRUPTERD.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "数据打印中断，请重新打印!").sendToTarget();
                mHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
            }

            if (HealthMonitor.ACTION_PRINT_OUT_OF_PAPER.equals(action)) {
                mHandler.obtainMessage(ON_SHOW_DIALOG, "打印机缺纸，请装纸后重试!").sendToTarget();
                mHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
            }

        }
    };

    /**
     * Registers the receiver for the printer preparation, connection, curve, parameter, completion
     * and failure actions plus the horizontal progress start action; onDestroy unregisters it.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HealthMonitor.ACTION_PRINTER_START_PREPARE_DATA);
        filter.addAction(HealthMonitor.ACTION_PRINTER_PREPARE_DATA_FINISHED);
        filter.addAction(HealthMonitor.ACTION_PRINTER_START_CONNECT);

        // 打印心电数据
        filter.addAction(HealthMonitor.ACTION_PRINT_CURVE_PARAMETER);
        filter.addAction(HealthMonitor.ACTION_PRINT_FINISHED);
        filter.addAction(HealthMonitor.ACTION_PRINT_CURVE);
        filter.addAction(HealthMonitor.ACTION_PRINT_CURVE_FIRSTGROUP);
        filter.addAction(HealthMonitor.ACTION_PRINT_CURVE_SECONDGROUP);
        filter.addAction(HealthMonitor.ACTION_PRINT_CURVE_THIRDGROUP);
        filter.addAction(HealthMonitor.ACTION_PRINT_CURVE_FORTHGROUP);

        filter.addAction(HealthMonitor.ACTION_PRINT_INTERRUPTERD);
        filter.addAction(HealthMonitor.ACTION_PRINT_OUT_OF_PAPER);
        filter.addAction(HealthMonitor.ACTION_ON_HORIZONTAL_PROGRESSBAR_START);
        registerReceiver(mReceiver, filter);
    }

    /**
     * Shows or hides the bottom bar; initFromIntent hides it for every intent, so callers must
     * show it again after each new intent.
     */
    protected void setBottomVisibility(boolean visible) {
        if (visible) {
            mBottomLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }
}
