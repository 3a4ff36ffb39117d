/*
 * Guards AddDoctorsActivity.onCallPhone behind the CALL_PHONE permission. With the permission it
 * calls straight through. Without it, it stores a pending request holding the number, then either
 * shows the activity's rationale dialog or asks the system directly. onRequestPermissionsResult
 * later runs the pending call or calls onPermissionDenied, and clears it in both cases.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AddDoctorsActivityPermissionsDispatcher {
  private static final int REQUEST_ONCALLPHONE = 0;

  private static final String[] PERMISSION_ONCALLPHONE = new String[] {"android.permission.CALL_PHONE"};

  /**
   * Only one pending call is held; a new check without permission replaces an earlier one.
   */
  private static GrantableRequest PENDING_ONCALLPHONE;

  private AddDoctorsActivityPermissionsDispatcher() {
  }

  static void onCallPhoneWithCheck(AddDoctorsActivity target, String phoneStr) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCALLPHONE)) {
      target.onCallPhone(phoneStr);
    } else {
      PENDING_ONCALLPHONE = new OnCallPhonePermissionRequest(target,phoneStr);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCALLPHONE)) {
        target.showPermissionDialog(PENDING_ONCALLPHONE);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONCALLPHONE, REQUEST_ONCALLPHONE);
      }
    }
  }

  static void onRequestPermissionsResult(AddDoctorsActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONCALLPHONE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_ONCALLPHONE != null) {
            PENDING_ONCALLPHONE.grant();
          }
        } else {
          target.onPermissionDenied();
        }
        // Cleared on both grant and denial, so a late result cannot dial an old number.
        PENDING_ONCALLPHONE = null;
        break;
      default:
        break;
    }
  }

  private static final class OnCallPhonePermissionRequest implements GrantableRequest {
    /**
     * Weak so the static pending field does not keep the activity alive. Each method below does
     * nothing once the activity is collected.
     */
    private final WeakReference<AddDoctorsActivity> weakTarget;
    private final String phoneStr;

    private OnCallPhonePermissionRequest(AddDoctorsActivity target, String phoneStr) {
      this.weakTarget = new WeakReference<AddDoctorsActivity>(target);
      this.phoneStr = phoneStr;
    }

    @Override
    public void proceed() {
      AddDoctorsActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_ONCALLPHONE, REQUEST_ONCALLPHONE);
    }

    @Override
    public void cancel() {
      AddDoctorsActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }

    @Override
    public void grant() {
      AddDoctorsActivity target = weakTarget.get();
      if (target == null) return;
      target.onCallPhone(phoneStr);
    }
  }
}
