/*
 * Shows a full-screen splash image in portrait and decides where the app goes next. If the user
 * taps the launcher icon while the app's task already exists, it finishes at once and returns to
 * that task. Otherwise it starts a version-path request and, at the same moment, a two-second
 * timer. When the timer fires, a first start opens the guide; otherwise two stored flags choose
 * between the emergency list and the login screen. The version callback runs on its own and does not change that choice: on success it
 * passes the URL to the request manager's version check, and on failure it shows a toast.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.Version;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;

public class SplashActivity extends BaseActivity {

    /**
     * Bound to the splash image view from the layout before onCreate's body runs, so
     * initSplashImage can load into it straight away.
     */
    @BindView(R.id.iv_splash)
    public ImageView splishIv;

    private final Handler mHandler = new Handler();

    @Override
    protected int getViewLayout() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait before the image is loaded.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initSplashImage();
        //判断当前Activity是不是被打开的第一个启动链中
        if (!isTaskRoot()) {
            //如果当前Activity不是用户首次启动App时打开的第一个Activity，则判断该Activity打开的行为作用
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    //从桌面图标再次启动时直接结束，回到已有的任务栈
                    finish();
                    // The return skips both the version request and the timed navigation, so a
                    // relaunch starts neither.
                    return;
                }
            }
        }
        // The request is sent before the timer starts, so its callback may arrive while the splash
        // is still showing.
        getVersionPath();
        // The Handler is created on the main thread, so run() also executes there after 2000 ms
        // and can start activities.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isLogin = SharedPreferencesHelper.getInstance().isLogin();//当前是否已经登录
                boolean isNetConfig = SharedPreferencesHelper.getInstance().isNetConfig();//当前是否有网络配置信息
                // Both flags must be true to skip login. For example, isLogin true with
                // isNetConfig false still opens LoginActivity.
                if (!SharedPreferencesHelper.getInstance().isInstalled()) {//首次启动进入引导页
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                } else if (isNetConfig && isLogin) {
                    startActivity(new Intent(SplashActivity.this, EmergencyListActivity.class));
                    // The socket-side login is only triggered on the already-logged-in path, after
                    // the list screen has been started.
                    DataSender.getInstance().login();

                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                }

                // Finishing in both branches removes the splash from the back stack.
                finish();
            }
        }, 2000);

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Asks for the version endpoint. Only a non-null response with error code 0 and a non-empty
     * URL goes on to checkVersion; every other response shows a failure toast. Transport errors
     * are only logged.
     */
    public void getVersionPath() {
        MyApplication.getInstance().getRequestManager().getVersionPath(new OkHttpClientManager.ResultCallback<Version>() {


            @Override
            public void onError(Request request, Exception e) {
                Log.e("PP", e.toString());
            }

            @Override
            public void onResponse(Version response) {
                if (response != null && response.getErrorCode() == 0 && !TextUtils.isEmpty(response.getUrl())) {
                    checkVersion(response.getUrl());
                } else {
                    ToastHint.getInstance().showHint("获取版本信息失败");
                }
            }
        });
    }

    /**
     * Passes this activity along with the URL, so the request manager has a context for whatever
     * the version check shows.
     */
    protected void checkVersion(String url) {
        MyApplication.getInstance().getRequestManager().getVersoin(this, url);
    }

    private void initSplashImage() {
        // Uses the context field inherited from BaseActivity. fitCenter scales the drawable to fit
        // inside the view.
        Glide.with(context).load(R.mipmap.bg_splash).fitCenter().into(splishIv);
    }
}
