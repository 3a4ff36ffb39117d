/*
 * Runs a barcode scan screen whose behavior depends on the integer "scanmode" intent extra.
 * onCreate rejects a missing mode, sets the title and creates a ScanResultPresenter. Once camera
 * permission is granted through the PermissionsDispatcher-generated helper, it places a
 * CaptureFragment in the container. Decoded text goes from analyzeCallback to the presenter, which
 * answers through the IScanView methods here to show dialogs, pop up choices, open other screens
 * or finish. The switch listener swaps the container between the capture fragment and a manual
 * input fragment, and mCapturing records which one is showing so that error text and
 * showDeviceList take the matching path.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.ScanCreateSelectTempletActivity;
import com.galsadex.mworkstation.activity.fragment.ManualInputFragment1;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.zxing.handleScanResult.IScanView;
import com.galsadex.mworkstation.zxing.handleScanResult.ScanResultPresenter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CaptureActivity extends BaseActivity implements IScanView {

    /**
     * Mode codes carried in the "scanmode" extra and handed to the fragments and presenter.
     * onCreate treats 0 as "no mode", so none of these may be zero; onCreate sets no title for
     * SCAN_DEVICE, UNBIND_DEVICE or DEVICE_LIST, so starting in one of those leaves the title
     * null.
     */
    public static final int BIND_DEVICE = 260;
    public static final int UNBIND_DEVICE = 258;
    public static final int SCAN_WRIST = 256;
    public static final int SCAN_DEVICE = 257;
    public static final int DEVICE_LIST = 259;
    public static final int H5_SCAN_WRITST = 261;
    public static final int SCAN_LOGIN = 265;
    public static final int H5_SCAN_CASE = 262;
    public static final int SCAN_SERVER_ADDRESS = 263;
    public static final int SCAN_SIGN = 264;
    /**
     * Held per instance; it starts true and turns false only after a successful onCreate.
     */
    private boolean mIsDestroyed = true;
    public static final long ANIMATION_TIME = 600;
    private CaptureFragment mCaptureFragment;
    private Emergency mEmergency;
    /**
     * Replaced by the switch listener whenever the user moves to any mode other than DEVICE_LIST.
     */
    private int mScanMode;  //Scan_Wist,Scan_Device ...
    private MDialog mErrorDialog;
    private MDialog mWristBandDialog;
    private ManualInputFragment1 mManualInputFragment;
    private boolean bScanMode;
    /**
     * Lets the popup's dismiss listener tell a chosen item from a plain dismiss; it is reset after
     * every dismiss so each popup starts false.
     */
    private boolean popupItemChosen = false;


    private ScanResultPresenter mScanResultPresenter;

    /**
     * Given to the capture fragment so mode changes made inside it reach the presenter; it relies
     * on onCreate having built mScanResultPresenter before showCamera can run.
     */
    private OnScanModeChangeListener mScanModeChangeListener = new OnScanModeChangeListener() {
        @Override
        public void onScanModeChange(int data) {
            mScanResultPresenter.changeScanMode(data);
        }
    };

    @BindView(R.id.tl_title)
    protected TitleLayout titleLayout;
    @BindView(R.id.tv_sign)
    protected TextView mSign;
    @BindView(R.id.fl_parent)
    FrameLayout parentFl;

    private CommonListPopupWindow mCommonListPopupWindow;

    @Override
    protected int getViewLayout() {
        return R.layout.camera;
    }

    @Override
    protected void setScreenOrientation() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZXingLibrary.initDisplayOpinion(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so the activity finishes at once with a toast. mIsDestroyed
        // then stays true and the presenter is never created, which is why onDestroy null-checks
        // it.
        mScanMode = getIntent().getIntExtra("scanmode", 0);
        if (mScanMode == 0) {
            this.finish();
            ToastHint.getInstance().showHint("错误的跳转方式");
        } else {
            String title = null;
            switch (mScanMode) {
                case SCAN_WRIST:
                    title = "扫描腕带";
                    // Only wristband mode shows the sign button from the start; onSignClicked
                    // opens a new instance in SCAN_SIGN mode that carries the same emergency.
                    mSign.setVisibility(View.VISIBLE);
                    break;
                case BIND_DEVICE:
                    title = "设备关联";
                    break;
                case H5_SCAN_WRITST:
                    title = "扫描腕带";
                    break;
                case H5_SCAN_CASE:
                    title = "扫描病历";
                    break;
                case SCAN_SERVER_ADDRESS:
                case SCAN_LOGIN:
                    title = "扫一扫";
                    break;
                case SCAN_SIGN:
                    title = "会诊签到";
                    break;
            }
            titleLayout.setTitle(title);
            titleLayout.enableDarkBgTitle(true);
            // May be null when the caller sends no "emergency" extra; getEmergency and
            // onSignClicked pass it on unchanged.
            mEmergency = (Emergency) getIntent().getParcelableExtra("emergency");

            mScanResultPresenter = new ScanResultPresenter(this);
            mScanResultPresenter.changeScanMode(mScanMode);

            // 首次进入时先判断权限，无权限在onRequestPermissionsResult回调中再决定是否展示。
            CaptureActivityPermissionsDispatcher.showCameraWithCheck(this, mScanMode, /*straightToDeviceList:*/false);
            mIsDestroyed = false;
        }
    }

    @OnClick(R.id.tv_sign)
    public void onSignClicked() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("scanmode", CaptureActivity.SCAN_SIGN);
        intent.putExtra("emergency", mEmergency);
        startActivity(intent);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera(int scanMode, boolean straightToDeviceList) {
        // One CaptureFragment is reused across calls, so switching back to scanning reconfigures
        // the same fragment instead of building a new one.
        if (mCaptureFragment == null) {
            mCaptureFragment = new CaptureFragment();
        }

        //解析结果回调
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        //这里是为了设置CaptureFragment里的button监听
        mCaptureFragment.setSwitchListener(mSwitchListener);
        mCaptureFragment.setScanMode(scanMode);
        // True only when reached from the DEVICE_LIST switch, so the fragment can open on its
        // device list instead of the camera.
        mCaptureFragment.setStraightToDeviceList(straightToDeviceList);
        mCaptureFragment.setScanModeChangeListener(mScanModeChangeListener);
        /**
         * 替换我们的扫描控件
         */
        getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, mCaptureFragment).commit();
        // The container now holds the capture fragment; showErrorDialog and showDeviceList read
        // this flag.
        mCapturing = true;
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        // Proceeding repeats the permission request; cancelling ends it, and the library then
        // routes to onDenyCamera.
        new MDialog.Builder(this)
                .setMessage(R.string.allow_camera_or_not)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .build().show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onDenyCamera() {
        ToastHint.getInstance().showHint(R.string.not_allow_camera);
    }
    //=================================================================================================

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is required for the generated dispatcher to run showCamera or
        // startEmergencyByScan after the system prompt; without it, a grant would have no effect.
        CaptureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Set first so that a showScanExitTip call arriving during teardown builds its dialog but
        // does not show it.
        mIsDestroyed = true;
        if (mErrorDialog != null)
            mErrorDialog.dismiss();

        if (mWristBandDialog != null)
            mWristBandDialog.dismiss();
        if (mScanResultPresenter != null)
            mScanResultPresenter.onDestroy();
        super.onDestroy();
        // Static, so it outlives this instance; resetting it makes the next capture screen load as
        // a first load again.
        CaptureFragment.firstTimeLoad = true;
    }

    // Permission check for SDCard
    //==============================================================================================
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergencyByScan(Emergency emergency) {
        // Opens the first-aid case, then finishes so Back does not return to the scanner.
        WebUtil.startFirstaidCase(this, emergency, WebUtil.FromPage.MAIN);
        finish();
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})

    void showRationaleForStorage(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(R.string.allow_sdcard)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .build().show();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenyStorage() {
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
    }

    /**
     * True while the capture fragment is shown and false while manual input or the device list is
     * shown; it starts true.
     */
    private boolean mCapturing = true;
    private static final int MSG_CODE_RESTART_PREVIEW = 0x20;
    /**
     * Built during field initialization with the no-argument constructor, so it posts to the
     * looper of the thread that creates the activity. It only handles the restart message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CODE_RESTART_PREVIEW:
                    // Only restartPreview queues this message, and mCaptureFragment must exist by
                    // then.
                    mCaptureFragment.restartPreview();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both the capture and manual input fragments use this callback, so typed and scanned text
     * reach the presenter the same way. The bitmap and mode arguments are ignored.
     */
    CodeUtils.AnalyzeCallback1 analyzeCallback = new CodeUtils.AnalyzeCallback1() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result, int scanMode) {
            mScanResultPresenter.handleScanResult(result);
        }


        @Override
        public void onAnalyzeFailed() {
            restartPreview();
        }
    };

    @Override
    public void restartPreview() {
        // Each call queues its own message one second out, so several calls mean several restarts;
        // cancelRestartPreview drops all pending ones.
        mHandler.sendEmptyMessageDelayed(MSG_CODE_RESTART_PREVIEW, 1000L);
    }

    public void setTitleContent(String titleContent) {
        titleLayout.setTitle(titleContent);
    }

    public void setCapturing(boolean capturing) {
        mCapturing = capturing;
    }

    public void cancelRestartPreview() {
        if (mHandler != null)
            mHandler.removeMessages(MSG_CODE_RESTART_PREVIEW);
    }

    @Override
    public void showErrorDialog() {
        // Only one error dialog exists at a time; while mErrorDialog is non-null, further calls do
        // nothing until confirm clears it.
        if (mErrorDialog == null) {
            String errorTip;
            // Example: while capturing in BIND_DEVICE mode the text comes from the string
            // resource; while capturing in any other mode it reads "no access permission"; in
            // manual input it reads "the information you entered is wrong".
            if (mCapturing) {
                if (BIND_DEVICE != mScanMode)
                    errorTip = "您没有访问权限";
                else
                    errorTip = getString(R.string.scan_result_error_tip);
            } else
                errorTip = "您输入的信息有误";

            mErrorDialog = new MDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(errorTip)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming restarts the preview one second later and clears the
                            // field so the next error can build a fresh dialog.
                            restartPreview();
                            mErrorDialog = null;
                        }
                    })
                    .build();
            mErrorDialog.show();
        }
    }

    @Override
    public void goToSelectTemplateActivity(String id, String type) {
        ScanCreateSelectTempletActivity.startSelectTempleteActivity(this, id,type);
    }

    @Override
    public void showScanExitTip(int messageResId, DialogInterface.OnClickListener onClickListener) {
        // A new dialog is built on every call and kept in the field so onDestroy can dismiss the
        // latest one.
        mWristBandDialog = new MDialog.Builder(this)
                .setTitle("提示")
                .setMessage(messageResId)
                .setPositiveButton("确定", onClickListener)
                .build();

        if (!mIsDestroyed)
            mWristBandDialog.show();
    }

    @Override
    public void goToAidChatActivity(Emergency emergency) {
        //继续进行onAnalyze成功后的操作
        CaptureActivityPermissionsDispatcher.startEmergencyByScanWithCheck(CaptureActivity.this, emergency);
    }

    @Override
    public void finishSelf() {
        finish();
    }


    @Override
    public View getCurrFocus() {
        return getCurrentFocus();
    }

    /**
     * The fragments call this to move between scanning, manual input and the device list, and to
     * change the title style.
     */
    public interface OnScanOrManualInputSwitchListener {
        void onTitleChanged(boolean isScan);
        void switchToManualInput(int scanMode, boolean isCallScanCode);
    }

    /**
     * 从CaptureFragment中"手动输入按钮的点击事件"跳到这里
     */
    private OnScanOrManualInputSwitchListener mSwitchListener = new OnScanOrManualInputSwitchListener() {
        @Override
        public void switchToManualInput(int scanMode, boolean isCallScanCode) {
            // DEVICE_LIST keeps the previous mScanMode and reopens the capture fragment with
            // straightToDeviceList set.
            if (DEVICE_LIST == scanMode) {
                //设备列表直接在扫描页中展示
                CaptureActivityPermissionsDispatcher.showCameraWithCheck(CaptureActivity.this, mScanMode, /*straightToDeviceList:*/true);
                // Set after showCamera, which sets mCapturing to true when the permission is
                // already held, so the device-list view ends up marked as not capturing.
                mCapturing = false;
            }else {
                // Updated first, since the sign-button check below reads the new mode.
                mScanMode = scanMode;
                /**
                 * 这里会存在两种情况 1是 从我们手动输入中跳转到CaptureFragment  2 从扫描页跳转到我们手动输入页,
                 * 如果是从扫描页跳转到我们CaptureFragment 应该默认为一直为扫描状态，
                 * 因为我们扫描页中控件的显示是根据我们扫描模式来判断的
                 */
                if (isCallScanCode) {
                    CaptureActivityPermissionsDispatcher.showCameraWithCheck(CaptureActivity.this, scanMode, /*straightToDeviceList:*/false);
                    // The sign button is only made visible here, never hidden, so in other modes
                    // it keeps whatever state it had.
                    if (SCAN_WRIST == mScanMode || SCAN_DEVICE == mScanMode || UNBIND_DEVICE == mScanMode) {
                        //扫描页
                        mSign.setVisibility(View.VISIBLE);
                    }
                } else {
                    //手动输入页
                    if (mManualInputFragment == null) {
                        // Reused like the capture fragment; its mode, callback and switch listener
                        // are refreshed before each replace.
                        mManualInputFragment = new ManualInputFragment1();
                    }
                    mManualInputFragment.setScanMode(scanMode);
                    mManualInputFragment.setAnalyzeCallback(analyzeCallback);
                    mManualInputFragment.setSwitchListener(mSwitchListener);
                    getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, mManualInputFragment).commit();
                    //手动输入页
                    mCapturing = false;
                    mSign.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTitleChanged(boolean isScan) {
            // The title uses the dark style on manual input and not while scanning, the reverse of
            // isScan.
            titleLayout.enableDarkBgTitle(!isScan);
        }
    };

    @Override
    public Emergency getEmergency() {
        return mEmergency;
    }

    @Override
    public void setResultOkAndIntentThenFinishSelf(Intent i) {
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    interface OnScanModeChangeListener {
        void onScanModeChange(int scanMode);
    }

    @Override
    public void showDeviceList() {
        // When the capture fragment is shown, clicking its rb_device_list radio button switches it
        // in place. Otherwise the switch listener rebuilds the capture fragment on its device
        // list.
        if (mCapturing) {
            RadioButton rbDeivceList = (RadioButton) mCaptureFragment.mRadioGroup.findViewById(R.id.rb_device_list);
            rbDeivceList.performClick();
        } else {
            mSwitchListener.switchToManualInput(DEVICE_LIST, false);
        }
    }

    @Override
    public void showPopupWindos(final String id) {
        // "Create" opens template selection with the time-record type, and "View" asks the
        // presenter for the user behind the id. Both set popupItemChosen before the dismiss
        // listener runs.
        mCommonListPopupWindow = new CommonListPopupWindow(context, parentFl, new String[]{"创建", "查看"}, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
            @Override
            public void OnItemClick(int position, String text) {
                if (text.equals("创建")) {
                    goToSelectTemplateActivity(id,ScanCreateSelectTempletActivity.TYPE_TIME_RECORD);
                } else if(text.equals("查看")){
                    mScanResultPresenter.getUserInfoByTimeRecord(id);
                }
                popupItemChosen = true;
            }
        });
        mCommonListPopupWindow.isShowCancelBtn(false);
        mCommonListPopupWindow.setOutsideTouchable(false);
        mCommonListPopupWindow.clickViewNotDismiss();
        mCommonListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // A dismiss with no item chosen ends the whole activity; choosing an item keeps it
                // open.
                if (!popupItemChosen) {
                    finish();
                }
                popupItemChosen = false;
            }
        });
        mCommonListPopupWindow.show();
    }
}
