/*
 * Lets the user edit, restore, scan and save the server address, made of an IP or host name, an
 * HTTP port and a TCP port. The fields start from the values stored in SharedPreferencesHelper.
 * Submitting runs checkAddress, whose helper checks record the first failure in mAddressError; if
 * all checks pass, the values are stored and NetConfig's base path is refreshed. Scanning a QR
 * code goes through the permission dispatcher to CaptureActivity. A JSON scan result only fills
 * the fields, and nothing is saved until the user submits.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.NetConfigEntity;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class NetConfigActivity extends BaseActivity {
    @BindView(R.id.et_ip)
    EditText ipEt;
    @BindView(R.id.et_port)
    EditText portEt;
    @BindView(R.id.et_tcp_port)
    EditText tcpPortEt;

    private boolean isNetConfig;
    private SharedPreferencesHelper spHelper;

    private String ip;
    private String port;
    private String tcpPort;


    /**
     * Set by checkIp or checkHttpPortAndTcpPort when a check fails, then read and cleared by
     * checkAddress, so it only carries the error from the current submit.
     */
    private AddressError mAddressError = null;

    @OnClick(R.id.tv_scan_server)
    protected void onScanServer() {
        NetConfigActivityPermissionsDispatcher.scanServerAddressWithCheck(NetConfigActivity.this);
    }

    @OnClick(R.id.tv_restore_default)
    protected void restoreDefault() {
        // This only refills the fields; the defaults are saved only if the user then submits.
        ipEt.setText("server.example");
        portEt.setText("80");
        tcpPortEt.setText("8298");
        ToastHint.getInstance().showHint("恢复缺省设置成功");
    }

    @OnClick(R.id.bt_net_config_submit)
    public void onClick() {
        netConfigSubmit();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_net_config;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spHelper = SharedPreferencesHelper.getInstance();

        // Prefills the fields with the stored config, so a submit without edits saves the same
        // values again.
        ipEt.setText(spHelper.getIp());
        portEt.setText(spHelper.getPort());
        tcpPortEt.setText(spHelper.getTcpPort());


    }

    private void netConfigSubmit() {
        ip = ipEt.getText().toString().trim();
        port = portEt.getText().toString().trim();
        tcpPort = tcpPortEt.getText().toString().trim();

        if (ip.contains(" ")) {
            ip = ip.replaceAll(" ", "");
        }

        //检查IP地址格式
        if (!checkAddress(ip, port, tcpPort)) return;

        //格式通过，保存到sp中
        boolean isSuccess = spHelper.updateNetConfig(true, ip, port, tcpPort);
        // Only a stored config refreshes NetConfig's base path and closes the screen; on failure
        // the entered values stay for another try.
        if (isSuccess) {
            NetConfig.updateBasePath();
            ToastHint.getInstance().showHint("配置成功");
            finish();
        } else {
            ToastHint.getInstance().showHint("配置失败");
        }
    }

    /**
     * 检查IP、端口号是否填写合法
     */
    private boolean checkAddress(String ip, String port, String tcpPort) {
        // Empty fields are reported before any format check, which also keeps Integer.parseInt in
        // checkPort from ever seeing an empty string.
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port) || TextUtils.isEmpty(tcpPort)) {
            ToastHint.getInstance().showHint("IP地址、端口号或TCP端口号不能为空");
        } else if (!(checkIp(ip) && checkHttpPortAndTcpPort(port, tcpPort))) {
            if (mAddressError != null) {
                ToastHint.getInstance().showHint(mAddressError.getTip());
                for (int id : mAddressError.getShakeViewIds()) {
                    CommonUtil.shakeUtil(this, findViewById(id));
                }
                mAddressError = null;
            }
        } else {
            return true;
        }
        return false;
    }

    private boolean checkIp(String ip) {
        if (TextUtils.isDigitsOnly(ip.replace(".", ""))) {
            if (!isIpv4(ip)) {
                mAddressError = AddressError.IP;
                return false;
            }
        } else {
            if (ip.contains("..")) {
                mAddressError = AddressError.IP;
                return false;
            }
        }
        return true;
    }

    private boolean checkHttpPortAndTcpPort(String port, String tcpPort) {
        // The HTTP port is checked before the TCP port, and equal ports are rejected only when
        // both are valid: "80" and "80" give DUPLICATE_PORTS.
        if (!checkPort(port)) {
            mAddressError = AddressError.HTTP_PORT;
        } else if (!checkPort(tcpPort)) {
            mAddressError = AddressError.TCP_PORT;
        } else if (port.equals(tcpPort)) {
            mAddressError = AddressError.DUPLICATE_PORTS;
        } else {
            return true;
        }
        return false;
    }

    private boolean checkPort(String portStr) {
        // Accepts 1 to 65535 with no leading zero. "0" and "080" fail on the prefix, and "99999"
        // fails the final bound. The length test keeps parseInt from overflowing on long digit
        // strings.
        return TextUtils.isDigitsOnly(portStr) && !portStr.startsWith("0") && portStr.length() < 6 && Integer.parseInt(portStr) <= 65535;
    }

    private boolean isIpv4(String ipAddress) {
        String ip = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\." +
                "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher = pattern.matcher(ipAddress);
        return matcher.matches();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }

    /**
     * ============================================================================================================
     * 扫描服务器地址
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void scanServerAddress() {
        // Runs only once CAMERA is granted, via the dispatcher. The same value SCAN_SERVER_ADDRESS
        // is sent as the scan mode extra and as the request code that onActivityResult matches.
        Intent openCameraIntent = new Intent(context, CaptureActivity.class);
        openCameraIntent.putExtra("scanmode", CaptureActivity.SCAN_SERVER_ADDRESS);
        startActivityForResult(openCameraIntent, CaptureActivity.SCAN_SERVER_ADDRESS);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(final PermissionRequest request) {
        // Allow resumes the system permission request; Disallow cancels it, which reaches
        // onDenyCamera through the dispatcher.
        new MDialog.Builder(this).setMessage("是否允许使用摄像头？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton("不允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        })
                .build().show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onDenyCamera() {
        ToastHint.getInstance().showHint("拒绝了摄像头权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        NetConfigActivityPermissionsDispatcher.onRequestPermissionsResult(NetConfigActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == CaptureActivity.SCAN_SERVER_ADDRESS) && (resultCode == RESULT_OK)) {//扫描结果回调
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    ToastHint.getInstance().showHint("解析二维码失败");
                    return;
                }
                // A result_type of 1 carries the decoded text in result_string, 2 means decoding
                // failed, and other values are ignored.
                if (bundle.getInt("result_type") == 1) {//barcode,scan success
                    String result = bundle.getString("result_string");
                    Log.e("NetConfigActivity", "扫描结果为：" + result);
                    judgeServerAdress(result);
                } else if (bundle.getInt("result_type") == 2) {
                    ToastHint.getInstance().showHint("解析二维码失败");
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param result
     *            解析了该二维码的内容之后，判断是是否是服务器地址
     */
    private void judgeServerAdress(String result) {
        try {
            // Any exception here, such as text that is not valid JSON, ends in the same error
            // toast as a code that is not a server address.
            NetConfigEntity netConfigEntity = GSONUtil.gson().fromJson(result, NetConfigEntity.class);
            boolean isServerAddress = netConfigEntity.isServerAddress();
            if (isServerAddress) {
                String ipStr = netConfigEntity.getIP();
                String postStr = netConfigEntity.getPort();
                String tcpStr =netConfigEntity.getTCP();
                // The scan is rejected only when all three values are empty. Otherwise each
                // present value fills its field and a missing one clears it.
                if (TextUtils.isEmpty(ipStr)&&TextUtils.isEmpty(postStr)&&TextUtils.isEmpty(tcpStr)){
                    ToastHint.getInstance().showHint("您扫描的信息有误");
                }else {
                    ipEt.setText(TextUtils.isEmpty(ipStr)?"":ipStr);
                    portEt.setText(TextUtils.isEmpty(postStr)?"":postStr);
                    tcpPortEt.setText(TextUtils.isEmpty(tcpStr)?"":tcpStr);
                    ToastHint.getInstance().showHint("扫描成功");
                }
            } else {
                ToastHint.getInstance().showHint("您扫描的信息有误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHint.getInstance().showHint("您扫描的信息有误");
        }
    }

    /**
     * Each error pairs its toast text with the ids of the fields to shake; DUPLICATE_PORTS shakes
     * both port fields.
     */
    private enum AddressError {
        IP("IP或域名填写错误", R.id.et_ip),
        HTTP_PORT("端口号填写错误", R.id.et_port),
        TCP_PORT("TCP端口号填写错误", R.id.et_tcp_port),
        DUPLICATE_PORTS("端口号不能重复", R.id.et_tcp_port, R.id.et_port);

        private String tip;
        private int[] shakeViewIds;

        AddressError(String tip, int... shakeViewIds) {
            this.tip = tip;
            this.shakeViewIds = shakeViewIds;
        }

        public String getTip() {
            return tip;
        }

        public int[] getShakeViewIds() {
            return shakeViewIds;
        }
    }
}
