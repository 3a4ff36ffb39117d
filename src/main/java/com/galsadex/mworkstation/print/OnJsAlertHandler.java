/*
 * Takes alert strings through handleAlertMessage and treats those that start with "PrintData:" as
 * print requests; any other string is shown as text in an alert dialog. Each string is handled on
 * a worker thread from a cached pool. A print request connects to the printer, checks its status
 * and prepares the data, and if every step succeeds it posts the data to MainHandler, which starts
 * printing on the main thread. Workers never touch the UI; all progress, errors and the final
 * print travel as Message codes to MainHandler. The context must be a BaseActivity, because the
 * dialog methods cast it.
 */
package com.galsadex.mworkstation.print;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.PrinterNetConfigActivity;
import com.galsadex.mworkstation.entity.PrintParameter;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OnJsAlertHandler {
    /**
     * Milliseconds that closing messages stay on screen before the delayed ON_HIDE_DIALOG (or the
     * delayed alert) arrives.
     */
    private final int timeDelay = 1500;
    private Context context;
    private AlertMessageThread alertMessageThread;
    private ExecutorService mThreadPool;
    private Handler mMainHandler;
    private final String TAG = getClass().getSimpleName();


    /**
     * Message.what codes handled by MainHandler. They begin at 100, and the dialog codes begin at
     * 4097, so none of them clash with the printer status values 0 to 4 that are also posted as
     * what.
     */
    private static final int SCAN_QRCODE = 100;
    private static final int PRINT_DATA = 101;
    private static final int BIND_DEVICE = 102;
    private static final int ON_JS_ALERT = 103;
    private static final int ON_PRINTER_CONNECT_DIALOG = 104;

    private static final int ON_START_PREPARE_DATA = 105;
    private static final int ON_PREPARE_DATA_FAILURE = 106;
    private static final int ON_PREPARE_DATA_SUCCESS = 107;


    private static final int ON_SHOW_DIALOG = 4097;
    private static final int ON_HIDE_DIALOG = ON_SHOW_DIALOG + 1;

    private static final int ON_LOGOUT_ALERT = ON_SHOW_DIALOG + 2;


    /**
     * The handler is bound to the main looper, so every message posted from a worker thread runs
     * on the UI thread.
     */
    public OnJsAlertHandler(Context context) {
        this.context = context;
        mThreadPool = Executors.newCachedThreadPool();
        mMainHandler = new MainHandler(Looper.getMainLooper());
    }

    /**
     * Casts context to BaseActivity. A null context is skipped, but any other Activity type throws
     * ClassCastException.
     */
    public void showDialog(String msg) {
        if (context != null)
            ((BaseActivity) context).showDialog(msg);
    }

    public void hideDialog() {
        if (context != null)
            ((BaseActivity) context).hideDialog();
    }

    /**
     * Each call gets its own Runnable, so alerts that arrive together are handled in parallel
     * until the print path takes the class lock.
     */
    public void handleAlertMessage(String alertMsg) {
        //多分线程处理
        mThreadPool.execute(new AlertMessageThread(alertMsg));
    }

    private class AlertMessageThread implements Runnable {
        AlertMessageThread() {
        }

        AlertMessageThread(String alertMsg) {
            this.alertMsg = alertMsg;
        }

        private String alertMsg;

        public String getAlertMsg() {
            return alertMsg;
        }

        public void setAlertMsg(String alertMsg) {
            this.alertMsg = alertMsg;
        }

        @Override
        public void run() {

            // A copy is taken because alertMsg can still be replaced through setAlertMsg.
            final String message = alertMsg;
            Log.e(TAG, "thread: use " + message);
            if (message == null) {
                Log.e(TAG, "message数据为空");
            } else {
                PrintParameter printParameter = null;
                // Returns null both for non-print text and for print text whose JSON fails to
                // parse, so either one lands in the plain alert branch below.
                if ((printParameter = splitPrintData(message)) != null) {
                  // Holds a lock on the class object, not on this instance, so print attempts from
                  // every handler take turns on the shared connector singleton and its single
                  // iObjectCode.
                  synchronized (OnJsAlertHandler.class) {
                    Log.e(TAG, "printParameter: " + printParameter.toString());
                    //获取打印机端口号
                    String printerPortSrt = SharedPreferencesHelper.getInstance().getPrinterPort();
                    // With no saved port it cannot connect. MainHandler then shows a toast, hides
                    // the dialog and opens the configuration screen; returning here also releases
                    // the lock.
                    if (TextUtils.isEmpty(printerPortSrt)) {
                        mMainHandler.obtainMessage(ON_PRINTER_CONNECT_DIALOG, "请先配置打印机IP地址和端口号").sendToTarget();
                        return;
                    } else {
                        mMainHandler.obtainMessage(ON_SHOW_DIALOG, "正在连接打印机...").sendToTarget();
                        Log.e(TAG, "printerPortSrt: " + printerPortSrt);
                        // Calls the one-argument connect, which always uses its built-in model
                        // code.
                        boolean isConnect = BqfjPrinterConnector.getInstence().connect(printerPortSrt);
                        if (isConnect) {
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机连接成功").sendToTarget();
                            int iObjectCode = BqfjPrinterConnector.getInstence().getiObjectCode();
                            if (iObjectCode > 0) {
                                int printerStatus = BqfjPrinterConnector.getInstence().queryPrinterStatus();
                                Log.e(TAG, "printerStatus: " + printerStatus);
                                // Posts the raw status as the message code, so MainHandler shows a
                                // short toast for it in addition to the dialog text chosen below.
                                mMainHandler.obtainMessage(printerStatus).sendToTarget();
                                if (printerStatus == BqfjPrinterConnector.PS_NOT_CONNECTED) {
                                    Log.e(TAG, "printerStatus: PS_NOT_CONNECTED");
                                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机断开连接，请重新打印!").sendToTarget();
                                    mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                } else if (printerStatus == BqfjPrinterConnector.PS_OUT_OF_PAPER) {
                                    Log.e(TAG, "printerStatus: PS_OUT_OF_PAPER");
                                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机缺纸，请装纸后重试!").sendToTarget();
                                    mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                } else if (printerStatus == BqfjPrinterConnector.PS_SERVER_STAUS_ERROR) {
                                    Log.e(TAG, "printerStatus: PS_SERVER_STAUS_ERROR");
                                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印服务器状态错误,请检查打印机和网络!").sendToTarget();
                                    mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                } else if (printerStatus == BqfjPrinterConnector.PS_NETWORK_ERROR) {
                                    Log.e(TAG, "printerStatus: PS_NETWORK_ERROR");
                                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "网络错误,请检查网络!").sendToTarget();
                                    mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                } else if (printerStatus == BqfjPrinterConnector.PS_OK) {
                                    //获取打印数据
                                    Log.e(TAG, "printerStatus: PS_OK");
                                    // Data is prepared only when the status is PS_OK. Each failure
                                    // branch shows its text and hides the dialog timeDelay later.
                                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "开始准备数据...")
                                            .sendToTarget();
                                    PrepareData prepareData = new PrepareData();
                                    Float[][] printData;
                                    // getPrintData runs here on the worker thread while the lock
                                    // is held; a null result counts as failure.
                                    if ((printData = prepareData.getPrintData(printParameter)) == null) {
                                        Log.e(TAG, "printData: failure");
                                        mMainHandler.obtainMessage(ON_SHOW_DIALOG, "数据准备失败，请重新打印!").sendToTarget();
                                        mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                    } else {
                                        Log.e(TAG, "printData: success");
                                        mMainHandler.obtainMessage(ON_SHOW_DIALOG, "数据准备完成!").sendToTarget();
                                        // The dialog is not hidden on this path, because it stays
                                        // up while MainHandler prints.
                                        mMainHandler.obtainMessage(PRINT_DATA, printData).sendToTarget();
                                    }
                                } else {
                                    mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机状态异常，请重新打印!").sendToTarget();
                                    mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                                }
                            } else {
                                mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机状态异常，请重新打印!").sendToTarget();
                                mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                            }
                        } else {
                            mMainHandler.obtainMessage(ON_SHOW_DIALOG, "打印机连接失败").sendToTarget();
                            // The alert and the hide are posted with the same delay, so the
                            // "connection failed" dialog text stays for timeDelay and then the
                            // alert replaces it.
                            Message msg = Message.obtain();
                            msg.what = ON_JS_ALERT;
                            msg.obj = "请检查打印机是否已连接到网络\n或者重新配置打印机IP地址和端口号";
                            mMainHandler.sendMessageDelayed(msg, timeDelay);
                            mMainHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG, timeDelay);
                        }
                    }
                  }
                } else {
                    // Shows the original string in full, including the "PrintData:" prefix when
                    // the JSON could not be parsed.
                    mMainHandler.obtainMessage(ON_JS_ALERT, message).sendToTarget();
                }
            }

        }
    }

    private class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the main thread. A what value that no case matches is passed on to the base
         * Handler without any action.
         */
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PRINT_DATA:
                    Float[][] data = (Float[][]) msg.obj;
                    showDialog("开始打印数据...");
                    // Printing runs on the main thread: the rows go to an inner PrintData of a new
                    // BqfjPrinter.
                    BqfjPrinter mBqfjPrinter = new BqfjPrinter();
                    mBqfjPrinter.new PrintData(data);
                    break;
                case BIND_DEVICE:
                    break;
                case ON_JS_ALERT:
                    // The OK listener is empty and only closes the dialog the way a default button
                    // does.
                    new MDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage((String) msg.obj)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build()
                            .show();
                    break;
                // Reached when no printer port is saved; it sends the user to set the IP address
                // and port by hand.
                case ON_PRINTER_CONNECT_DIALOG:
                    Log.e(TAG, "ON_PRINTER_CONNECT_DIALOG: ");
                    ToastHint.getInstance().showHint((String) msg.obj);
                    hideDialog();
                    showPrinterNetConfigActivity();
                    break;
                case ON_START_PREPARE_DATA:
                    showDialog("开始准备数据");
                    break;
                case ON_PREPARE_DATA_FAILURE:
                    hideDialog();
                    ToastHint.getInstance().showHint("数据准备失败 " + msg.obj);
                    break;
                case ON_PREPARE_DATA_SUCCESS:
                    showDialog("数据准备完成");
                    break;
                case ON_SHOW_DIALOG:
                    showDialog((String) msg.obj);
                    break;
                case ON_HIDE_DIALOG:
                    hideDialog();
                    break;
                // These cases receive the status numbers that run posts as raw what values, and
                // each one shows a short toast.
                case BqfjPrinterConnector.PS_OK:
                    ToastHint.getInstance().showHint("状态正常");
                    break;
                case BqfjPrinterConnector.PS_NETWORK_ERROR:
                    ToastHint.getInstance().showHint("网络错误");
                    break;
                case BqfjPrinterConnector.PS_SERVER_STAUS_ERROR:
                    ToastHint.getInstance().showHint("打印服务器状态错误");
                    break;
                case BqfjPrinterConnector.PS_OUT_OF_PAPER:
                    ToastHint.getInstance().showHint("打印机缺纸");
                    break;
                case BqfjPrinterConnector.PS_NOT_CONNECTED:
                    ToastHint.getInstance().showHint("不存在打印对象未连接");
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /*
     *
     * 这是判断js传递的参数是否符合规范
     * */
    public PrintParameter splitPrintData(String message) {
        PrintParameter printParameter = null;
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            // For example "PrintData:{...}" loses its prefix and leaves "{...}" for Gson. Text
            // without the prefix returns null without an exception.
            if (message.startsWith("PrintData:")) {
                //去掉PrintData:
                String splitStr = message.substring("PrintData:".length(), message.length());
                Log.e(TAG, "splitStr: " + splitStr);
                //Gson转换数据类型
                Gson mGson = new Gson();
                // Each parsed parameter is saved to preferences before it is returned, so it stays
                // available to code that reads it back from there.
                printParameter = mGson.fromJson(splitStr, PrintParameter.class);
                //将参数传递给需要的对象
                SharedPreferencesHelper.getInstance().savePrintParameter(printParameter);
                Log.e("BaseWebActivity", "printParameter: " + printParameter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or storage exception counts the message as not print data.
            printParameter = null;
        }
        return printParameter;
    }

    /*
     *
     * 这是判断js传递的参数是否符合规范
     * */
    public HashMap<String, String> splitBindDevice(String message) {
        // Example: "BindDevice:type=A&accountid=7" splits at ':' and then at '&' and '=', which
        // gives strType=A and strAccountID=7. Only the text between the first and second ':' is
        // read, and missing parts throw an exception that is caught here.
        HashMap<String, String> map = null;
        if (TextUtils.isEmpty(message))
            return null;
        else {
            try {


                //将主題与数据进行分割得到主题
                String[] splitStr = message.split(":");
                // A different topic leaves map null.
                if (splitStr[0].equals("BindDevice")) {

                    String[] splitData = splitStr[1].split("&");

                    String[] spliteType = splitData[0].split("=");
                    String[] spliteAccountid = splitData[1].split("=");
                    map = new HashMap<>();
                    map.put("strType", spliteType[1]);
                    map.put("strAccountID", spliteAccountid[1]);
                    Log.e("BaseWebActivity", "map: " + map);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return map;
    }

    /**
     * 显示打印机配置界面，手动配置IP和端口号
     */
    public void showPrinterNetConfigActivity() {
        // The FromWeb extra marks the configuration screen as opened from this print flow.
        // startActivity is called on the stored context.
        Intent intent = new Intent(context, PrinterNetConfigActivity.class);
        intent.putExtra("FromWeb", true);
        context.startActivity(intent);
    }
}
