/*
 * Picks and captures images with the system's get-content picker and camera. Capture records the
 * target Uri, which is saved and restored across recreation, and onActivityResult reports that
 * path. A picked content Uri is first copied into Constant.IMAGE_DIR, so the listener receives a
 * file path in both cases. Results with other request codes are left to the host.
 */
package com.galsadex.mworkstation.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.takephoto.model.TImage;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 用系统相机和系统选图界面取图；选来的图复制到 Constant.IMAGE_DIR 再交出路径
 */
public class TakePhotoImpl implements TakePhoto {
    private final Activity activity;
    private final TakeResultListener listener;
    /**
     * File Uri of the pending capture. The camera result carries no path, so onActivityResult
     * reads it from here.
     */
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, TConstant.RC_PICK_MULTIPLE);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        this.outPutUri = outPutUri;
        // Newer Android rejects a raw file Uri passed to another app, so the file is exposed
        // through the FileProvider authority and write permission is granted on the intent.
        Uri contentUri = FileProvider.getUriForFile(activity, TConstant.getFileProviderName(activity), new File(outPutUri.getPath()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TConstant.RC_PICK_PICTURE_FROM_CAPTURE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes; without it, a capture that
            // outlives the activity would lose its target.
            outPutUri = savedInstanceState.getParcelable("outPutUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two request codes this class starts are handled, so the host may forward every
        // result here.
        if (requestCode != TConstant.RC_PICK_MULTIPLE && requestCode != TConstant.RC_PICK_PICTURE_FROM_CAPTURE) {
            return;
        }
        // Any non-OK result, such as backing out of the camera or picker, counts as a cancel.
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
        } else if (requestCode == TConstant.RC_PICK_PICTURE_FROM_CAPTURE) {
            listener.takeSuccess(new TResult(new TImage(outPutUri.getPath())));
        } else if (data == null || data.getData() == null) {
            listener.takeFail(null, "没有选到图片");
        } else {
            // A millisecond timestamp names the copy.
            File file = new File(Constant.IMAGE_DIR, System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the copy; try-with-resources closes
                // both streams even on failure.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                listener.takeFail(null, e.getMessage());
                // Returning here keeps a failed copy from also reporting success.
                return;
            }
            listener.takeSuccess(new TResult(new TImage(file.getPath())));
        }
    }
}
