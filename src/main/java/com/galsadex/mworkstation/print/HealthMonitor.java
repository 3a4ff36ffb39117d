/*
 * Holds the action strings that printing code puts on broadcast Intents, and receivers match these
 * strings by exact value. BqfjPrinterConnector sends the out-of-paper and interrupted actions.
 */
package com.galsadex.mworkstation.print;

public class HealthMonitor {

    /**
     * Actions for the stages before printing: preparing the data and connecting to the printer.
     */
    public static final String ACTION_PRINTER_START_PREPARE_DATA = "mhealth.printer.start.prepare.data";
    public static final String ACTION_PRINTER_PREPARE_DATA_FINISHED = "mhealth.printer.prepare.data.finished";
    public static final String ACTION_PRINTER_PREPARE_DATA_FAILURE = "mhealth.printer.prepare.data.finished";
    public static final String ACTION_PRINTER_START_CONNECT = "mhealth.printer.start.connect";
    public static final String ACTION_PRINTER_CONNECTED = "mhealth.printer.connected";
    public static final String ACTION_PRINTER_DISCONNECTED = "mhealth.printer.disconnected";


    /**
     * Actions for the curve-printing steps, with one action for each data group.
     */
    public static final String ACTION_PRINT_CURVE = "mhealth.printCurve";
    public static final String ACTION_PRINT_CURVE_PARAMETER = "mhealth.printCurve.parameter";
    public static final String ACTION_PRINT_CURVE_FIRSTGROUP = "mhealth.printCurve.firstGroup";
    public static final String ACTION_PRINT_CURVE_SECONDGROUP = "mhealth.printCurve.secondGroup";
    public static final String ACTION_PRINT_CURVE_THIRDGROUP = "mhealth.printCurve.thirdGroup";
    public static final String ACTION_PRINT_CURVE_FORTHGROUP = "mhealth.printCurve.forthGroup";

    /**
     * Actions for the outcome of a print job and for lost device links. Receivers listen for these
     * exact string values, so changing a value breaks every receiver that is not changed with it.
     */
    public static final String ACTION_PRINT_OUT_OF_PAPER = "mhealth.print.out.of.parer";
    public static final String ACTION_PRINT_OK = "mhealth.print.ok";
    public static final String ACTION_PRINT_FINISHED = "mhealth.print.finished";
    public static final String ACTION_PRINT_INTERRUPTERD = "mhealth.print.Interrupted";
    public static final String ACTION_PRINT_ECG12_DISCONNECTED = "mhealth.print.ecg12.disconnected";
    public static final String ACTION_PRINT_MPM_DISCONNECTED = "mhealth.print.mpm.disconnected";
    public static final String ACTION_ON_HORIZONTAL_PROGRESSBAR_START = "mhealth.horizontal.progressbar.start";
}
