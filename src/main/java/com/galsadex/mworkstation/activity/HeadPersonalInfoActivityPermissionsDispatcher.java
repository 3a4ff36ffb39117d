/*
 * Routes the doctor screen's call action through Android's runtime CALL_PHONE permission flow.
 * callPhoneWithCheck calls straight through if the permission is granted, shows the activity's
 * rationale dialog if the system asks for one, and otherwise requests the permission.
 * onRequestPermissionsResult then calls callPhone or onPermissionDenied for request code 7. The
 * nested request object holds the activity weakly, so a dialog that outlives it does nothing.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HeadPersonalInfoActivityPermissionsDispatcher {
    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};
    private static final int REQUEST_CALLPHONE = 7;

    private HeadPersonalInfoActivityPermissionsDispatcher() {
    }

    static void callPhoneWithCheck(HeadPersonalInfoActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
            target.callPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
            target.showPermissionDialog(new HeadPersonalInfoActivityPermissionsDispatcher.CallPhonePermissionRequest(target));
        } else {
            // The literal 7 equals REQUEST_CALLPHONE, so this request and the one from proceed
            // both land in the same case of onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, 7);
        }
    }

    static void onRequestPermissionsResult(HeadPersonalInfoActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 7:
                // Only a result with the permission granted reaches callPhone; anything else goes
                // to onPermissionDenied.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.callPhone();
                } else {
                    target.onPermissionDenied();
                }
                break;
            default:
                break;
        }

    }

    private final static class CallPhonePermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity alive; both
         * methods do nothing once the activity is collected.
         */
        private final WeakReference<HeadPersonalInfoActivity> weakTarget;

        private CallPhonePermissionRequest(HeadPersonalInfoActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            HeadPersonalInfoActivity target = weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, REQUEST_CALLPHONE);
            }
        }

        public void cancel() {
            HeadPersonalInfoActivity target = weakTarget.get();
            if (target != null) {
                target.onPermissionDenied();
            }
        }
    }
}
