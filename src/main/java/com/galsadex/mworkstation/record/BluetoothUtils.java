/*
 * Routes the app's audio over Bluetooth SCO or A2DP through a single AudioManager taken from
 * MyApplication. startSco notifies its listener at once when neither A2DP nor SCO is reported on.
 * Otherwise it requests SCO and registers a receiver for SCO state broadcasts, which re-requests
 * SCO every second until CONNECTED, then moves routing to SCO and notifies. The receiver, its
 * registering context and the main-looper retry are shared with stopSco and unregisterScoReceiver.
 * switchA2DP and stopA2DP set and clear solo on the music stream.
 */
package com.galsadex.mworkstation.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;

public class BluetoothUtils {

    /**
     * Lazily created singleton, built on the first getInstance call.
     */
    private static BluetoothUtils mInstance;
    private AudioManager mAudioManager;
    private OnBluetoothScoStartedListener onBluetoothScoStartedListener;
    /**
     * Bound to the main looper, so the delayed SCO retry runs on the main thread whichever thread
     * called startSco.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so the receiver is unregistered from the same context that registered it.
     */
    private Context mScoContext;
    private BroadcastReceiver mScoReceiver;
    /**
     * Posted by the SCO receiver and removed in unregisterScoReceiver, so at most one retry is
     * pending at a time.
     */
    private final Runnable mRetrySco = new Runnable() {
        @Override
        public void run() {
            mAudioManager.startBluetoothSco();
        }
    };
    /**
     * Needs MyApplication to be initialised before the first getInstance call.
     */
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


    /**
     * Asks the platform whether SCO can be used outside a phone call.
     */
    public boolean isSupportBluetooth(){
        return mAudioManager.isBluetoothScoAvailableOffCall();
    }



    /**
     * When neither route is on, l is called directly with no null check, so it must be non-null on
     * that path.
     */
    public void startSco(Context context, OnBluetoothScoStartedListener l) {
        this.onBluetoothScoStartedListener = l;
        if(!mAudioManager.isBluetoothA2dpOn() && !mAudioManager.isBluetoothScoOn()){
            Log.e("TestBlue", "startSco 3 start " );
            onBluetoothScoStartedListener.onBluetoothScoStarted();
            return;

        }
        Log.e("TestBlue", "startSco 1 : A2dp on : "+mAudioManager.isBluetoothA2dpOn() +"    sco on : "+mAudioManager.isBluetoothScoOn());
        // A new call replaces the receiver of an earlier one; the receiver stays until a CONNECTED
        // state arrives or stopSco.
        mAudioManager.startBluetoothSco();
        // Also cancels any retry left from an earlier call before the new receiver is stored.
        unregisterScoReceiver();
        mScoContext = context;
        context.registerReceiver(mScoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, which is not CONNECTED and so schedules a retry.
                int state = intent
                        .getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                Log.e("TestBlue", "startSco 2 : " + state);
                if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                    // Routing is moved from A2DP to SCO before the listener runs, so the listener
                    // already sees SCO on.
                    mAudioManager.setBluetoothA2dpOn(false);
                    mAudioManager.setBluetoothScoOn(true);

                    if (null != onBluetoothScoStartedListener) {
                        onBluetoothScoStartedListener.onBluetoothScoStarted();
                    }
                    unregisterScoReceiver();
                } else{
                    // Any non-connected state, including the initial connecting update, asks for
                    // SCO again a second later, without holding the receiver's thread; this
                    // repeats until CONNECTED or stopSco.
                    mHandler.postDelayed(mRetrySco, 1000);
                }
            }

        }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }


    public void stopSco() {
        Log.e("TestBlue", "stopSco 1 : " +mAudioManager.isBluetoothScoOn());
        // A pending start stops asking; SCO itself is torn down only when routing reports it on.
        unregisterScoReceiver();
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }

    /**
     * Calling it twice is harmless: the second call finds mScoReceiver null and only removes
     * callbacks that are no longer queued.
     */
    private void unregisterScoReceiver() {
        mHandler.removeCallbacks(mRetrySco);
        if (mScoReceiver != null) {
            mScoContext.unregisterReceiver(mScoReceiver);
            mScoReceiver = null;
        }
    }


    /**
     * Blocks the calling thread for 500 ms between stopping SCO and soloing the music stream.
     */
    public void switchA2DP(){
        Log.e("TestBlue", "switchA2DP 1 : "+mAudioManager.isBluetoothA2dpOn());
        if(!mAudioManager.isBluetoothA2dpOn()) {
            mAudioManager.setBluetoothA2dpOn(true);
        }

        mAudioManager.stopBluetoothSco();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
        // Selects the A2DP route in normal mode, with SCO as the mask of routes being changed.
        mAudioManager.setRouting(AudioManager.MODE_NORMAL,
                AudioManager.ROUTE_BLUETOOTH_A2DP,
                AudioManager.ROUTE_BLUETOOTH_SCO);
    }

    /**
     * Only clears the solo set by switchA2DP; the A2DP flag and SCO state are left as they are.
     */
    public void stopA2DP(){
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
    }


}
