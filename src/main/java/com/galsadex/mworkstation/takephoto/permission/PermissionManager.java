/*
 * Gates TakePhoto calls on the camera permission in three steps. checkPermission says whether a
 * call may run now and starts a permission request if not. onRequestPermissionsResult turns the
 * system's answer into a TPermissionType. handlePermissionsResult then either reports failure or
 * replays the held call. The host keeps the InvokeParam that got WAIT and passes it back at the
 * end.
 */
package com.galsadex.mworkstation.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galsadex.mworkstation.takephoto.app.TakePhoto;
import com.galsadex.mworkstation.takephoto.model.InvokeParam;
import com.galsadex.mworkstation.takephoto.model.TContextWrap;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;

import java.lang.reflect.Method;

/**
 * 拍照要相机权限；缺了就申请并返回 WAIT，申请结果回来后再执行那次调用
 */
public class PermissionManager {

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // Only capture needs the camera, so picking from the gallery and the lifecycle calls get
        // NOT_NEED and run at once.
        if (!"onPickFromCapture".equals(method.getName())) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        // The request is asynchronous and its answer arrives later in the activity's
        // onRequestPermissionsResult with this request code, so WAIT tells the proxy to hold the
        // call.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, TConstant.PERMISSION_REQUEST_TAKE_PHOTO);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for some other request gets NOT_NEED, which makes handlePermissionsResult do
        // nothing.
        if (requestCode != TConstant.PERMISSION_REQUEST_TAKE_PHOTO) {
            return TPermissionType.NOT_NEED;
        }
        // One refusal is enough to deny; for example, [GRANTED, DENIED] gives DENIED.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        // An empty result array, as when the request is cancelled, also counts as denied.
        return grantResults.length > 0 ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam, TakePhoto.TakeResultListener listener) {
        if (TPermissionType.DENIED.equals(type)) {
            listener.takeFail(null, "没有相机权限");
        } else if (TPermissionType.GRANTED.equals(type) && invokeParam != null) {
            try {
                // Invoking on the proxy rather than the delegate runs the permission check again;
                // it now returns GRANTED, so the call goes through.
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                listener.takeFail(null, e.getMessage());
            }
        }
    }
}
