/*
 * Singleton that repeatedly asks the request manager for the one-key notification list on a
 * background Timer. polling replaces any running schedule, runs the request at once and then
 * repeats it every given number of seconds; cancel stops it. The period is also stored in shared
 * preferences through getPeriodTime and setPeriodTime, which polling itself does not read.
 */
package com.galsadex.mworkstation.utils;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;

import java.util.Timer;
import java.util.TimerTask;

public class PollingOneKeyNotification {
    private int periodTime; /*轮询时间*/
    private Timer pollingTimer;
    private TimerTask pollingTask;

    private PollingOneKeyNotification(){
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class HolderClass {
        private static PollingOneKeyNotification instance = new PollingOneKeyNotification();
    }

    public static PollingOneKeyNotification getInstance() {
        return HolderClass.instance;
    }

    /**
     * Fires at once and then every periodTime seconds.
     */
    public void polling(final int periodTime) {
        // Stops any earlier schedule first. A cancelled Timer cannot be reused, so a new one is
        // created below.
        cancel();
        pollingTask = new TimerTask() {
            @Override
            public void run() {
                // Seconds since the epoch mod 60 give the second, then whole minutes mod 60 give
                // the minute, both in UTC. For example, 125 s gives 2 : 5. The value is used only
                // for the log.
                long time = System.currentTimeMillis()/1000;//获取系统时间的10位的时间戳
                long second = time%60;
                time = time/60;
                long minute = time%60;
                Log.e("PollingUtils", "PollingTimer run...."+minute+" : "+ second);
                MyApplication.getInstance().getRequestManager().getOneKeyNotificationList();
            }
        };
        pollingTimer = new Timer();
        // The long multiply avoids int overflow. periodTime must be positive, or schedule throws.
        pollingTimer.schedule(pollingTask, 0, periodTime * 1000L);
    }

    public void cancel() {
        if(pollingTimer != null) {
            pollingTimer.cancel();
        }
    }

    public int getPeriodTime() {
        // Reloads from preferences on every call and overwrites the field.
        periodTime = SharedPreferencesHelper.getInstance().getPollingPeriodTime();
        return periodTime;
    }

    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
        SharedPreferencesHelper.getInstance().setPollingPeriodTime(periodTime);
    }


}
