/*
 * Holds one set of print settings as plain strings, each with a getter and a setter, so values
 * such as gain, time and heart rate stay text and any numeric use needs a conversion by the
 * caller.
 */
package com.galsadex.mworkstation.entity;

/**
 * 网页传来的打印参数（"PrintData:" 之后的 JSON），打印时间由打印时填入
 */
public class PrintParameter {
    private String id;
    private String name;
    private String gain;
    private String time;
    private String heartRate;
    private String filtertype;
    /**
     * Unlike the other six fields, this one is not expected in the incoming settings, so it stays
     * null until setPrintDate is called.
     */
    private String printDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(String filtertype) {
        this.filtertype = filtertype;
    }

    public String getPrintDate() {
        return printDate;
    }

    public void setPrintDate(String printDate) {
        this.printDate = printDate;
    }
}
