/*
 * Runs the camera scan screen. Once the preview surface exists the camera is opened, and one
 * preview frame at a time goes to onPreviewFrame, is decoded on a background thread and is posted
 * back through mHandler. A failed decode requests the next frame, while a success goes to the
 * analyze callback, and scanning then stays stopped until restartPreview is called. A radio group
 * switches between scan modes and a child device-list fragment, and while the list shows, frame
 * results are ignored. The setters need to run before the view is created, because onCreateView
 * and its listeners read them.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.fragment.DeviceListFragment;

/**
 * 扫码页：相机预览逐帧交给 CodeUtils 解码，解出后停下等 restartPreview；
 * 扫腕带、扫设备两种模式下底部可切换模式和设备列表
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * 本次扫码页第一次加载；CaptureActivity 销毁时置回 true
     */
    public static boolean firstTimeLoad = true;

    RadioGroup mRadioGroup;
    private View mDeviceList;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Created on the thread that builds the fragment, so decode results are handled on that
     * thread's looper.
     */
    private final Handler mHandler = new Handler();
    private int mScanMode;
    private boolean mStraightToDeviceList;
    private CodeUtils.AnalyzeCallback1 mAnalyzeCallback;
    private CaptureActivity.OnScanOrManualInputSwitchListener mSwitchListener;
    private CaptureActivity.OnScanModeChangeListener mScanModeChangeListener;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback1 analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    public void setSwitchListener(CaptureActivity.OnScanOrManualInputSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    public void setScanMode(int scanMode) {
        mScanMode = scanMode;
    }

    public void setStraightToDeviceList(boolean straightToDeviceList) {
        mStraightToDeviceList = straightToDeviceList;
    }

    void setScanModeChangeListener(CaptureActivity.OnScanModeChangeListener listener) {
        mScanModeChangeListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);
        ((SurfaceView) view.findViewById(R.id.capture_preview)).getHolder().addCallback(this);
        mDeviceList = view.findViewById(R.id.capture_device_list);
        view.findViewById(R.id.capture_manual_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwitchListener.switchToManualInput(mScanMode, false);
            }
        });
        mRadioGroup = (RadioGroup) view.findViewById(R.id.capture_mode);
        // 模式每次按下面的设置选中，不从上一个视图恢复（恢复的选中会盖掉设备列表）
        mRadioGroup.setSaveFromParentEnabled(false);
        boolean switchable = mScanMode == CaptureActivity.SCAN_WRIST || mScanMode == CaptureActivity.SCAN_DEVICE || mScanMode == CaptureActivity.UNBIND_DEVICE;
        mRadioGroup.setVisibility(switchable ? View.VISIBLE : View.GONE);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean list = checkedId == R.id.rb_device_list;
                mDeviceList.setVisibility(list ? View.VISIBLE : View.GONE);
                if (list) {
                    getChildFragmentManager().beginTransaction().replace(R.id.capture_device_list, new DeviceListFragment()).commit();
                    return;
                }
                mScanMode = checkedId == R.id.rb_scan_wrist ? CaptureActivity.SCAN_WRIST
                        : checkedId == R.id.rb_unbind_device ? CaptureActivity.UNBIND_DEVICE : CaptureActivity.SCAN_DEVICE;
                // When onCreateView's check() selects a scan mode, this also runs during view
                // creation, so the mode listener must already be set; the restartPreview that
                // follows then normally does nothing, since no camera or surface exists yet.
                mScanModeChangeListener.onScanModeChange(mScanMode);
                restartPreview();
            }
        });
        // Going straight to the list shows the switcher even for a mode that is not switchable.
        if (mStraightToDeviceList) {
            mRadioGroup.setVisibility(View.VISIBLE);
            mRadioGroup.check(R.id.rb_device_list);
        } else if (switchable) {
            mRadioGroup.check(mScanMode == CaptureActivity.SCAN_WRIST ? R.id.rb_scan_wrist
                    : mScanMode == CaptureActivity.UNBIND_DEVICE ? R.id.rb_unbind_device : R.id.rb_scan_device);
        }
        firstTimeLoad = false;
        return view;
    }

    /**
     * 继续扫下一帧；相机没开起来时重新打开
     */
    public void restartPreview() {
        if (mCamera != null) {
            mCamera.setOneShotPreviewCallback(this);
        } else if (mHolder != null) {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            mCamera = Camera.open();
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Picks the supported size whose width/height ratio is nearest the screen ratio:
                // with a ratio of 1.78, 1280x720 (1.78) beats 640x480 (1.33). On a tie the earlier
                // size is kept because the comparison is strict.
                if (best == null || Math.abs((float) size.width / size.height - ZXingLibrary.screenRatio)
                        < Math.abs((float) best.width / best.height - ZXingLibrary.screenRatio)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            // Only the on-screen preview is turned for the portrait screen; the frame bytes handed
            // to onPreviewFrame keep the sensor's orientation, which is why CodeUtils also tries a
            // rotated copy.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // With the device list showing, the camera previews but no frame is requested until
            // the user switches back and restartPreview runs.
            if (mDeviceList.getVisibility() != View.VISIBLE) {
                mCamera.setOneShotPreviewCallback(this);
            }
        } catch (Exception e) {
            // Any failure, such as the camera being in use, releases whatever was opened and
            // reports the failure to the analyze callback.
            releaseCamera();
            mAnalyzeCallback.onAnalyzeFailed();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback first keeps a pending one-shot frame from arriving for a
            // released camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Camera.Size size = camera.getParameters().getPreviewSize();
        // Decoding runs on a new thread so the camera callback returns at once; the result comes
        // back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = CodeUtils.decode(data, size.width, size.height);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The camera may have been released, or the device list opened, while
                        // decoding ran, so a late result is dropped.
                        if (mCamera == null || mDeviceList.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        if (result == null) {
                            mCamera.setOneShotPreviewCallback(CaptureFragment.this);
                        } else {
                            // The callback is not re-armed here, so the scanner stays idle until
                            // the owner calls restartPreview; the bitmap argument is null on this
                            // path.
                            mAnalyzeCallback.onAnalyzeSuccess(null, result, mScanMode);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        releaseCamera();
    }

    @Override
    public void onDestroyView() {
        // Drops decode results still queued on the handler, so none reach the callbacks after the
        // view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
