/*
 * Gates scanServerAddress behind the CAMERA permission for NetConfigActivity. If the permission is
 * granted, it runs the scan at once. If the system asks for a rationale, it shows the activity's
 * dialog; otherwise it requests the permission under code 8. The activity must forward
 * onRequestPermissionsResult here, so that a grant starts the scan and a denial calls
 * onDenyCamera.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NetConfigActivityPermissionsDispatcher {
    private static final int REQUEST_SCANSERVERADDRESS = 8;

    private static final String[] PERMISSION_SCANSERVERADDRESS = new String[]{"android.permission.CAMERA"};

    private NetConfigActivityPermissionsDispatcher() {
    }

    static void scanServerAddressWithCheck(NetConfigActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANSERVERADDRESS)) {
            target.scanServerAddress();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SCANSERVERADDRESS)) {
                target.showRationaleForCamera(new ScanServerAddressPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SCANSERVERADDRESS, REQUEST_SCANSERVERADDRESS);
            }
        }
    }

    static void onRequestPermissionsResult(NetConfigActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCANSERVERADDRESS:
                // Only a full grant starts the scan and any refusal reports through onDenyCamera;
                // other request codes are ignored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.scanServerAddress();
                } else {
                    target.onDenyCamera();
                }
                break;
            default:
                break;
        }
    }

    private static final class ScanServerAddressPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a rationale dialog left open does not keep the activity alive; if
         * the activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<NetConfigActivity> weakTarget;

        private ScanServerAddressPermissionRequest(NetConfigActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NetConfigActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code, so the answer takes the normal result path through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_SCANSERVERADDRESS, REQUEST_SCANSERVERADDRESS);
        }

        @Override
        public void cancel() {
            NetConfigActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyCamera();
        }
    }
}
