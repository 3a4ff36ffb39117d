/*
 * Keeps a service running in the app process: clients bind to reach the instance through
 * LocalBinder, and a start request asks the system to recreate it after it is killed.
 */
package com.galsadex.mworkstation.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 灰色保活：应用启动并绑定它，系统杀掉后按 START_STICKY 重新拉起
 */
public class GrayService extends Service {

    /**
     * Lets an in-process client that bound to the service call its methods directly.
     */
    public class LocalBinder extends Binder {
        public GrayService getService() {
            return GrayService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after killing it, with a null intent.
        return START_STICKY;
    }
}
