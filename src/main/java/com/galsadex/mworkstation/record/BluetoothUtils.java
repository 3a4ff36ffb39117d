package com.galsadex.mworkstation.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;

public class BluetoothUtils {

    private static BluetoothUtils mInstance;
    private AudioManager mAudioManager;
    private OnBluetoothScoStartedListener onBluetoothScoStartedListener;
    private BluetoothUtils(){
        mAudioManager = MyApplication.getInstance().getAudioManager();
    }

    public void setOnBluetoothScoStartedListener(OnBluetoothScoStartedListener onBluetoothScoStartedListener) {
        this.onBluetoothScoStartedListener = onBluetoothScoStartedListener;
    }

    public interface OnBluetoothScoStartedListener{
        void onBluetoothScoStarted();
    }

    public static BluetoothUtils getInstance() {

        if (mInstance == null) {
            synchronized (BluetoothUtils.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothUtils();
                }
            }
        }
        return mInstance;
    }


    public boolean isSupportBluetooth(){
        return mAudioManager.isBluetoothScoAvailableOffCall();
    }



    public void startSco(Context context, OnBluetoothScoStartedListener l) {
        this.onBluetoothScoStartedListener = l;
        // When neither A2DP nor SCO is on, the listener is called at once with no broadcast wait;
        // l must be non-null here or this throws.
        if(!mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isBluetoothScoOn()){
            Log.e("TestBlue", "startSco 3 start " );
            onBluetoothScoStartedListener.onBluetoothScoStarted();
            return;

        }
        Log.e("TestBlue", "startSco 1 : A2dp on : "+mAudioManager.isBluetoothA2dpOn() +"    sco on : "+mAudioManager.isBluetoothScoOn());
        // Each call registers a new anonymous receiver; it is unregistered only after a CONNECTED
        // state arrives, so repeated calls stack receivers.
        mAudioManager.startBluetoothSco();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the extra is absent; it never equals CONNECTED, so it
                // falls into the retry branch.
                int state = intent
                        .getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                Log.e("TestBlue", "startSco 2 : " + state);
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                    // A2DP is switched off before SCO routing is enabled, so audio goes over the
                    // SCO link once connected.
                    mAudioManager.setBluetoothA2dpOn(false);
                    mAudioManager.setBluetoothScoOn(true);

                    if (null != onBluetoothScoStartedListener) {
                        onBluetoothScoStartedListener.onBluetoothScoStarted();
                    }
                    context.unregisterReceiver(this);
                } else{
                    try {
                        // Any non-connected state, including the initial connecting update, sleeps
                        // one second on the receiver's thread and asks for SCO again; this repeats
                        // until CONNECTED.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mAudioManager.startBluetoothSco();
                }
            }

        }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }


    public void stopSco() {
        Log.e("TestBlue", "stopSco 1 : " +mAudioManager.isBluetoothScoOn());
        // Only tears down SCO when routing reports it on; a pending start that never connected is
        // not stopped here.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }


    public void switchA2DP(){
        Log.e("TestBlue", "switchA2DP 1 : "+mAudioManager.isBluetoothA2dpOn());
        if(!mAudioManager.isBluetoothA2dpOn()) {
            mAudioManager.setBluetoothA2dpOn(true);
        }

        // SCO is stopped and given 500 ms before music is soloed and routed to A2DP; this blocks
        // the calling thread for that time.
        mAudioManager.stopBluetoothSco();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
        mAudioManager.setRouting(AudioManager.MODE_NORMAL,
                AudioManager.ROUTE_BLUETOOTH_A2DP,
                AudioManager.ROUTE_BLUETOOTH_SCO);
    }

    public void stopA2DP(){
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
    }


}
