/*
 * Keeps one application-wide loading dialog and returns a shared object whose methods show or
 * dismiss it. The dialog is built once, on the first getInstance call, from the application
 * context with a rotating image and a fixed message.
 */
package com.galsadex.mworkstation.utils;

import android.app.Dialog;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.CustomDialog;

public class LoadingDialogUtil {


    private static volatile Dialog dialog;
    private static volatile LoadingDialogUtil instance;

    private LoadingDialogUtil() {
    }

    public static LoadingDialogUtil getInstance() {
        // Double-checked locking keyed on dialog: the first caller builds the dialog and the
        // instance together under the class lock, and later callers skip the lock and return the
        // existing instance.
        if (dialog == null) {
            synchronized (LoadingDialogUtil.class) {
                if (dialog == null) {
                    dialog = new CustomDialog.Builder(MyApplication.getInstance().getApplicationContext())
                            .cancelTouchOut(false)
                            .view(R.layout.loading_dialog)
                            .style(R.style.loading_dialog)
                            .setRotateAnim(R.id.iv_loading)
                            .setText(R.id.tv_loading_message, "正在加载中...")
                            .build();
                    instance = new LoadingDialogUtil();
                }
            }

        }
        return instance;
    }

    public void showDialog() {
        if (dialog != null) {
            Log.e("rxjava", "dialog != null");
            dialog.show();
        }
        Log.e("rxjava", "dialog == null");

    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
