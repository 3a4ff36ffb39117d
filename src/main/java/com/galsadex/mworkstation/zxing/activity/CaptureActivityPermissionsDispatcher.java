/*
 * Gates two CaptureActivity actions behind runtime permissions: showing the camera needs CAMERA,
 * and starting an emergency by scan needs both external-storage permissions. Each WithCheck method
 * runs the action at once when the permissions are already held. Otherwise it stores a
 * GrantableRequest in a static pending field and either hands it to the activity's rationale
 * method or asks the system directly. The activity must pass its permission result to
 * onRequestPermissionsResult, which grants the pending request or calls the matching deny
 * callback, then clears that field.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class CaptureActivityPermissionsDispatcher {

    /**
     * Request code 16 sends the camera result to the first switch case, so it must differ from the
     * storage code 17.
     */
    private static final int REQUEST_SHOWCAMERA = 16;

    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    private CaptureActivityPermissionsDispatcher() {
    }

    /**
     * The scanmode and deviceManager values are captured in the pending request, so showCamera
     * later receives the same arguments it would have got here.
     */
    static void showCameraWithCheck(CaptureActivity target, int scanmode, boolean deviceManager) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera(scanmode, deviceManager);
        } else {
            // Stored before asking so that the result callback can resume it. A second call before
            // the result arrives replaces the earlier pending request.
            PENDING_SHOWCAMERA = new ShowCameraPermissionRequest(target, scanmode, deviceManager);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                // The activity decides how to explain the need. Calling proceed() on the request
                // then asks the system, and cancel() reports a denial.
                target.showRationaleForCamera(PENDING_SHOWCAMERA);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    private static GrantableRequest PENDING_SHOWCAMERA;

    static void onRequestPermissionsResult(CaptureActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_SHOWCAMERA != null) {
                        PENDING_SHOWCAMERA.grant();
                    }
                } else {
                    target.onDenyCamera();
                }
                // Cleared whether the permission was granted or denied, so a later result cannot
                // grant a stale request.
                PENDING_SHOWCAMERA = null;
                break;
            case REQUEST_STARTEMERGENCYBYSCAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_STARTEMERGENCYBYSCAN != null) {
                        PENDING_STARTEMERGENCYBYSCAN.grant();
                    }
                } else {
                    target.onDenyStorage();
                }
                PENDING_STARTEMERGENCYBYSCAN = null;
                break;
            // Unknown request codes are ignored and leave both pending fields as they are.
            default:
                break;
        }
    }

    /**
     * Holds the showCamera arguments until the outcome is known. The activity is referenced
     * weakly, so every callback does nothing once it has been collected.
     */
    private static final class ShowCameraPermissionRequest implements GrantableRequest {

        private final WeakReference<CaptureActivity> weakTarget;

        private final int scanMode;

        private final boolean deviceManager;

        private ShowCameraPermissionRequest(CaptureActivity target,int scanMode,boolean deviceManager) {
            this.weakTarget = new WeakReference<CaptureActivity>(target);
            this.scanMode = scanMode;
            this.deviceManager = deviceManager;
        }

        @Override
        public void proceed() {
            CaptureActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            CaptureActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyCamera();
        }

        @Override
        public void grant() {
            CaptureActivity target = weakTarget.get();
            if (target == null) return;
            target.showCamera(scanMode,deviceManager);
        }
    }




    private static final int REQUEST_STARTEMERGENCYBYSCAN = 17;

    /**
     * Both permissions are checked and requested together. If either one is missing, the whole
     * pair is requested under code 17.
     */
    private static final String[] PERMISSION_STARTEMERGENCYBYSCAN = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};



    static void startEmergencyByScanWithCheck(CaptureActivity target,Emergency emergency) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
            target.startEmergencyByScan(emergency);
        } else {
            PENDING_STARTEMERGENCYBYSCAN = new StartEmergencyByScanPermissionRequest(target,emergency);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
                target.showRationaleForStorage(PENDING_STARTEMERGENCYBYSCAN);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
            }
        }
    }

    /**
     * Set only while a storage request is outstanding, and read and cleared by the
     * REQUEST_STARTEMERGENCYBYSCAN case above.
     */
    private static GrantableRequest PENDING_STARTEMERGENCYBYSCAN;

    /**
     * Mirrors the camera request, but keeps a strong reference to the Emergency so the scan can
     * start with it after the grant.
     */
    private static final class StartEmergencyByScanPermissionRequest implements GrantableRequest {

        private final WeakReference<CaptureActivity> weakTarget;

        private final Emergency emergency;

        private StartEmergencyByScanPermissionRequest(CaptureActivity target,Emergency emergency) {
            this.weakTarget = new WeakReference<CaptureActivity>(target);
            this.emergency = emergency;
        }

        @Override
        public void proceed() {
            CaptureActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
        }

        @Override
        public void cancel() {
            CaptureActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyStorage();
        }

        @Override
        public void grant() {
            CaptureActivity target = weakTarget.get();
            if (target == null) return;
            target.startEmergencyByScan(emergency);
        }
    }

}
