/*
 * Switches the torch through CameraManager without opening a camera. init must run first, because
 * it picks the camera id that setTorch uses. Without that id, turnOn, turnOff and
 * onNoCameraPageDestroy return silently and isSupportFlash reports false.
 */
package com.galsadex.mworkstation.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * 没有相机预览的页面（手动输入）上开关闪光灯，用系统的手电筒模式
 */
public class FlashLightManager {
    private final CameraManager mCameraManager;
    private String mCameraId;
    private boolean mTurnOn;

    public FlashLightManager(Activity activity) {
        mCameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * 找一个带闪光灯的后置摄像头
     */
    public void init() {
        try {
            for (String id : mCameraManager.getCameraIdList()) {
                CameraCharacteristics c = mCameraManager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                // Takes the first listed camera that reports a flash and either faces back or
                // reports no facing; if none matches, mCameraId stays unchanged.
                if (Boolean.TRUE.equals(c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))
                        && (facing == null || facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    mCameraId = id;
                    return;
                }
            }
        } catch (Exception e) {
            // Any failure while listing cameras leaves no camera chosen, so later torch calls do
            // nothing.
            mCameraId = null;
        }
    }

    public boolean isSupportFlash() {
        return mCameraId != null;
    }

    public boolean isTurnOnFlash() {
        return mTurnOn;
    }

    public void turnOn() {
        setTorch(true);
    }

    public void turnOff() {
        setTorch(false);
    }

    /**
     * 离开页面时关灯
     */
    public void onNoCameraPageDestroy() {
        if (mTurnOn) {
            turnOff();
        }
    }

    private void setTorch(boolean on) {
        if (mCameraId == null) {
            return;
        }
        try {
            mCameraManager.setTorchMode(mCameraId, on);
            // mTurnOn changes only after setTorchMode succeeds, so it tracks the last change made
            // here, not torch changes made elsewhere.
            mTurnOn = on;
        } catch (Exception e) {
            // 相机被占用时开关不了，状态不变
        }
    }
}
