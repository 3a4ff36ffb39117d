/*
 * Checks storage permissions before the activity opens a created record, and holds the pending
 * Emergency while the system prompt is up. startEmergencyByScanWithCheck calls
 * startEmergencyByScan at once, shows the activity's rationale, or asks the system. The answer
 * must reach onRequestPermissionsResult, which grants or denies the pending request and then
 * clears it.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import com.galsadex.mworkstation.entity.Emergency;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ScanCreateSelectTempletActivityPermissionsDispatcher {

  /**
   * Single static slot for the waiting request. A second check before the answer replaces the
   * first one, and the slot is cleared after every result for this request code.
   */
  private static GrantableRequest PENDING_STARTEMERGENCYBYSCAN;

  /**
   * Matches the requestPermissions call to its result; results with any other code fall to the
   * default case and are ignored.
   */
  private static final int REQUEST_STARTEMERGENCYBYSCAN = 9;

  private static final String[] PERMISSION_STARTEMERGENCYBYSCAN = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private ScanCreateSelectTempletActivityPermissionsDispatcher() {
  }

  static void startEmergencyByScanWithCheck(ScanCreateSelectTempletActivity target, Emergency emergency) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
      target.startEmergencyByScan(emergency);
    } else {
      PENDING_STARTEMERGENCYBYSCAN = new StartEmergencyByScanPermissionRequest(target, emergency);

      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCYBYSCAN)) {
        target.showRationaleForStorage(PENDING_STARTEMERGENCYBYSCAN);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
      }
    }
  }

  static void onRequestPermissionsResult(ScanCreateSelectTempletActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTEMERGENCYBYSCAN:
        // verifyPermissions requires every entry to be granted, so granting read but not write
        // counts as a denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTEMERGENCYBYSCAN != null) {
            PENDING_STARTEMERGENCYBYSCAN.grant();
          }
        } else {
          target.onDenyStorage();
        }
        PENDING_STARTEMERGENCYBYSCAN = null;
        break;
      default:
        break;
    }
  }

  private static final class StartEmergencyByScanPermissionRequest implements GrantableRequest {

    /**
     * Weak reference so the static pending request does not keep a destroyed activity alive; each
     * action below does nothing once the activity is gone.
     */
    private final WeakReference<ScanCreateSelectTempletActivity> weakTarget;

    private final Emergency emergency;

    private StartEmergencyByScanPermissionRequest(ScanCreateSelectTempletActivity target, Emergency emergency) {
      this.weakTarget = new WeakReference<ScanCreateSelectTempletActivity>(target);
      this.emergency = emergency;
    }

    @Override
    public void proceed() {
      ScanCreateSelectTempletActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCYBYSCAN, REQUEST_STARTEMERGENCYBYSCAN);
    }

    @Override
    public void cancel() {
      ScanCreateSelectTempletActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyStorage();
    }

    @Override
    public void grant() {
      ScanCreateSelectTempletActivity target = weakTarget.get();
      if (target == null) return;
      target.startEmergencyByScan(emergency);
    }
  }
}
