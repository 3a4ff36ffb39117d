/*
 * Lets the user set the IP and port of a network printer and saves them as one ip:port string
 * through SharedPreferencesHelper. onCreate fills the two fields from the saved value, or from the
 * NetConfig defaults when nothing is stored. The submit button runs the checks in
 * saveWifiPrinterIpAndPort, which saves only when every check passes and closes the screen once
 * the write succeeds. The help link opens a bundled HTML page in BaseWebActivity.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;

public class PrinterNetConfigActivity extends BaseActivity {

    @BindView(R.id.title_config)
    TitleLayout mTitleLayout;

    @BindView(R.id.car_view_printer)
    CardView printerCv;

    @BindView(R.id.et_printer_ip)
    EditText ipEt;
    @BindView(R.id.et_printer_port)
    EditText portEt;

    private boolean isFromWeb;

    @OnClick(R.id.tv_printer_use_help)
    public void onUseHelp() {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra("title", "打印机使用说明文档");
        // The page is read from the app's assets folder, not from the network.
        intent.putExtra("url", "file:///android_asset/print_use_help.html");
        startActivity(intent);
    }

    @OnClick(R.id.bt_printer_net_config_submit)
    public void onSubmitIpAndPort() {
        saveWifiPrinterIpAndPort();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_printer_net_config_setting;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * The stored value has the ip:port form written by saveWifiPrinterIpAndPort, so part 0 of the
     * split goes to the IP field and part 1 to the port field.
     */
    private void initData() {
        String printerPort = SharedPreferencesHelper.getInstance().getPrinterPort();
        if (!TextUtils.isEmpty(printerPort)) {
            String ip = printerPort.split(":")[0];
            String port = printerPort.split(":")[1];
            ipEt.setText(ip);
            portEt.setText(port);
        } else {
            ipEt.setText(NetConfig.DEFAULT_PRINTER_IP);
            portEt.setText(NetConfig.DEFAULT_PRINTER_PORT);
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty IP, empty port, IP format,
     * then port format. The failing field is shaken, a toast names the problem, and nothing is
     * saved.
     */
    public void saveWifiPrinterIpAndPort() {
        String ipStr = ipEt.getText().toString().trim();
        String portStr = portEt.getText().toString().trim();
        if (TextUtils.isEmpty(ipStr)) {
            CommonUtil.shakeUtil(context, ipEt);
            ToastHint.getInstance().showHint("IP地址不能为空");
        } else if (TextUtils.isEmpty(portStr)) {
            CommonUtil.shakeUtil(context, portEt);
            ToastHint.getInstance().showHint("端口号不能为空");
        } else if (!CommonUtil.checkIpv4(ipStr)) {
            CommonUtil.shakeUtil(context, ipEt);
            ToastHint.getInstance().showHint("请输入有效的IP地址");
        } else if (!CommonUtil.checkPort(portStr)) {
            CommonUtil.shakeUtil(context, portEt);
            ToastHint.getInstance().showHint("请输入有效的端口号");
        } else {
            // The two parts are joined with ':' so that initData can split them apart again; if
            // the write fails, the screen stays open for another try.
            boolean isSuccess = SharedPreferencesHelper.getInstance().setPrinterPort(ipStr + ":" + portStr);
            if (isSuccess) {
                ToastHint.getInstance().showHint("配置成功");
                finish();
            } else {
                ToastHint.getInstance().showHint("配置失败,请重试");
            }
        }
    }
}
