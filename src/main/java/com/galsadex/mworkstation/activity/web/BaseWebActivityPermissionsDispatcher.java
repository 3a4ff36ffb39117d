/*
 * Gates six actions of BaseWebActivity behind Android runtime permissions. Each ...WithCheck
 * method runs its action at once when every listed permission is already held. Otherwise it either
 * hands the activity a request object to show a rationale, or asks the system directly. Each
 * action has its own request code, so when the activity passes its permission result to
 * onRequestPermissionsResult, the code can pick which action to run or which denial callback to
 * call. The rationale objects hold the activity weakly and, on proceed, issue the same system
 * request as the direct path, so both routes end in onRequestPermissionsResult. Only the emergency
 * action carries an argument, and it is parked in a static pending request until its result
 * arrives.
 */
package com.galsadex.mworkstation.activity.web;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * This class supports runtime permission requests in a safe and efficient way, asking for a
 * permission only if needed.
 */
final class BaseWebActivityPermissionsDispatcher {

    /**
     * Request codes 10 to 15 are distinct per action because onRequestPermissionsResult switches
     * on them; a new action needs an unused value here and a matching case there.
     */
    private static final int REQUEST_TAKEPHOTO = 10;

    /**
     * Permissions are checked and requested as a group, and the action runs only when every entry
     * is held, so taking a photo needs both camera and external storage write access.
     */
    private static final String[] PERMISSION_TAKEPHOTO = new String[]{Manifest
            .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_STARTH5AUDIORECORD = 11;

    private static final String[] PERMISSION_STARTH5AUDIORECORD = new
            String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission
            .WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_JUSTNEEDPERMISSION = 12;

    private static final String[] PERMISSION_JUSTNEEDPERMISSION = new String[]{Manifest
            .permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_STARTSCANQRCODE = 13;

    private static final String[] PERMISSION_STARTSCANQRCODE = new String[]{Manifest.permission
            .CAMERA};

    private static final int REQUEST_OPENFILECHOOSERIMPLFORANDROID5 = 14;

    private static final String[] PERMISSION_OPENFILECHOOSERIMPLFORANDROID5 = new String[]{Manifest
            .permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final int REQUEST_STARTEMERGENCY = 15;

    private static final String[] PERMISSION_STARTEMERGENCY = new String[]{Manifest.permission
            .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Holds the single emergency request that is waiting for a system result, and it is shared by
     * all activity instances because it is static. A second startEmergencyWithCheck before the
     * first result replaces it, so only the latest Emergency would be started.
     */
    private static GrantableRequest PENDING_STARTEMERGENCY;

    private BaseWebActivityPermissionsDispatcher() {
    }

    /**
     * Has three outcomes: run takePhoto now, show the file chooser rationale with a request the
     * user can proceed or cancel, or go straight to the system dialog, whose answer returns
     * through onRequestPermissionsResult with code 10.
     */
    static void takePhotoWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
            target.takePhoto();
        } else {
            // True when the user has denied any of these before without asking not to be asked
            // again, which is when an explanation is shown before the system dialog.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
                target.showRationaleForFileChooser(new TakePhotoPermissionRequest(target));
            } else {
                // The request is asynchronous and nothing runs here; the answer arrives later
                // through the activity and onRequestPermissionsResult.
                ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
            }
        }
    }

    /**
     * Follows the same pattern as takePhotoWithCheck, but uses the audio record rationale and code
     * 11.
     */
    static void startH5AudioRecordWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTH5AUDIORECORD)) {
            target.startH5AudioRecord();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTH5AUDIORECORD)) {
                target.showRationalbeForAudioRecord(new StartH5AudioRecordPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTH5AUDIORECORD, REQUEST_STARTH5AUDIORECORD);
            }
        }
    }

    /**
     * Asks for the same two permissions as startH5AudioRecordWithCheck and shares its rationale
     * and denial callbacks, but uses code 12 so that a grant runs justNeedPermission instead.
     */
    static void justNeedPermissionWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_JUSTNEEDPERMISSION)) {
            target.justNeedPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_JUSTNEEDPERMISSION)) {
                target.showRationalbeForAudioRecord(new JustNeedPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_JUSTNEEDPERMISSION, REQUEST_JUSTNEEDPERMISSION);
            }
        }
    }

    /**
     * Needs only the camera; the rationale goes through showRationaleForCamera and the system
     * result comes back under code 13.
     */
    static void startScanQrCodeWithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTSCANQRCODE)) {
            target.startScanQrCode();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSCANQRCODE)) {
                target.showRationaleForCamera(new StartScanQrCodePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
            }
        }
    }

    /**
     * Uses the same permissions, rationale and denial callbacks as takePhotoWithCheck, but code 14
     * routes a grant to openFileChooserImplForAndroid5.
     */
    static void openFileChooserImplForAndroid5WithCheck(BaseWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5)) {
            target.openFileChooserImplForAndroid5();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5)) {
                target.showRationaleForFileChooser(new OpenFileChooserImplForAndroid5PermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5, REQUEST_OPENFILECHOOSERIMPLFORANDROID5);
            }
        }
    }

    /**
     * Unlike the other checks, this action takes an argument, so the Emergency must outlive the
     * asynchronous request. It is stored before either the rationale or the system dialog is
     * shown.
     */
    static void startEmergencyWithCheck(BaseWebActivity target, Emergency emergency) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCY)) {
            target.startEmergency(emergency);
        } else {
            // Set ahead of both branches so that both the rationale's proceed path and the direct
            // request find it when code 15 comes back.
            PENDING_STARTEMERGENCY = new StartEmergencyPermissionRequest(target, emergency);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCY)) {
                target.showRationaleForStorage(PENDING_STARTEMERGENCY);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
            }
        }
    }

    /**
     * Must be called from the activity's own permission result callback with the code and results
     * it received; unknown codes reach default and are ignored.
     */
    static void onRequestPermissionsResult(BaseWebActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_TAKEPHOTO:
                // verifyPermissions judges the whole group, so a single denied entry counts as a
                // denial and calls the denial callback.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.takePhoto();
                } else {
                    target.onDenyFileChooser();
                }
                break;
            case REQUEST_STARTH5AUDIORECORD:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startH5AudioRecord();
                } else {
                    target.onDenyAudioRecord();
                }
                break;
            case REQUEST_JUSTNEEDPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.justNeedPermission();
                } else {
                    target.onDenyAudioRecord();
                }
                break;
            case REQUEST_STARTSCANQRCODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startScanQrCode();
                } else {
                    target.onDenyCamera();
                }
                break;
            case REQUEST_OPENFILECHOOSERIMPLFORANDROID5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openFileChooserImplForAndroid5();
                } else {
                    target.onDenyFileChooser();
                }
                break;
            // Example: the user once denied storage, so the rationale shows; tapping proceed
            // requests code 15, and a grant calls PENDING_STARTEMERGENCY.grant(), which runs
            // startEmergency with the stored Emergency.
            case REQUEST_STARTEMERGENCY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Covers a code 15 result that arrives with no stored request, in which case a
                    // grant starts nothing.
                    if (PENDING_STARTEMERGENCY != null) {
                        PENDING_STARTEMERGENCY.grant();
                    }
                } else {
                    target.onDenyStorage();
                }
                // Cleared after either outcome so that a later result neither reuses nor keeps the
                // stored Emergency and activity reference.
                PENDING_STARTEMERGENCY = null;
                break;
            default:
                break;
        }
    }

    /**
     * Rationale callback for the photo action: proceed repeats the system request with code 10,
     * and cancel reports a denial just as a refused system dialog would.
     */
    private static final class TakePhotoPermissionRequest implements PermissionRequest {

        private final WeakReference<BaseWebActivity> weakTarget;

        private TakePhotoPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<BaseWebActivity>(target);
        }

        @Override
        public void proceed() {
            // The activity is held weakly, so if it has been collected by the time the user
            // answers the rationale, the call does nothing instead of keeping the activity alive.
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyFileChooser();
        }
    }

    /**
     * Rationale callback for audio recording: proceed re-requests with code 11, and cancel calls
     * onDenyAudioRecord.
     */
    private static final class StartH5AudioRecordPermissionRequest implements PermissionRequest {

        private final WeakReference<BaseWebActivity> weakTarget;

        private StartH5AudioRecordPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<BaseWebActivity>(target);
        }

        @Override
        public void proceed() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTH5AUDIORECORD, REQUEST_STARTH5AUDIORECORD);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyAudioRecord();
        }
    }

    /**
     * Mirrors the audio record request but re-requests under code 12, so a later grant runs
     * justNeedPermission.
     */
    private static final class JustNeedPermissionPermissionRequest implements PermissionRequest {

        private final WeakReference<BaseWebActivity> weakTarget;

        private JustNeedPermissionPermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<BaseWebActivity>(target);
        }

        @Override
        public void proceed() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_JUSTNEEDPERMISSION, REQUEST_JUSTNEEDPERMISSION);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyAudioRecord();
        }
    }

    /**
     * Rationale callback for QR scanning: proceed re-requests the camera under code 13, and cancel
     * calls onDenyCamera.
     */
    private static final class StartScanQrCodePermissionRequest implements PermissionRequest {

        private final WeakReference<BaseWebActivity> weakTarget;

        private StartScanQrCodePermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<BaseWebActivity>(target);
        }

        @Override
        public void proceed() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyCamera();
        }
    }

    /**
     * Rationale callback for the file chooser: proceed re-requests under code 14, and cancel calls
     * onDenyFileChooser.
     */
    private static final class OpenFileChooserImplForAndroid5PermissionRequest implements PermissionRequest {

        private final WeakReference<BaseWebActivity> weakTarget;

        private OpenFileChooserImplForAndroid5PermissionRequest(BaseWebActivity target) {
            this.weakTarget = new WeakReference<BaseWebActivity>(target);
        }

        @Override
        public void proceed() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENFILECHOOSERIMPLFORANDROID5, REQUEST_OPENFILECHOOSERIMPLFORANDROID5);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyFileChooser();
        }
    }

    /**
     * Adds grant() to proceed and cancel so onRequestPermissionsResult can run the action with the
     * saved Emergency, which the argument-free actions do not need.
     */
    private static final class StartEmergencyPermissionRequest implements GrantableRequest {

        private final WeakReference<BaseWebActivity> weakTarget;
        /**
         * Held strongly, unlike the activity, so the argument lasts as long as this object stays
         * the pending request.
         */
        private final Emergency emergency;

        private StartEmergencyPermissionRequest(BaseWebActivity target, Emergency emergency) {
            this.weakTarget = new WeakReference<BaseWebActivity>(target);
            this.emergency = emergency;
        }

        @Override
        public void proceed() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
        }

        @Override
        public void cancel() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyStorage();
        }

        /**
         * Reached only from onRequestPermissionsResult after code 15 comes back granted.
         */
        @Override
        public void grant() {
            BaseWebActivity target = weakTarget.get();
            if (target == null) return;
            target.startEmergency(emergency);
        }
    }
}
