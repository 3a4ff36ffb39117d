/*
 * Wraps one shared regoPrinter from the printer library and keeps the connection handle returned
 * by CON_ConnectDevices in iObjectCode. A connect call has to succeed first: closeConnection,
 * queryPrinterStatus and queryPrintStatus only reach the printer while that handle is nonzero, and
 * otherwise report not closed, not connected or not finished. A successful connect also saves the
 * port through SharedPreferencesHelper, and getPrinterPort reads it back from there.
 * queryPrintStatus turns print-job failures into broadcasts that use action strings from
 * HealthMonitor.
 */
package com.galsadex.mworkstation.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import rego.printlib.export.regoPrinter;

public class BqfjPrinterConnector {

    private static final String TAG = "ContentValues";

    private regoPrinter mPrinter;
    private Context mContext;
    /**
     * Handle of the open connection, where zero means none. Every exception path resets it to
     * zero, so later calls treat the printer as disconnected.
     */
    private int iObjectCode;
    private static BqfjPrinterConnector instence;

    private BluetoothAdapter mBtAdapter;
    private BluetoothDevice mPrinterDevice;

    /**
     * Codes returned by queryPrinterStatus. OnJsAlertHandler compares results against them and
     * also posts them unchanged as Message.what values, so its own message codes must stay clear
     * of 0 to 4.
     */
    public static final int PS_OK = 0;
    public static final int PS_NETWORK_ERROR = 1;
    public static final int PS_SERVER_STAUS_ERROR = 2;
    public static final int PS_OUT_OF_PAPER = 3;
    public static final int PS_NOT_CONNECTED = 4;
    //打印机状态返回值
    public static final int PS_PRINT_NOT_CONNECTED = 0;
    /**
     * Codes from CON_QueryPrintStatus, read only by queryPrintStatus. They reuse the numbers 0 to
     * 4 from the group above, so a value only has meaning within the group of the method that
     * returned it.
     */
    public static final int PS_PRINT_OUT_TIME = 1;
    public static final int PS_PRINT_FINISH = 2;
    public static final int PS_PRINT_OUT_OF_PAPER = 3;
    public static final int PS_PRINT_EXCEPTION = 4;

    /**
     * Takes the application context, so the singleton holds no activity.
     */
    private BqfjPrinterConnector() {
        mContext = MyApplication.getInstance();
        mPrinter = new regoPrinter(mContext);
    }

    /**
     * Creates the instance on first use and checks again under the class lock. Two threads racing
     * on the first call therefore still share one object.
     */
    public static BqfjPrinterConnector getInstence() {
        if (instence == null) {
            synchronized (BqfjPrinterConnector.class) {
                if (instence == null)
                    instence = new BqfjPrinterConnector();
            }
        }
        return instence;

    }

    public regoPrinter getmPrinter() {
        return mPrinter;
    }

    public void setmPrinter(regoPrinter mPrinter) {
        this.mPrinter = mPrinter;
    }

    public int getiObjectCode() {
        return iObjectCode;
    }

    public void setiObjectCode(int iObjectCode) {
        this.iObjectCode = iObjectCode;
    }

    public boolean connect(String port) {

        boolean isConnect = false;
        try {
            // A positive handle counts as connected, and the port is saved so the next print
            // attempt reuses it. A zero or negative result is kept in iObjectCode as returned.
            iObjectCode = mPrinter.CON_ConnectDevices("RG-MTP80B", port, 200);
            if (iObjectCode > 0) {
                isConnect = true;
                SharedPreferencesHelper.getInstance().setPrinterPort(port);
                Log.e(TAG, "connect: success");
            }
        } catch (Exception ex) {
            iObjectCode = 0;
            ex.printStackTrace();
        }

        return isConnect;
    }

    /**
     * Works like connect(String) but takes a model code from the caller and does not log on
     * success.
     */
    public boolean connect(String modelCode,String port) {

        boolean isConnect = false;
        try {
            Log.e(TAG, "connect: "+modelCode+"--"+port);
            iObjectCode = mPrinter.CON_ConnectDevices(modelCode, port, 200);
            if (iObjectCode > 0) {
                isConnect = true;
                SharedPreferencesHelper.getInstance().setPrinterPort(port);
            }
        } catch (Exception ex) {
            iObjectCode = 0;
            ex.printStackTrace();
        }

        return isConnect;
    }

    public boolean closeConnection() {
        boolean isClose = false;
        try {
            if (mPrinter != null && iObjectCode != 0) {
                // Only a library result of 1 counts as closed. On any other result the handle is
                // kept, so a later call can try to close again.
                isClose = mPrinter.CON_CloseDevices(iObjectCode) == 1 ? true : false;
                if (isClose) {
                    iObjectCode = 0;
                }
            }
        } catch (Exception ex) {
            iObjectCode = 0;
            ex.printStackTrace();
        }
        return isClose;
    }

    public int queryPrinterStatus() {

        try {
            if (mPrinter != null && iObjectCode != 0) {
                // Returns the library's value unchanged and expects it to match the PS_ constants.
                // With no handle, or when an exception is thrown, it returns PS_NOT_CONNECTED, and
                // OnJsAlertHandler reports that as a lost connection.
                return mPrinter.CON_QueryStatus(iObjectCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return PS_NOT_CONNECTED;
    }

    public int judgePrinterStatus(int status){
        return 0;
    }

    public boolean queryPrintStatus() {
        boolean isprintSeccessed = false;
        try {
            if (mPrinter != null && iObjectCode != 0) {
                // Only PS_PRINT_FINISH returns true. Out of paper sends its own broadcast and
                // returns false, which skips the interrupted broadcast. Every other code, unknown
                // ones included, breaks out of the switch to the interrupted broadcast below.
                // Without a handle nothing is broadcast.
                int status = mPrinter.CON_QueryPrintStatus(iObjectCode, 500, false);
                Log.e("print", "status: "+status);
                switch (status) {
                    case PS_PRINT_NOT_CONNECTED:
                        Log.e(TAG, "PS_PRINT_NOT_CONNECTED");
                        break;
                    case PS_PRINT_OUT_TIME:
                        Log.e(TAG, "PS_PRINT_OUT_TIME");
                        break;
                    case PS_PRINT_FINISH:
                        Log.e(TAG, "PS_PRINT_FINISH");
                        return true;
                    case PS_PRINT_OUT_OF_PAPER:
                        Log.e(TAG, "PS_PRINT_OUT_OF_PAPER");

                        Intent outOfParer = new Intent();
                        outOfParer.setAction(HealthMonitor.ACTION_PRINT_OUT_OF_PAPER);
                        MyApplication.getInstance().getApplicationContext().sendBroadcast(outOfParer);

                        return isprintSeccessed;
                    case PS_PRINT_EXCEPTION:
                        Log.e(TAG, "PS_PRINT_EXCEPTION");
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent();
                intent.setAction(HealthMonitor.ACTION_PRINT_INTERRUPTERD);
                MyApplication.getInstance().getApplicationContext().sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isprintSeccessed;
    }

    /**
     * Returns the port saved by the last successful connect, not a value read from the printer.
     */
    public String getPrinterPort(){
        return SharedPreferencesHelper.getInstance().getPrinterPort();
    }

}
