/*
 * Runs the login screen. It fills the fields from cached credentials and keeps a masked cached
 * password in step with edits. It signs in either from typed credentials or from a scanned QR
 * code. Typed login checks the network and server settings, hashes the password unless the mask is
 * still shown, and posts through the application's request manager; scan login parses JSON
 * returned by the capture screen and posts to the host it names. Both success paths clear old
 * login data, store the new session and temporary credentials, call DataSender's login, then open
 * the emergency list and finish. A touch outside the focused text field hides the soft keyboard.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.LoginDocInfo;
import com.galsadex.mworkstation.entity.ScanLoginEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DeviceUuidUtil;
import com.galsadex.mworkstation.utils.MD5;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.ClearEditText;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_username)
    ClearEditText userNameEt;

    @BindView(R.id.et_password)
    ClearEditText passwordEt;

    @BindView(R.id.tv_net_config)
    TextView netConfigTv;

    private String userName;
    private String password;
    /**
     * Holds either the cached hash, reused as-is, or the MD5 of the typed password; the success
     * callback stores it with userName.
     */
    private String passwordMD5;
    private boolean isFromLogout;
    private SharedPreferencesHelper spHelper;
    //使用缓存中的用户信息
    private String tempUserName, tempPassword, tempPasswordEncrypt = "**********";
    /**
     * Result of the server-config check in login(), reassigned on every attempt.
     */
    private boolean isNetConfig;
    /**
     * Flags that tell the shared watcher and clear-listener classes which field they serve; 0x001
     * and 0x010 are 1 and 16 and are only compared for equality.
     */
    private final  int IS_USERNAME_ET =0x001;
    private final  int IS_PASSWORD_ET =0x010;

    @OnClick(R.id.bt_login)
    public void onClick() {
        // Login proceeds only when CommonUtil.checkOverlayPermission returns true; otherwise this
        // tap does nothing further here.
        if (CommonUtil.checkOverlayPermission(this)){
            login();
        }

    }

    @OnClick(R.id.tv_net_config)
    public void onClick1() {
        startActivity(new Intent(context, NetConfigActivity.class));
        // Sets the bottom-in, top-out animation for the transition just started; it has to follow
        // startActivity to apply to it.
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData fills the fields before the watchers are attached, so its setText calls bypass
        // the watcher logic.
        initData();
        // Both fields share one watcher class and one clear-listener class, told apart by the flag
        // each instance receives.
        userNameEt.addTextChangedListener(new CustomTextWatcher(IS_USERNAME_ET));
        userNameEt.setOnClearListener(new CustomOnClearListener(IS_USERNAME_ET));
        passwordEt.addTextChangedListener(new CustomTextWatcher(IS_PASSWORD_ET));
        passwordEt.setOnClearListener(new CustomOnClearListener(IS_PASSWORD_ET));
    }

    /**
     * The user name is shown as cached, but the password field gets only the mask, so the stored
     * hash never appears on screen. Empty or null cache values leave the matching field untouched.
     */
    private void initData() {
        spHelper = SharedPreferencesHelper.getInstance();
        tempUserName = spHelper.getTempUserName();
        tempPassword = spHelper.getTempPassword();

        if (!TextUtils.isEmpty(tempUserName)) {
            userNameEt.setText(tempUserName);
        }

        if (!TextUtils.isEmpty(tempPassword)) {
            passwordEt.setText(tempPasswordEncrypt);
        }
    }


    /**
     * Watches one field. For the password field it records the text before each change, so
     * afterTextChanged can tell whether the user just edited the mask.
     */
    private class CustomTextWatcher implements TextWatcher {
        private int mTextWatcherFlag;

        public CustomTextWatcher(int flag) {
            mTextWatcherFlag = flag;
        }

        /**
         * Stays empty for the username watcher, because only the password branch writes it.
         */
        String beforePasswordChanged ="";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if(mTextWatcherFlag==IS_PASSWORD_ET)
            beforePasswordChanged =s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText calls inside these handlers re-enter the watchers of the field they change;
            // for example, isUserNameEt changing the password field runs the password watcher.
            switch (mTextWatcherFlag) {
                case IS_USERNAME_ET:
                    isUserNameEt();
                    break;
                case IS_PASSWORD_ET:
                    isPasswordEt();
                    break;
            }
        }

        /**
         *如果用户名更改之后不同于tempUserName对应的passwordEt就清空，否则不清
         */
        private  void  isUserNameEt(){
            // Example: cached name "doc1" with a cached hash. Typing "doc12" empties the password
            // field, and deleting back to "doc1" restores the mask. An empty name empties it too.
            String name = userNameEt.getText().toString().trim();
            if(!"".equals(name)&&name.equals(tempUserName)){
                if(name.equals(tempUserName)&&!TextUtils.isEmpty(tempPassword)){
                    passwordEt.setText(tempPasswordEncrypt);
                }
            }else{
                passwordEt.setText("");
            }
        }

        private  void  isPasswordEt(){
            // Any edit of the mask, whether typing or deleting a character, clears the whole
            // field, so a half-edited mask never reaches login. The nested setText records the
            // edited text as the new before-value, which no longer equals the mask, so this runs
            // only once.
            if(tempPasswordEncrypt.equals(beforePasswordChanged)){
                passwordEt.setText("");
            }
        }

    }

    /**
     * Runs when a ClearEditText is cleared. Both flags take the same path: the cached hash is
     * dropped while the user name field still shows the cached name.
     */
    private class CustomOnClearListener implements ClearEditText.OnClearListener {
        private int mTextWatcherFlag;

        public CustomOnClearListener(int flag) {
            mTextWatcherFlag = flag;
        }

        @Override
        public void setOnClearListener() {
            String userNameStr = userNameEt.getText().toString().trim();
            switch (mTextWatcherFlag) {

                case IS_USERNAME_ET:
                case IS_PASSWORD_ET:
                    clearTempPassword(userNameStr);
                    break;
            }
        }

        private boolean clearTempPassword(String userNameStr) {
            boolean clearTempPassword =false;
            // Clears the in-memory tempPassword and the stored one only when both cache values are
            // non-empty and the trimmed field text equals tempUserName; it returns the result of
            // spHelper.clearTempPassword.
            if (!TextUtils.isEmpty(tempPassword) && !TextUtils.isEmpty(tempUserName) && userNameStr.equals(tempUserName)) {
                tempPassword = "";
                ViseLog.e("true");
               clearTempPassword =spHelper.clearTempPassword();
            }
            return clearTempPassword;
        }
    }

    /**
     * 登录操作
     */
    private void login() {
        // Checks run in order: network, server config, user name, password. The first failure
        // shows a hint and stops the attempt.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
        } else {
            isNetConfig = spHelper.isNetConfig();
            if (!isNetConfig) {
                // With no stored server config, a default host and ports are written and
                // NetConfig.updateBasePath is called to pick them up; login stops with the
                // configure-server hint only if that write returns false.
                isNetConfig = spHelper.updateNetConfig(true, "mgr.example", "80", "8298");
                NetConfig.updateBasePath();
                if (!isNetConfig) {
                    ToastHint.getInstance().showHint("请配置服务器地址");
                    return;
                }
            }

            userName = userNameEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();

            if (TextUtils.isEmpty(userName)) {
                ToastHint.getInstance().showHint("请输入用户名");
                // shakeUtil shakes the empty field to point the user at it.
                CommonUtil.shakeUtil(context, userNameEt);
            } else if (TextUtils.isEmpty(password)) {
                ToastHint.getInstance().showHint("请输入密码");
                CommonUtil.shakeUtil(context, passwordEt);
            } else {
                // If the field holds exactly the mask, the cached hash is sent as-is; otherwise
                // the typed text is MD5-hashed. A typed password equal to the mask text is
                // therefore treated as the mask.
                if (tempPasswordEncrypt.equals(password)) {
                    passwordMD5 = tempPassword;
                } else {
                    passwordMD5 = MD5.getMD5(password);
                }
                DeviceUuidUtil uuid = new DeviceUuidUtil(this);
                // The same parameter set as loginScan; only the sources of the name and password
                // differ.
                HashMap<String, String> loginParams = new HashMap<>();
                loginParams.put("strDoctorName", userName);
                loginParams.put("strPassword", passwordMD5);
                loginParams.put("strDeviceToken", uuid.getDeviceUuid());
                loginParams.put("strPlatform", "1");
                loginParams.put("strCertType", "1");
                loginParams.put("strLoginPlatform", "3");
                // Every callback branch below hides this dialog.
                showDialog(getResources().getString(R.string.login_loading));
                MyApplication.getInstance().getRequestManager().loginEx(loginParams, new OkHttpClientManager.ResultCallback<LoginDocInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideDialog();
                        ToastHint.getInstance().showHint("登录失败");
                    }

                    @Override
                    public void onResponse(LoginDocInfo response) {
                        if (response == null) {
                            ToastHint.getInstance().showHint("登录失败");
                            hideDialog();
                        } else if (response.getErrorCode() == 0) {
                            // Old login data is cleared before updateLoginInfo writes the new
                            // session. The temporary credentials are then rebuilt from the values
                            // just stored, so the next visit to this screen pre-fills this user.
                            SharedPreferencesHelper.getInstance().clearLogin();
                            boolean isLogin = spHelper.updateLoginInfo(response, userName, passwordMD5, true);
                            if (isLogin) {
                                SharedPreferencesHelper.getInstance().clearTempUserInfo();
                                spHelper.saveTempUserInfo(spHelper.getDocName(), spHelper.getPassword());
                                spHelper.setOperatorRule(response.getOperatorRule());
                                // DataSender's login and the notification state are set before the
                                // emergency list opens; finish removes this screen so back does
                                // not return to it.
                                DataSender.getInstance().login();
                                ToastHint.getInstance().showHint("登录成功");
                                MyApplication.getInstance().clearEmergencyNotRead();
                                MyApplication.getInstance().setNotification(true);
                                startActivity(new Intent(context, EmergencyListActivity.class));
                                finish();
                            } else {
                                // If storing the session fails, the user stays on this screen with
                                // a retry hint.
                                ToastHint.getInstance().showHint("登录失败，请稍候重试！");
                            }
                            hideDialog();
                        } else {
                            ToastHint.getInstance().showHint(response.getErrorMsg());
                            hideDialog();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is passed to super on every path, so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否需要隐藏键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Hit-tests the touch against the focused EditText's rectangle, edges excluded. Example: a
        // field at left 40, top 200, sized 600×100 accepts x from 41 to 639 and y from 201 to 299;
        // a touch at (50, 350) lies below it and returns true.
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 隐藏键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null window token means the view is not attached, so the hide request is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @OnClick(R.id.ll_scan_login)
    public void onScanLogin() {
        // Opens the capture screen in scan-login mode. The same constant serves as the request
        // code, so onActivityResult can match the result.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络连接失败，请检查网络后重新登录");
        } else {
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.putExtra("scanmode", CaptureActivity.SCAN_LOGIN);
            startActivityForResult(intent, CaptureActivity.SCAN_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result type 1 carries the decoded text, type 2 reports a decode failure, and any other
        // type is ignored. super runs on every path except the empty-bundle return.
        if (requestCode == CaptureActivity.SCAN_LOGIN && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                ToastHint.getInstance().showHint("解析二维码失败");
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                // 扫码结果中含有账号和密码，不写入日志
                Log.e("NetConfigActivity", "扫描结果已获取");
                judgeScanLogin(result);
            } else if (bundle.getInt("result_type") == 2) {
                ToastHint.getInstance().showHint("解析二维码失败");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void judgeScanLogin(String result) {
        try {
            // Parse errors, and any exception while reading the fields, land in the catch and show
            // the same hint as missing fields.
            ScanLoginEntity scanLoginEntity = GSONUtil.gson().fromJson(result, ScanLoginEntity.class);
            String ipStr = scanLoginEntity.getIp();
            String postStr = scanLoginEntity.getPort();
            String tcpStr = scanLoginEntity.getTcpport();
            String accountStr = scanLoginEntity.getAccount();
            String pwdStr = scanLoginEntity.getPwd();
            // All five values must be non-empty before a login is attempted.
            if (TextUtils.isEmpty(ipStr) || TextUtils.isEmpty(postStr) || TextUtils.isEmpty(tcpStr) || TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(pwdStr)) {
                ToastHint.getInstance().showHint("您扫描的信息有误");
            } else {
                loginScan(scanLoginEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHint.getInstance().showHint("您扫描的信息有误");
        }
    }

    private void loginScan(ScanLoginEntity scanLoginEntity) {
        showDialog(getResources().getString(R.string.login_loading));
        final String ip = scanLoginEntity.getIp();
        final String port = scanLoginEntity.getPort();
        String basePath = "http://" + ip + ":" + port + "/";

        final String tcpPortStr = scanLoginEntity.getTcpport();
        final String accountStr = scanLoginEntity.getAccount();
        final String pwdStr = scanLoginEntity.getPwd();
        DeviceUuidUtil uuid = new DeviceUuidUtil(this);
        HashMap<String, String> loginParams = new HashMap<>();
        loginParams.put("strDoctorName", accountStr);
        // The scanned password is sent as given, without MD5, and the same value is what
        // updateLoginInfo stores.
        loginParams.put("strPassword", scanLoginEntity.getPwd());
        loginParams.put("strDeviceToken", uuid.getDeviceUuid());
        loginParams.put("strPlatform", "1");
        loginParams.put("strCertType", "1");
        loginParams.put("strLoginPlatform", "3");

        MyApplication.getInstance().getRequestManager().LoginScan(basePath, loginParams, new OkHttpClientManager.ResultCallback<LoginDocInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("登录失败");
            }

            @Override
            public void onResponse(LoginDocInfo response) {
                if (response == null) {
                    ToastHint.getInstance().showHint("登录失败");
                    hideDialog();
                } else if (response.getErrorCode() == 0) {
                    SharedPreferencesHelper.getInstance().clearLogin();
                    boolean isLogin = spHelper.updateLoginInfo(response, accountStr, pwdStr, true);
                    if (isLogin) {
                        SharedPreferencesHelper.getInstance().clearTempUserInfo();
                        spHelper.saveTempUserInfo(spHelper.getDocName(), spHelper.getPassword());
                        spHelper.setOperatorRule(response.getOperatorRule());
                        // The scanned host and both ports are saved only here. If saving fails,
                        // the session already written stays, but the screen does not move on.
                        boolean isSuccess = spHelper.updateNetConfig(true, ip, port, tcpPortStr);
                        NetConfig.updateBasePath();
                        if (!isSuccess) {
                            ToastHint.getInstance().showHint("扫码登录失败");
                            hideDialog();
                            return;
                        }

                        DataSender.getInstance().login();
                        ToastHint.getInstance().showHint("扫码登录成功");
                        MyApplication.getInstance().clearEmergencyNotRead();
                        MyApplication.getInstance().setNotification(true);
                        startActivity(new Intent(context, EmergencyListActivity.class));
                        finish();
                    } else {
                        ToastHint.getInstance().showHint("扫码登录失败，请稍候重试！");
                    }
                    hideDialog();
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    hideDialog();
                }
            }
        });

    }
}
