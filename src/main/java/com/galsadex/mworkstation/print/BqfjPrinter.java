/*
 * Draws a 12-lead ECG printout on a printer handle taken from BqfjPrinterConnector: four pages of
 * three lead curves, a gain calibration mark on the first page, and a rotated page of patient
 * parameters. A PrintData job drives it: its constructor starts a PrintThread that runs
 * onPrintStart, which prints curves, then parameters, closes the connection if the connector
 * reports printing finished, and calls onPrintEnd. Progress is published through broadcast intents
 * and the static printState. Each page keeps the same order: CON_PageStart, fill mode and line
 * width, drawing, rotation, then CON_PageEnd.
 */
package com.galsadex.mworkstation.print;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.PrintParameter;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import rego.printlib.export.regoPrinter;

/**
 * 心电盒打印
 */

public class BqfjPrinter {

    // 增益/滤波标志长宽
    public static final int height_rect_gain20 = 1000;
    public static final int height_rect_gain10 = 500;
    public static final int height_rect_gain5 = 250;
    // 纸宽度，高度
    private static final int paper_width = 576;// 纸（像素为单位）72dpi
    private static final int textSize_parameter = 25;
    private static final int parameter_area_width = 576;
    private static final int parameter_area_height = 576;
    /**
     * Evaluates to 80, the y of the first parameter row; later rows add multiples of
     * space_row_parameter plus space_area_parameter.
     */
    private final int startPoint_Y_parameter = 25 * 3 + 5;// 起始位置
    /**
     * Each curve index selects a buffer row and an ECG_LEAD_SYMBOLS entry, so both must hold at
     * least 12 entries.
     */
    public static final int curve_number = 12;// 曲线数量1/3,2/3,3/3
    /**
     * A page opens at index % 3 == 0 and closes at index % 3 == 2, so 12 curves give four pages.
     */
    public static final int curve_number_per_row = 3;// 曲线数量
    private static final int curve_height = 250;// 波形区域高度
    public static final int gap_between_curve_parameter = 10;// 周期间隔空白像素点（小于高度:2mm-5mm,10-25px）
    private static final int space_area_parameter = 30;// 曲线区域与参数区域单位间距
    private static final int curve_group_height = 596;// 曲线总体高度
    private static final int space_row_parameter = 35;// 参数区域行间距
    // 标记定位点（在每组曲线的左边，三组曲线对应关系为上中下）
    private final int axis_top = 106;
    /**
     * Baselines are 192 apart; print_singleCurve_horizontal also uses axis_middle - axis_top (192)
     * as the label step per slot.
     */
    private final int axis_middle = 298;
    private final int axis_bottom = 490;
    /**
     * Scales both sample spacing on x and sample value on y; a value of 10 is drawn 16 px above
     * its baseline.
     */
    private final float RATE_RG_VS_PC = 1.6F;// 打临时印时进行放大操作
    /**
     * Curve i is labelled with entry i, so buffer rows must follow this lead order.
     */
    private static final String[] ECG_LEAD_SYMBOLS = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2",
            "V3", "V4", "V5", "V6"};// 导联标识
    private PrintParameter mParameter;// 打印参数
    /**
     * Static, so one state is shared by every printer and PrintData job; each constructor resets
     * it to idle.
     */
    public static PrintState printState;// 打印状态

    /**
     * Handle and object code are fetched once from the connector singleton; every draw call passes
     * iObjectCode.
     */
    private regoPrinter mPrinter_rg;
    private int iObjectCode;

    /**
     * 滤波由大到小进行矫正
     */
    private int CORRECT_VALUE_FILTER_20HZ = 200;
    /**
     * Loaded from preferences in print_multiCurve_horizontal and read by printGainFalg; it is 0
     * before that load.
     */
    private int mGain;
    private int mFilter;
    private int curveHeight;// 实际高度（考虑滤波因素）
    private int curveHeight_diff;
    private boolean isNeedCorrectFilter;
    private Context mContext;

    public BqfjPrinter() {
        printState = PrintState.idle;
        mPrinter_rg = BqfjPrinterConnector.getInstence().getmPrinter();
        iObjectCode = BqfjPrinterConnector.getInstence().getiObjectCode();
    }

    /**
     * Opens a 576 by 10 page, draws an empty string at (0, 5), ends it and sends it with
     * CON_PageSend.
     */
    public void printEmptyData() {
        Log.e("print", "printEmptyData----start---");
        mPrinter_rg.CON_PageStart(iObjectCode, true, paper_width, 10);
        Log.e("print", "printParameters----1---");
        // 设置反色/或不反色
        mPrinter_rg.DRAW_SetFillMode(false);
        // 设置线的宽度
        mPrinter_rg.DRAW_SetLineWidth(2);
        mPrinter_rg.DRAW_PrintText(iObjectCode, 0, 5, "", textSize_parameter);
        // 关闭打印
        mPrinter_rg.CON_PageEnd(iObjectCode, 0);
        mPrinter_rg.CON_PageSend(iObjectCode);
        Log.e("print", "printEmptyData----end---");
    }

    /**
     * Draws a rectangular calibration pulse centred on y 202, 40 px tall per 5 units of gain, with
     * baselines from x 0 to 40 and 80 to 120. Division is integer: gain 10 gives changeHeight 2,
     * top 162, bottom 242; gain 7 draws like 5; gain 0 gives a flat line at 202.
     */
    public void printGainFalg() {
        int mark_point = 40;
        int changeHeight = 0;
        changeHeight = mGain / 5;
        int line_middle = 202 - changeHeight * mark_point / 2;
        Log.e("changeHeight", "--" + changeHeight);
        // 先画5
        int[] a_point = new int[]{mark_point, line_middle};
        int[] b_point = new int[]{2 * mark_point, line_middle};
        int[] c_point = new int[]{mark_point, changeHeight * mark_point + line_middle};
        int[] d_point = new int[]{2 * mark_point, changeHeight * mark_point + line_middle};
        int[] e_point = new int[]{0, changeHeight * mark_point + line_middle};
        int[] f_point = new int[]{3 * mark_point, changeHeight * mark_point + line_middle};
        // Segments in order: top a-b, left rise a-c, left baseline c-e, then right side b-d and
        // right baseline d-f.
        mPrinter_rg.DRAW_PrintLine(iObjectCode, a_point[0], a_point[1], b_point[0], b_point[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, a_point[0], a_point[1], c_point[0], c_point[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, c_point[0], c_point[1], e_point[0], e_point[1]);
        // 再画10
        mPrinter_rg.DRAW_PrintLine(iObjectCode, b_point[0], b_point[1], d_point[0], d_point[1]);
        mPrinter_rg.DRAW_PrintLine(iObjectCode, d_point[0], d_point[1], f_point[0], f_point[1]);
    }

    /**
     * Reloads the stored PrintParameter, stamps the current time and draws five text rows on a 576
     * by 576 page rotated 90 degrees.
     */
    public void printParameters() {
        mParameter = SharedPreferencesHelper.getInstance().getPrintParameter();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Runs before the try, so exceptions from loading or stamping the parameters are not
        // caught below.
        mParameter.setPrintDate(simpleDateFormat.format(new Date()));
        try {
            Log.e("print", "printParameters----start---");
            mPrinter_rg.CON_PageStart(iObjectCode, true, parameter_area_width,
                    parameter_area_height);

            Log.e("print", "printParameters----1---");
            // 设置反色/或不反色
            mPrinter_rg.DRAW_SetFillMode(false);
            // 设置线的宽度
            mPrinter_rg.DRAW_SetLineWidth(2);
            Log.e("print", "printParameters----2---");

            // 打印参数区域
            mPrinter_rg.DRAW_PrintText(iObjectCode, 10, startPoint_Y_parameter,
                    "打印时间：" + mParameter.getPrintDate(), textSize_parameter);
            // Rows land at y 80, 145, 180, 215 and 250: the 30 px area gap follows the time row,
            // then rows are 35 apart.
            mPrinter_rg.DRAW_PrintText(iObjectCode, 10, startPoint_Y_parameter
                    + space_row_parameter + space_area_parameter, "患者姓名：" + mParameter.getName(), textSize_parameter);
            // A heart rate of "0", null or empty prints "- -"; the filter row does the same for
            // null or empty only.
            if (!"0".equals(mParameter.getHeartRate()) && !TextUtils.isEmpty(mParameter.getHeartRate())) {
                mPrinter_rg.DRAW_PrintText(iObjectCode, 10, startPoint_Y_parameter + 2 * space_row_parameter + space_area_parameter, "心率：" + mParameter.getHeartRate(),textSize_parameter);
            } else {
                mPrinter_rg.DRAW_PrintText(iObjectCode, 10, startPoint_Y_parameter + 2 * space_row_parameter + space_area_parameter, "心率：- -"  ,textSize_parameter);
            }
            mPrinter_rg.DRAW_PrintText(iObjectCode, 10, startPoint_Y_parameter + 3 * space_row_parameter + space_area_parameter, "增益：" + mParameter.getGain(),textSize_parameter);
            // 滤波值
            mPrinter_rg.DRAW_PrintText(iObjectCode, 10, startPoint_Y_parameter + 4 * space_row_parameter + space_area_parameter, "滤波：" + (TextUtils.isEmpty(mParameter.getFiltertype()) ? "- -":mParameter.getFiltertype()) ,textSize_parameter);

            // 90旋转打印parameter
            mPrinter_rg.DRAW_SetRotate(iObjectCode, preDefiniation.RotatAngle.RA_90.getValue());
            // 关闭打印
            mPrinter_rg.CON_PageEnd(iObjectCode, 0);
            Log.e("print", "printParameters----end");
        } catch (Exception e) {
            // Drawing errors are logged and swallowed; any calls after the one that threw,
            // CON_PageEnd included, are skipped.
            e.printStackTrace();
            Log.e("print", "printParameters---exception  : " + e.toString());
        }
    }



    /**
     * 打印多通道曲线（每行放置3个通道，注意通道顺序）
     *
     * @param buffer
     */
    public void print_multiCurve_horizontal(Float[][] buffer) {
        // Broadcasts ACTION_PRINT_CURVE before drawing; this local context shadows the mContext
        // field, which stays unset.
        Context mContext = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(HealthMonitor.ACTION_PRINT_CURVE);
        mContext.sendBroadcast(intent);

        // Integer.valueOf throws NumberFormatException on a non-numeric gain, outside the
        // per-curve try, so nothing is drawn then.
        mGain = Integer.valueOf(SharedPreferencesHelper.getInstance().getGain());

        mPrinter_rg.CON_SetSpeed(iObjectCode, 10);
        // Curves 0, 3, 6 and 9 open a page and 2, 5, 8 and 11 rotate and close it, so leads I–III,
        // aVR–aVF, V1–V3 and V4–V6 each share a page.
        for (int i = 0; i < curve_number; i++) {
            try {
                if (i % curve_number_per_row == 0) {
                    mPrinter_rg.CON_PageStart(iObjectCode, true, Math.round(1032.0F), paper_width);// 横向放置3个曲线，高度应当根据曲线数量及各通道驱动采样率相关
                    Log.e("print", "---print_multiCurve_horizontal----1---");
                    mPrinter_rg.DRAW_SetFillMode(false);// 设置反色/或不反色
                    mPrinter_rg.DRAW_SetLineWidth(2);// 设置线的宽度
                    Log.e("print", "---print_multiCurve_horizontal----2---");
                }

                Log.e("print", "---print_multiCurve_horizontal----3---");
                // 三个通道一组,添加多个通道的比例尺标志
                if (i == 0) {
                    // Only the first page gets the gain mark.
                    printGainFalg();
                }
                print_singleCurve_horizontal(buffer[i], i);
                Log.e("print", "---print_multiCurve_horizontal----4---");
                if (i % curve_number_per_row == curve_number_per_row - 1) {
                    mPrinter_rg.DRAW_SetRotate(iObjectCode, preDefiniation.RotatAngle.RA_90.getValue());
                    mPrinter_rg.CON_PageEnd(iObjectCode, 0);
                }
            } catch (Exception e) {
                // The catch is per curve: the loop moves to the next curve, and any page start or
                // end due in this iteration after the throw is skipped.
                Log.e("print", "---print_multiCurve_horizontal-------" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 打印单行曲线
     */
    public void print_singleCurve_horizontal(Float[] mBuffer, int lineIndex) {

        int startX = 40;
        int startY;
        // topY is 0, 192 or 384 for slots 0, 1 and 2, and the lead label is drawn at topY + 40.
        float topY = lineIndex % curve_number_per_row * (axis_middle - axis_top);
        float axis;
        if (lineIndex % curve_number_per_row == 0) {
            axis = axis_top;
        } else if (lineIndex % curve_number_per_row == 1) {
            axis = axis_middle;
        } else {
            axis = axis_bottom;
        }

        try {
            // 绘制通道标识
            mPrinter_rg.DRAW_PrintText(iObjectCode, 20, (int) topY + 40, ECG_LEAD_SYMBOLS[lineIndex], 20);
            // y is baseline minus value times 1.6, so positive values rise; value 10 on baseline
            // 106 gives y 90. An empty buffer throws here.
            startY = Math.round(axis - mBuffer[0] * RATE_RG_VS_PC);
            // Sample k (k ≥ 1) is placed at x round((k-1) * 1.6) + 40, so samples 0 and 1 share x
            // 40 and the first segment is vertical; 100 samples end at x 197.
            for (int i = 0; i < mBuffer.length - 1; i++) {
                int x1 = startX;
                int y1 = startY;
                int x2 = Math.round(i * RATE_RG_VS_PC) + 40;// 放大点与点的距离，放大波形,走下一个点的距离
                int y2 = Math.round(axis - mBuffer[i + 1] * RATE_RG_VS_PC);
                mPrinter_rg.DRAW_PrintLine(iObjectCode, x1, y1, x2, y2);
                startX = x2;//完成一次后把x2,y2重新赋值给x1,y1
                startY = y2;
                Log.e("print", "---x---" + x2 + "---y---" + y2 + "--pos---" + mBuffer[i + 1]);
            }
        } catch (Exception e) {
            // A null sample, an empty buffer or a lineIndex above 11 ends this curve here; lines
            // already drawn stay on the page.
            Log.e("print", "---printParameters---other----" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The code here assigns idle, prepare_data, start_connecting and finished.
     */
    public enum PrintState {
        idle, prepare_data, prepare_data_failure, prepare_finished, start_connecting, printing, finished
    }

    /**
     * Inner class, so each job belongs to a BqfjPrinter instance and prints through its methods.
     */
    public class PrintData implements BqfjPrintStateListener {
        private float[] mData;
        private int size;
        private int mDataIndex;
        public final int CURVE_NUMBER = 12;// 曲线数量(想要按照实际实时画面进行打印)
        PrintThread printThread;
        private Float[][] mMultiCurveData;// 多导联的数据
        /**
         * Only 0 is handled; any other value makes onPrintStart return without printing or calling
         * onPrintEnd.
         */
        public int print_orientation = 0;// 方向

        /**
         * Printing begins at construction: a non-null buffer starts PrintThread, which calls
         * onPrintStart at once. With null no thread exists, state stays prepare_data, and
         * onPrinterNotify and onPrinterWait do nothing.
         */
        public PrintData(Float[][] buffer) {
            printState = PrintState.prepare_data;
            if (buffer != null) {
                mMultiCurveData = buffer;
                printThread = new PrintThread();
                printThread.start();
            }
        }

        @Override
        // 数据从队列中取完
        public void onPrintDataReadyFinished() {
            // Moves state to start_connecting and broadcasts ACTION_PRINTER_START_CONNECT; the
            // print thread is left alone.
            Log.d("test", "打印数据准备完成");
            printState = PrintState.start_connecting;
            Context mContext = MyApplication.getInstance().getApplicationContext();
            Intent intent = new Intent();
            intent.setAction(HealthMonitor.ACTION_PRINTER_START_CONNECT);
            mContext.sendBroadcast(intent);
        }

        /**
         * Wakes one thread blocked in waitPrintThread on the PrintThread monitor; a notify sent
         * while nothing waits wakes no one later.
         */
        public void onPrinterNotify() {
            if (printThread != null) {
                printThread.waitFlag = false;
                printThread.notifyPrintThread();
            }
        }

        /**
         * Object.wait suspends its caller, so this blocks the calling thread rather than
         * PrintThread, until a notify, a spurious wakeup or an interrupt.
         */
        public void onPrinterWait() {
            if (printThread != null) {
                printThread.waitFlag = true;
                printThread.waitPrintThread();
            }
        }

        /**
         * Runs on PrintThread after curves and parameters are drawn; the connection closes only if
         * the connector reports printing finished, but onPrintEnd runs either way.
         */
        @Override
        public void onPrintStart() {

            if (print_orientation == 0) {
                print_multiCurve_horizontal(mMultiCurveData);
                printParameters();
                boolean isPrintFinish = BqfjPrinterConnector.getInstence().queryPrintStatus();
                if (isPrintFinish) {
                    BqfjPrinterConnector.getInstence().closeConnection();
                }
                onPrintEnd();
            }
        }

        /**
         * Marks the shared state finished and broadcasts ACTION_PRINT_FINISHED.
         */
        @Override
        public void onPrintEnd() {
            printState = PrintState.finished;
            Context mContext = MyApplication.getInstance().getApplicationContext();
            Intent intent = new Intent();
            intent.setAction(HealthMonitor.ACTION_PRINT_FINISHED);
            mContext.sendBroadcast(intent);
        }

        /**
         * waitFlag is set by onPrinterWait and cleared by onPrinterNotify; both helpers are
         * synchronized because wait and notify require holding this thread object's monitor.
         */
        private class PrintThread extends Thread {
            public boolean waitFlag = true;// 阻塞标志

            @Override
            public void run() {
                onPrintStart();
            }

            public synchronized void notifyPrintThread() {
                this.notify();
            }

            public synchronized void waitPrintThread() {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the trace is printed and the caller
                    // continues.
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * PrintData implements all three callbacks; this class calls onPrintStart from PrintThread and
     * onPrintEnd from onPrintStart.
     */
    public interface BqfjPrintStateListener {
        public void onPrintDataReadyFinished();

        public void onPrintStart();

        public void onPrintEnd();
    }





}
