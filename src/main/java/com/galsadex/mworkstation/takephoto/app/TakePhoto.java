/*
 * Declares the photo source contract. A pick or capture call starts another activity, and the host
 * activity forwards its lifecycle and result callbacks so the implementation can report through a
 * listener.
 */
package com.galsadex.mworkstation.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galsadex.mworkstation.takephoto.model.TResult;

/**
 * 拍照或从相册选图，结果交给 TakeResultListener；Activity 的 onCreate、onSaveInstanceState、
 * onActivityResult 要转给它
 */
public interface TakePhoto {

    /**
     * 从相册选一张图（limit：最多几张，调用方只要一张）
     */
    void onPickMultiple(int limit);

    /**
     * 用相机拍照，存到 outPutUri 指向的文件
     */
    void onPickFromCapture(Uri outPutUri);

    /**
     * Restores state saved by onSaveInstanceState, so a capture still has its target after the
     * activity is recreated.
     */
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Implementations report each handled result through one of these calls.
     */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
