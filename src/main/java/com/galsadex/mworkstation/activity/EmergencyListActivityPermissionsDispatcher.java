/*
 * Gates two EmergencyListActivity actions behind runtime permissions: QR scanning needs the
 * camera, and starting an emergency needs external storage read and write. Each *WithCheck method
 * runs its action at once when the permissions are held. Otherwise it shows the activity's
 * rationale or asks the system directly. The activity must forward its permission result to
 * onRequestPermissionsResult, which matches the request code and then runs or denies the action.
 * The emergency call's arguments wait in a static pending request between asking and answering,
 * and the request objects hold the activity only through weak references.
 */
package com.galsadex.mworkstation.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EmergencyListActivityPermissionsDispatcher {

  /**
   * Request codes 5 and 6 are how onRequestPermissionsResult tells the two flows apart, so they
   * must stay distinct.
   */
  private static final int REQUEST_STARTSCANQRCODE = 5;

  private static final String[] PERMISSION_STARTSCANQRCODE = new String[] {"android.permission.CAMERA"};

  private static final int REQUEST_STARTEMERGENCY = 6;

  private static final String[] PERMISSION_STARTEMERGENCY = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Holds the latest pending emergency call with its arguments; a second call before the answer
   * arrives replaces the first.
   */
  private static GrantableRequest PENDING_STARTEMERGENCY;

  private EmergencyListActivityPermissionsDispatcher() {
  }

  static void startScanQrCodeWithCheck(EmergencyListActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTSCANQRCODE)) {
      target.startScanQrCode();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTSCANQRCODE)) {
        // The rationale gets a request object: its proceed asks the system again, and its cancel
        // reports denial.
        target.showRationaleForCamera(new StartScanQrCodePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
      }
    }
  }

  static void startEmergencyWithCheck(EmergencyListActivity target, int position, boolean download, String path) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTEMERGENCY)) {
      target.startEmergency(position, download, path);
    } else {
      // Stored before either branch, so the arguments survive until the system result arrives and
      // grant() can replay them.
      PENDING_STARTEMERGENCY = new StartEmergencyPermissionRequest(target, position, download, path);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTEMERGENCY)) {
        target.showRationaleForStorage(PENDING_STARTEMERGENCY);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
      }
    }
  }

  static void onRequestPermissionsResult(EmergencyListActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTSCANQRCODE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startScanQrCode();
        } else {
          target.onDenyCamera();
        }
        break;
      case REQUEST_STARTEMERGENCY:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTEMERGENCY != null) {
            PENDING_STARTEMERGENCY.grant();
          }
        } else {
          target.onDenyStorage();
        }
        // Cleared on both outcomes so a later result cannot replay stale arguments.
        PENDING_STARTEMERGENCY = null;
        break;
      default:
        break;
    }
  }

  private static final class StartScanQrCodePermissionRequest implements PermissionRequest {
    private final WeakReference<EmergencyListActivity> weakTarget;

    private StartScanQrCodePermissionRequest(EmergencyListActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      // Each callback does nothing if the activity has already been garbage-collected.
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTSCANQRCODE, REQUEST_STARTSCANQRCODE);
    }

    @Override
    public void cancel() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyCamera();
    }
  }

  private static final class StartEmergencyPermissionRequest implements GrantableRequest {
    private final WeakReference<EmergencyListActivity> weakTarget;

    private final int position;

    private final boolean download;

    private final String path;

    private StartEmergencyPermissionRequest(EmergencyListActivity target, int position, boolean download, String path) {
      this.weakTarget = new WeakReference<>(target);
      this.position = position;
      this.download = download;
      this.path = path;
    }

    @Override
    public void proceed() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTEMERGENCY, REQUEST_STARTEMERGENCY);
    }

    @Override
    public void cancel() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      target.onDenyStorage();
    }

    @Override
    public void grant() {
      EmergencyListActivity target = weakTarget.get();
      if (target == null) return;
      // Replays the arguments captured when the permission was first found missing.
      target.startEmergency(position, download, path);
    }
  }
}
