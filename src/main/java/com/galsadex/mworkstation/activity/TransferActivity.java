/*
 * Screen with accept and refuse buttons that answer only with message dialogs. Refuse asks for
 * confirmation before showing a success message; accept shows a "confirming" dialog and then,
 * after 1.5 seconds, a success dialog.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.os.Handler;

import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.MDialog;

public class TransferActivity extends BaseActivity {
    private final Handler mHandler = new Handler();

    @Override
    protected int getViewLayout() {
        return R.layout.activity_transfer;
    }

    /**
     * The confirm button shows the success message; the cancel listener does nothing beyond the
     * dialog's own handling.
     */
    @OnClick(R.id.btn_refuse)
    public void onRefuseClick() {
        new MDialog.Builder(this).setMessage(R.string.end_transfer)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showSuccess(R.string.confirm_success);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();

    }

    @OnClick(R.id.btn_accept)
    public void onAcceptClick() {
        showSuccess(R.string.confirming);
        // The Handler is created on the main thread, so the second dialog is shown there 1500 ms
        // later. Nothing in this class dismisses the first dialog.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSuccess(R.string.confirm_success);
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds and shows a new message-only dialog on every call.
     */
    private void showSuccess(int resId) {

        new MDialog.Builder(this)
                .setMessage(resId)
                .build()
                .show();
    }
}
