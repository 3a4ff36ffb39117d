/*
 * Shared base for the app's screens. onCreate sets the orientation, sets the content from
 * getViewLayout (or from getContentView when that returns 0), binds views with ButterKnife,
 * registers the activity with AppManager and creates a subscription container. onDestroy undoes
 * these steps: it unbinds the views, unsubscribes, dismisses the loading dialog and clears
 * context. startActivity and finish add slide transitions, and finish chooses vertical or
 * horizontal animations depending on whether the class is one of the side-menu screens. showDialog
 * and hideDialog share one lazily built loading dialog per activity.
 */
package com.galsadex.mworkstation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.statusbar.StatusBarFontHelper;
import com.galsadex.mworkstation.takephoto.uitl.TConstant;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CustomDialog;
import com.squareup.okhttp.Request;

import java.io.File;

import rx.subscriptions.CompositeSubscription;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Unbinder unbinder;
    /**
     * Set to this in onCreate and nulled in onDestroy. showDialog and hideDialog check it to see
     * whether the activity is still alive.
     */
    protected Context context;
    /**
     * Built on the first showDialog and reused afterwards; only its message text changes between
     * calls.
     */
    protected Dialog dialog;
    private CustomDialog.Builder builder;
    protected String TAG;
    /**
     * A new container per activity instance, unsubscribed in onDestroy.
     */
    protected CompositeSubscription compositeSubscription;
    protected static final String IS_MENU_START_ACTIVITY = "isMenuStartActivity";

    /**
     * Consulted only when getViewLayout returns 0, for subclasses that build their root view in
     * code.
     */
    protected View getContentView() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenOrientation();
        // A layout id of 0 means the subclass supplies a View instead. ButterKnife.bind must run
        // after setContentView, because it looks the bound views up in the content that was just
        // set.
        if (getViewLayout() == 0) {
            setContentView(getContentView());
        } else {
            setContentView(getViewLayout());
        }
        //使用ButterKnife框架绑定控件
        unbinder = ButterKnife.bind(this);
        context = this;
        //加入到AppManager进行统一管理
        AppManager.getInstance().addActivity(this);
        compositeSubscription = new CompositeSubscription();
        StatusBarFontHelper.setStatusBarMode(this, true);
    }

    /**
     * 设置自动旋转
     */
    protected void setScreenOrientation() {
        boolean isOpenAutoRotation = SharedPreferencesHelper.getInstance().getStatusAutoRotation();
        // Free rotation is allowed only on a tablet whose auto-rotation setting is on; every other
        // device is held in portrait.
        if (CommonUtil.isPad(this) && isOpenAutoRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        compositeSubscription.unsubscribe();/**取消所有的观察者*/
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        context = null;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * bundle must be non-null. When it holds IS_MENU_START_ACTIVITY true, the new screen slides in
     * from the bottom; otherwise it slides in from the right, like startActivity.
     */
    public void startActivityFromMenu(Intent intent, Bundle bundle) {
        // super is called directly so this class's startActivity override does not apply its own
        // transition first.
        super.startActivity(intent);
        if (bundle.getBoolean(IS_MENU_START_ACTIVITY, false)) {
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        } else {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 抽象方法，获取布局
     */
    protected abstract int getViewLayout();

    /**
     * 移除栈顶的Activity
     */
    @Override
    public void finish() {
        super.finish();
        // No exit animation is applied when AppManager tracks only this activity. The removal
        // comes after this check, so the count still includes this activity.
        if (AppManager.getInstance().getActivitySize() > 1) {
            if (judgeMenuStartActivity()) {
                overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
            } else {
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        }
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 显示加载框
     *
     * @param msg 提示的内容
     */
    public void showDialog(String msg) {
        if (context != null) {
            if (dialog == null) {
                builder = new CustomDialog.Builder(context);
                int width = DisplayUtil.getScreenWidth(this);
                int height = DisplayUtil.getScreenHeight(this);
                // The dialog is sized to the screen width minus 260 px and a quarter of the screen
                // height; a 1080x1920 screen gives 820x480.
                dialog = builder.cancelTouchOut(false)
                        .widthPx(DisplayUtil.getScreenWidth(this) - 260)
                        .heightPx(DisplayUtil.getScreenHeight(this) / 4)
                        .view(R.layout.loading_dialog)
                        .style(R.style.loading_dialog)
                        .setRotateAnim(R.id.iv_loading)
                        .build();
            }
            // An empty or null msg keeps whatever text the dialog already shows.
            if (!TextUtils.isEmpty(msg)) {
                builder.setText(R.id.tv_loading_message, msg);
            }
            dialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideDialog() {
        // Safe to call when no dialog was ever built or it is already hidden; each of those cases
        // simply does nothing.
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 判断是否是从侧滑菜单弹出的Activity，返回true是，返回false否
     *
     * @return boolean
     */
    private boolean judgeMenuStartActivity() {
        boolean flag = false;
        if (context != null) {
            String classStr = context.getClass().getSimpleName();
            // Matching is by simple class name, so a class not listed here, including a subclass
            // of a listed one, gets the horizontal animations.
            switch (classStr.trim()) {
                case "HistoryActivity":             //历史页面
                case "NotificationActivity":        //消息页面
                case "GuideActivity":               //指导页面
                case "UseHelpActivity":             //帮助页面
                case "UseProtocolActivity":         //使用协议
                case "FeedBackActivity":            //意见反馈
                case "PersonalInfoActivity":        //个人信息
                case "ModifyPasswordActivity":      //修改密码
                case "NetworkHospitalActivity":
                    flag = true;
                    break;
            }
        }
        return flag;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 下载文件：从升级服务器下载安装包到应用的文件目录，再交给系统安装器
     */
    public void download(String url) {
        OkHttpClientManager.getInstance().downloadAsyn(NetConfig.getUpdatePath() + url, getFilesDir().getPath(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("下载失败");
            }

            @Override
            public void onResponse(String response) {
                Uri uri = FileProvider.getUriForFile(BaseActivity.this, TConstant.getFileProviderName(BaseActivity.this), new File(response));
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
    }
}
