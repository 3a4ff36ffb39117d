/*
 * Lets web pages in the WebView upload an image. It keeps the page's pending callback and opens a
 * system chooser with a gallery pick, plus a camera capture unless a video call is running. It
 * then turns the returned activity result into a compressed file for that callback. The host
 * activity must forward its onActivityResult here; that method finds the picked or captured file
 * and posts it to mHandler, which compresses it with Luban and answers with the compressed file's
 * URI, or with the uncompressed URI on failure. The static mOutputFile carries the camera target
 * file from chooser creation to the result.
 */
package com.galsadex.mworkstation.activity.web;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.compress.Luban;
import com.galsadex.mworkstation.compress.OnCompressListener;
import com.galsadex.mworkstation.print.OnJsAlertHandler;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * Description: WebView选择文件代理类
 */
public class ChooserWebChromeClient extends WebChromeClient {

    private BaseWebActivity mActivity;
    /**
     * Pending single-Uri callback from the openFileChooser hooks; every path that answers it sets
     * it back to null so one request gets one answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, answered with a one-element array or with null and
     * then cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Camera target file from the latest createCameraIntent call; static, so all instances share
     * it. onActivityResult treats a result as a camera shot only if this file exists, then clears
     * it.
     */
    private static File mOutputFile;
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to pick which
     * callback field to answer.
     */
    private final static int FILECHOOSER_RESULTCODE = 101;
    private final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 102;
    private OnJsAlertHandler mOnJsAlertHandler;

    /**
     * When false, openFileChooserImplForAndroid5 leaves the camera out of the chooser;
     * createDefaultOpenableIntent does not check it.
     */
    private boolean mIsCameraAllowed = true;

    public ChooserWebChromeClient(BaseWebActivity activity) {
        mActivity = activity;
        mOnJsAlertHandler = new OnJsAlertHandler(activity);
    }

    /**
     * Hands the alert text to OnJsAlertHandler and cancels the JsResult so the script continues;
     * returning true tells the WebView the alert is handled, so it shows no dialog of its own.
     */
    @Override
    public boolean onJsAlert(WebView webView, String url, String serverMsg, JsResult jsResult) {
        mOnJsAlertHandler.handleAlertMessage(serverMsg);
        jsResult.cancel();
        return true;
    }

    /**
     * acceptType is not read: every request opens the same image chooser, answered later in
     * onActivityResult under FILECHOOSER_RESULTCODE.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mUploadMessage = uploadMsg;
        mActivity.startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    /**
     * capture is dropped, so this hook behaves exactly like the two-argument one.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    /**
     * Stores the callback and goes through the permission check of
     * BaseWebActivityPermissionsDispatcher instead of opening the chooser directly;
     * fileChooserParams is not read. Returning true means this client now owns the callback and
     * must answer it later.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageForAndroid5 = filePathCallback;
        BaseWebActivityPermissionsDispatcher.openFileChooserImplForAndroid5WithCheck(mActivity);
        return true;
    }

    /**
     * The gallery ACTION_PICK is always the main EXTRA_INTENT; the camera intent is added as an
     * extra choice only when the camera is allowed and no video call is running.
     */
    public void openFileChooserImplForAndroid5() {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent;
        //如果正在进行视频聊天，只提供相册读取
        if (!mIsCameraAllowed || isVideoChattingNow(false)) {
            // A chooser with no initial intents, so only the gallery pick is offered.
            chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择");
        } else {
            chooserIntent = createChooserIntent(createCameraIntent());
        }
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        mActivity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Answers a pending Uri[] callback with null so the page's request ends; the single-Uri
     * callback is left untouched.
     */
    public void onDenyFileChooser() {
        ToastHint.getInstance().showHint("拒绝了摄像头和读写外部存储权限");
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Builds the same chooser as openFileChooserImplForAndroid5, but here only a video call
     * removes the camera choice.
     */
    private Intent createDefaultOpenableIntent() {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent;
        if (isVideoChattingNow(false)) {
            chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择");
        } else {
            chooserIntent = createChooserIntent(createCameraIntent());
        }
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        return chooserIntent;
    }

    /**
     * The given intents become EXTRA_INITIAL_INTENTS, extra entries listed beside the EXTRA_INTENT
     * that callers set afterwards.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择");
        return chooser;
    }

    /**
     * Each call picks a new target images/<millis>.jpg under external storage and overwrites
     * mOutputFile, so only the newest chooser's camera shot can be found later. Only the directory
     * is created here; the file appears only if the camera app writes it.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = new File(Environment.getExternalStorageDirectory(), "images");
        externalDataDir.mkdirs();
        mOutputFile = new File(externalDataDir, System.currentTimeMillis() + ".jpg");
        // From API 21 the camera app gets a FileProvider content URI with write permission
        // granted; below that a plain file URI is passed.
        if (Build.VERSION.SDK_INT >= 21) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mActivity, TConstant.getFileProviderName(mActivity), mOutputFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
        }
        return cameraIntent;
    }

    /**
     * True when MyApplication.WINDOWFLOOD is set and the VoIP float service exists with a non-null
     * channel name; isToastHint also shows the busy toast. Every call in this class passes false.
     */
    private boolean isVideoChattingNow(boolean isToastHint) {
        boolean flag = false;
        if (MyApplication.WINDOWFLOOD && MyApplication.getInstance().getVoipFloatService() != null
                && MyApplication.getInstance().getVoipFloatService().getChannelName() != null) {//如果正在视频通话，拍照、摄像功能不能用
            if (isToastHint) {
                ToastHint.getInstance().showHint(R.string.video_busy_tip);
            }
            flag = true;
        }
        return flag;
    }


    /**
     * Codes for mHandler: compress for the single-Uri callback, compress for the Uri[] callback,
     * and show the file-creation failure dialog.
     */
    private final static int MSG_CODE_HANDLE_CALLBACK = 20;
    private final static int MSG_CODE_HANDLE_CALLBACK_OVER_5 = 21;
    private final static int MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG = 22;
    /**
     * Made with the no-argument constructor, so messages run on the looper of the thread that
     * built this client. Data comes in Bundles from generateBundle under the keys lubanFile and
     * result.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CODE_HANDLE_CALLBACK:
                    final File originFile = (File) msg.getData().getSerializable("lubanFile");
                    final Uri originResult = (Uri) msg.getData().getParcelable("result");
                    // On success the page gets the compressed file's URI. On error it gets the
                    // original URI instead, even when that is null, and a null original also
                    // queues the failure dialog.
                    Luban.with(mActivity)
                            .load(originFile)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (mUploadMessage != null) {
                                        mUploadMessage.onReceiveValue(Uri.fromFile(file));
                                        mUploadMessage = null;
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (mUploadMessage != null) {
                                        if (originResult == null) {
                                            sendEmptyMessage(MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG);
                                        }
                                        mUploadMessage.onReceiveValue(originResult);
                                        mUploadMessage = null;
                                    }
                                }
                            }).launch();
                    break;
                case MSG_CODE_HANDLE_CALLBACK_OVER_5:
                    final File lFile = (File) msg.getData().getSerializable("lubanFile");
                    final Uri lResult = (Uri) msg.getData().getParcelable("result");
                    // Uri[] form of the case above: success gives a one-element array with the
                    // compressed file; on error a non-null original is wrapped the same way, while
                    // a null original gives null plus the failure dialog.
                    Luban.with(mActivity)
                            .load(lFile)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (mUploadMessageForAndroid5 != null) {
                                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                                        mUploadMessageForAndroid5 = null;
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (mUploadMessageForAndroid5 != null) {
                                        if (lResult == null) {
                                            mUploadMessageForAndroid5.onReceiveValue(null);
                                            sendEmptyMessage(MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG);
                                        } else {
                                            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{lResult});
                                        }
                                        mUploadMessageForAndroid5 = null;
                                    }
                                }
                            }).launch();
                    break;
                case MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG:
                    // Notice only; the confirm button just closes it.
                    new MDialog.Builder(mActivity).setTitle("提示")
                            .setMessage("创建文件失败，请打开权限或重启手机！")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build().show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Packs the file to compress and the URI to fall back on; either may be null, e.g. a gallery
     * row with no DATA column gives a null file with a content URI.
     */
    private Bundle generateBundle(final File originFile, final Uri originResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("lubanFile", originFile);
        bundle.putParcelable("result", originResult);
        return bundle;
    }

    /**
     * The host activity must call this with its result. A non-OK result answers the callback with
     * null at once; an OK result only posts a message, so the answer comes after compression. A
     * result with no pending callback is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Message msg;
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (resultCode == Activity.RESULT_OK) {//正确返回
                    if (null != mUploadMessage) {
                        final File originFile;
                        final Uri result;
                        final Uri originResult;//原图片的路径
                        final Bundle bundle;
                        {
                            // A camera shot wins: if the target file exists, the chooser's data is
                            // ignored and mOutputFile is cleared so a later gallery pick is not
                            // mistaken for this photo.
                            if (mOutputFile != null && mOutputFile.isFile() && mOutputFile.exists()) {
                                originFile = mOutputFile;
                                originResult = Uri.fromFile(mOutputFile);
                                mOutputFile = null;
                                bundle = generateBundle(originFile, originResult);
                            } else {
                                // Gallery pick: the content URI is kept as the fallback, and its
                                // MediaStore DATA column, when present, gives the path of the file
                                // to compress.
                                result = data == null ? null : data.getData();
                                originResult = result;
                                File cameraFile = null;
                                if (result != null) {
                                    final ContentResolver resolver = mActivity.getContentResolver();
                                    Cursor cursor = resolver.query(result, null, null, null, null);
                                    if (null != cursor) {
                                        if (cursor.moveToNext()) {  //跳到第一行数据
                                            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                            String dataPath = dataIndex < 0 ? null : cursor.getString(dataIndex);
                                            if (dataPath != null) {
                                                // Parsing a plain path and printing it returns the
                                                // same string, so cameraFile is just the stored
                                                // path, e.g. /storage/emulated/0/DCIM/a.jpg.
                                                Uri uri = Uri.parse(dataPath);
                                                cameraFile = new File(uri.toString());
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                                bundle = generateBundle(cameraFile, originResult);
                            }
                        }
                        msg = mHandler.obtainMessage(MSG_CODE_HANDLE_CALLBACK);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } else {//返回操作中断或者返回null
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }
                }
                break;
            case FILECHOOSER_RESULTCODE_FOR_ANDROID_5:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != mUploadMessageForAndroid5) {
                        final File originFile;
                        final Uri originResult;//原图片的路径
                        final Uri result;
                        final Bundle bundle;
                        {
                            if (mOutputFile != null && mOutputFile.isFile() && mOutputFile.exists()) {
                                originFile = mOutputFile;
                                originResult = Uri.fromFile(mOutputFile);
                                mOutputFile = null;
                                bundle = generateBundle(originFile, originResult);
                            } else {
                                result = data == null ? null : data.getData();
                                originResult = result;
                                File cameraFile = null;
                                if (result != null) {
                                    final ContentResolver resolver = mActivity.getContentResolver();
                                    Cursor cursor = resolver.query(result, null, null, null, null);
                                    if (null != cursor) {
                                        if (cursor.moveToNext()) {//跳到第一行数据
                                            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                            String dataPath = dataIndex < 0 ? null : cursor.getString(dataIndex);
                                            if (dataPath != null) {
                                                Uri uri = Uri.parse(dataPath);
                                                cameraFile = new File(uri.toString());
                                            }
                                        }
                                        cursor.close();
                                    }
                                }
                                bundle = generateBundle(cameraFile, originResult);
                            }
                        }
                        // Same camera-first resolution as the single-Uri case, but the message
                        // goes to the Uri[] handler case.
                        msg = mHandler.obtainMessage(MSG_CODE_HANDLE_CALLBACK_OVER_5);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    if (null != mUploadMessageForAndroid5) {
                        mUploadMessageForAndroid5.onReceiveValue(null);
                        mUploadMessageForAndroid5 = null;
                    }
                }
                break;
        }
    }

    /**
     * Clears the shared camera target, drops pending compress and dialog messages, and releases
     * the handler; meant for when the host is destroyed.
     */
    public void onDestroy() {
        mOutputFile = null;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
