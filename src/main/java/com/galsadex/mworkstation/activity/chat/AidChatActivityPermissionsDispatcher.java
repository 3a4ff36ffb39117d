/*
 * Gates four chat actions behind runtime permissions: voice case, time node and recording need
 * RECORD_AUDIO, and video needs CAMERA plus WRITE_EXTERNAL_STORAGE. Each *WithCheck method runs
 * the action at once if every permission is held. Otherwise it either hands a request object to
 * the activity's explanation UI or asks the system directly. The system's answer must be forwarded
 * to onRequestPermissionsResult, which matches the request code and runs the action or
 * onDenyRecording. Only recording keeps its arguments in a static pending request, so they can be
 * replayed after a grant.
 */
package com.galsadex.mworkstation.activity.chat;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.activity.adapter.AidChatMoreFunctionAdapter;
import com.galsadex.mworkstation.entity.ChatBottomItem;

import java.lang.ref.WeakReference;
import java.util.List;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL")
final class AidChatActivityPermissionsDispatcher {
    /**
     * Request codes tell onRequestPermissionsResult which action a result belongs to, so each
     * action needs a distinct value (1 to 4 here).
     */
    private static final int REQUEST_STARTVOICECASE = 1;
    private static final int REQUEST_STARTTIMENODE = 2;

    /**
     * Voice case and time node ask for the same permission but keep separate arrays and codes, so
     * that a grant runs the right action.
     */
    private static final String[] PERMISSION_STARTVOICECASE = new String[]{"android.permission.RECORD_AUDIO"};

    private static final String[] PERMISSION_STARTTIMENODE = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * There are three outcomes: the permission is already held and startVoiceCase runs now; an
     * explanation is due and the activity gets a request object it later calls proceed or cancel
     * on; or the system dialog is shown directly and the answer arrives in
     * onRequestPermissionsResult.
     */
    static void startVoiceCaseWithCheck(AidChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVOICECASE)) {
            target.startVoiceCase();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVOICECASE)) {
                target.showRationaleForRecoreing(new StartVoiceCasePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTVOICECASE, REQUEST_STARTVOICECASE);
            }
        }
    }

    static void startTimeNodeWithCheck(AidChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTIMENODE)) {
            target.startTimeNode();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTIMENODE)) {
                target.showRationaleForRecoreing(new StartTimeNodePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
            }
        }
    }

    /**
     * Holds the activity weakly so that an explanation dialog left open does not keep a finished
     * activity alive; proceed and cancel then do nothing.
     */
    private static final class StartVoiceCasePermissionRequest implements PermissionRequest {
        private final WeakReference<AidChatActivity> weakTarget;

        private StartVoiceCasePermissionRequest(AidChatActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVOICECASE, REQUEST_STARTVOICECASE);
        }

        @Override
        public void cancel() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyRecording();
        }
    }

    private static final class StartTimeNodePermissionRequest implements PermissionRequest {
        private final WeakReference<AidChatActivity> weakTarget;

        private StartTimeNodePermissionRequest(AidChatActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTTIMENODE, REQUEST_STARTTIMENODE);
        }

        @Override
        public void cancel() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyRecording();
        }
    }

    private static final int REQUEST_STARTVIDEO = 3;

    /**
     * hasSelfPermissions passes only when both names are granted; with camera granted and storage
     * denied, the request is made again with both.
     */
    private static final String[] PERMISSION_STARTVIDEO = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void startVideoWithCheck(AidChatActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTVIDEO)) {
            target.startVideo();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTVIDEO)) {
                // Video shows its explanation through showPhotoDialog rather than
                // showRationaleForRecoreing.
                target.showPhotoDialog(new StartVideoPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
            }
        }
    }

    private static final class StartVideoPermissionRequest implements PermissionRequest {
        private final WeakReference<AidChatActivity> weakTarget;

        private StartVideoPermissionRequest(AidChatActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTVIDEO, REQUEST_STARTVIDEO);
        }

        /**
         * Declining the video explanation calls nothing back on the activity.
         */
        @Override
        public void cancel() {
        }
    }

    private static final int REQUEST_STARTRECORDING = 4;

    private static final String[] PERMISSION_STARTRECORDING = new String[]{"android.permission.RECORD_AUDIO"};

    /**
     * Static, so one recording request can be pending at a time; a second call before the result
     * arrives replaces the first.
     */
    private static GrantableRequest PENDING_STARTRECORDING;

    static void startRecordingWithCheck(AidChatActivity target, AidChatMoreFunctionAdapter adapter, List<ChatBottomItem> mItems, int id, boolean isFull) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTRECORDING)) {
            target.startRecording(adapter, mItems, id, isFull);
        } else {
            // Stored before both branches, so the system-dialog path can also replay the arguments
            // from onRequestPermissionsResult.
            PENDING_STARTRECORDING = new StartRecordingPermissionRequest(target, adapter, mItems, id, isFull);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTRECORDING)) {
                target.showRationaleForRecoreing(PENDING_STARTRECORDING);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
            }
        }
    }

    /**
     * Besides proceed and cancel, grant replays startRecording with the captured adapter, items,
     * id and isFull.
     */
    private static final class StartRecordingPermissionRequest implements GrantableRequest {
        private final WeakReference<AidChatActivity> weakTarget;

        /**
         * These are strong references, kept until the pending request is cleared after the result.
         */
        private final AidChatMoreFunctionAdapter adapter;
        private final List<ChatBottomItem> mItems;
        private final int id;
        private final boolean isFull;

        private StartRecordingPermissionRequest(AidChatActivity target, AidChatMoreFunctionAdapter adapter, List<ChatBottomItem> mItems, int id, boolean isFull) {
            this.weakTarget = new WeakReference<>(target);
            this.adapter = adapter;
            this.mItems = mItems;
            this.id = id;
            this.isFull = isFull;
        }

        @Override
        public void proceed() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTRECORDING, REQUEST_STARTRECORDING);
        }

        @Override
        public void cancel() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenyRecording();
        }

        @Override
        public void grant() {
            AidChatActivity target = weakTarget.get();
            if (target == null) return;
            target.startRecording(adapter, mItems, id, isFull);
        }
    }

    /**
     * Must be called from the activity's own permission-result callback with the same request code
     * and grant results.
     */
    static void onRequestPermissionsResult(AidChatActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTVOICECASE:
                // verifyPermissions passes only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVoiceCase();
                } else {
                    target.onDenyRecording();
                }
                break;
            case REQUEST_STARTTIMENODE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startTimeNode();
                } else {
                    target.onDenyRecording();
                }
                break;
            case REQUEST_STARTVIDEO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startVideo();
                }
                break;
            case REQUEST_STARTRECORDING:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The static field is null if no recording request was recorded in this
                    // process, so a grant then does nothing.
                    if (PENDING_STARTRECORDING != null) {
                        PENDING_STARTRECORDING.grant();
                    }
                } else {
                    target.onDenyRecording();
                }
                // Cleared after both grant and denial, so stale arguments are never replayed and
                // the adapter and list are released.
                PENDING_STARTRECORDING = null;
                break;
            // Codes not issued by this class are ignored.
            default:
                break;
        }
    }

    /**
     * Private constructor: the class is only a holder for static methods.
     */
    private AidChatActivityPermissionsDispatcher() {
    }
}
