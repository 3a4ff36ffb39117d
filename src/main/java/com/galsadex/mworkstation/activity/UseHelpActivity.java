/*
 * Help screen showing the app version, with a link to the usage agreement and a clear-cache
 * action. Clearing asks for confirmation, then shows a progress dialog while a background thread
 * cancels notifications, drops the database, deletes the app's file directory and clears Glide's
 * image cache. When the thread finishes, it posts to a main-thread Handler that shows a success
 * toast and hides the progress dialog.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.GlideCacheUtil;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;

public class UseHelpActivity extends BaseActivity {
    @BindView(R.id.iv_logo)
    ImageView logoIv;
    @BindView(R.id.tv_version)
    TextView versonTv;

    /**
     * One handler serves both rows; the binding passes the clicked view as a LinearLayout so its
     * id can choose the branch.
     */
    @OnClick({R.id.ll_use_protocol, R.id.ll_clear_cache}) //使用协议、清除缓存
    public void OnClick(LinearLayout layout) {
        switch (layout.getId()) {
            case R.id.ll_use_protocol:
                Intent intent = new Intent(context, UseProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_clear_cache:    //提示框
                new MDialog.Builder(context)
                        .setMessage(R.string.is_allow_clear_cache)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Shows the loading dialog on the main thread before the work
                                // starts, so it is visible for the whole clear.
                                showDialog(getResources().getString(R.string.clearcache_loading));
                                // Runs the deletions off the main thread; clearRunnable signals
                                // completion through mhandler.
                                new Thread(clearRunnable).start();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .show();
                break;
        }

    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_use_help;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which is where versonTv must already be bound.
        versonTv.setText(getVersonName());
    }

    /**
     * Reads versionName from this package's PackageInfo. For example, "2.1" becomes "V2.1 版本". A
     * null name or any lookup exception falls back to the string resource.
     */
    public String getVersonName() {
        String verstion;
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageinfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionname = packageinfo.versionName;
            if (versionname != null) {
                verstion = "V" + versionname + " 版本";
            } else {
                verstion = getString(R.string.version);
            }
        } catch (Exception e) {
            e.printStackTrace();
            verstion = getString(R.string.version);
        }
        return verstion;
    }

    /**
     * Created on the main thread. It ignores the message contents, so any message it receives
     * means the clear has finished.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastHint.getInstance().showHint("清除成功!");
            hideDialog();
        }
    };

    /**
     * The steps run in a fixed order, and the success message is sent only after the last one
     * returns. If a step throws, the thread ends before sending it.
     */
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            //删除当前通知
            MyApplication.getInstance().cancalAllNotification();
            //删除数据库
            DaoManager.getInstance().dropDataBase();
            //删除本地缓存
            FileUtils.RecursionDeleteFile(Constant.FILE_DIR);
            //清除glide缓存的图片
            GlideCacheUtil.getInstance().clearImageAllCache(UseHelpActivity.this);
            // Posted through the Handler because the toast and dialog calls must run on the main
            // thread.
            mhandler.obtainMessage().sendToTarget();
        }
    };

}
