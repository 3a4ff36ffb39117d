/*
 * Plays queued voice URLs one after another through one MediaPlayer on the music stream.
 * pushTaskVoice appends URLs to a concurrent queue. A worker thread started in the constructor
 * waits on a lock while the queue is empty or an item is still playing, then polls the next URL
 * and hands it to start, which prepares asynchronously. onPrepared starts playback and
 * onCompletion marks it done and wakes the worker. The volatile flags waiting, isPlayComplete and
 * isShouldPlay link the two sides, and START_PLAY/STOP_PLAY broadcasts toggle playback. onDestroy
 * unregisters the receiver, stops the worker and releases the player.
 */
package com.galsadex.mworkstation.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

public class IVTPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener {


    public static final String START_PLAY = "com.galsadex.emergency.startplay";
    public static final String STOP_PLAY = "com.galsadex.emergency.stopplay";

    private Context mContext;
    private MediaPlayer mPlayer;

    private Queue<String> playTasks;
    private PlayerProcess playerProcess;

    /**
     * Set by START_PLAY and cleared by STOP_PLAY; read only in pushTaskVoice, so it gates wake-ups
     * from new items, not the worker loop.
     */
    private  volatile boolean isShouldPlay = true;


    /**
     * Registered without a handler, so onReceive runs on the main thread.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(START_PLAY.equals(intent.getAction())){
                isShouldPlay = true;
                playerProcess.notifyPlay();
            }

            if(STOP_PLAY.equals(intent.getAction())){
                isShouldPlay = false;
                mPlayer.stop();
                // Stop then reset leaves the player idle, so a later start can set a new data
                // source.
                mPlayer.reset();
            }
        }
    };

    public IVTPlayer(Context context){
        this.mContext = context;
        playTasks = new ConcurrentLinkedQueue<>();
        // start calls this again; a new player is built only when mPlayer is null, e.g. after
        // release.
        initIVTPlaer();
        playerProcess = new PlayerProcess();
        new Thread(playerProcess).start();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(START_PLAY);
        intentFilter.addAction(STOP_PLAY);
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * True once the worker has entered notifyStop and false after notifyPlay; producers wake the
     * worker only while it is set.
     */
    private volatile boolean waiting = false;

    /**
     * True while no item is playing; set false when an item starts preparing and true again in
     * onCompletion or after a failed start.
     */
    private volatile boolean isPlayComplete = true;

    /**
     * Null voices or empty URLs are ignored. The queue is a concurrent queue shared with the
     * worker thread.
     */
    public void pushTaskVoice(Voice voice){
        if(null == voice || TextUtils.isEmpty(voice.getVoiceUrl()))
            return;

        playTasks.offer(voice.getVoiceUrl());

        Log.e("BTDevice", "添加了一个播放任务 ：" +voice.getVoiceUrl());


        // Example: queue empty, worker waiting, nothing playing: the offer plus notifyPlay wakes
        // it. If an item is playing, onCompletion wakes the worker instead.
        if(waiting && playerProcess != null){

            if(isPlayComplete && isShouldPlay)
              playerProcess.notifyPlay();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void reSet() {
        // Requires mPlayer, so it cannot be called after release.
        mPlayer.reset();
    }


    private class PlayerProcess implements Runnable{

        private volatile boolean isPlaying = false;
        /**
         * Monitor for the wait/notify between the worker and the producers.
         */
        private Object LOCK = new Object();

        public PlayerProcess() {
            this.isPlaying = true;
        }

        @Override
        public void run() {

            Queue<String> tasks = playTasks;
            // Loop runs until quit clears isPlaying, which is set true in the constructor.
            while (isPlaying){

                if(tasks.isEmpty() || !isPlayComplete) {

                    notifyStop();
                }

                // After quit wakes the worker, isPlaying is false and null is passed; start
                // ignores null or empty paths, as it does for an empty queue.
                String cuurentTask = isPlaying ? tasks.poll() : null;

                Log.e("BTDevice", "正在播放 ： " + cuurentTask);

                // Returns right after prepareAsync, so the next pass sees isPlayComplete false and
                // waits.
                start(cuurentTask);
            }
        }

        public void notifyPlay(){
            synchronized (LOCK) {
                Log.e("BTDevice", "有新的任务来了需要播放");
                // Wakes the single worker; waiting is cleared while the lock is still held.
                LOCK.notify();
                waiting = false;
            }
        }

        public void notifyStop(){
            try {
                synchronized (LOCK) {
                    Log.e("BTDevice", "当前没有播放任务，稍微休息一下。。。。。。。");
                    waiting = true;
                    // The condition is rechecked under LOCK, the same lock notifyPlay takes, so an
                    // item pushed before the worker locks skips the wait. Exceptions here are
                    // swallowed and the loop goes on.
                    if (isPlaying && (playTasks.isEmpty() || !isPlayComplete))
                        LOCK.wait();
                }
            }catch (Exception e){

            }
        }

        private void quit(){
            synchronized (LOCK) {
                // Cleared under the lock so the worker cannot start a wait after this and miss the
                // notify.
                isPlaying = false;
                LOCK.notify();
            }
        }
    }


    /**
     * Example: "" or null returns at once; a valid URL sets isPlayComplete false until completion;
     * setDataSource throwing resets it to true and resets the player.
     */
    public void start(String pathToplay) {

        if(TextUtils.isEmpty(pathToplay))
            return;

        try{
            initIVTPlaer();
            isPlayComplete = false;
            mPlayer.setDataSource(pathToplay);
            // Returns immediately; playback begins in onPrepared.
            mPlayer.prepareAsync();
        }catch (Exception e){
            isPlayComplete = true;
            completion();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        Log.e("BTDevice", "准备开始播放");
        isPlayComplete = false;
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        Log.e("BTDevice", "播放完成 : "+ playTasks.size());

        // Set before waking the worker so its recheck in notifyStop lets it through.
        isPlayComplete = true;

        // With nothing queued the worker stays waiting until pushTaskVoice wakes it.
        if(waiting && playTasks.size() > 0)
             playerProcess.notifyPlay();

        completion();
    }

    /**
     * Returns the player to idle for the next setDataSource.
     */
    private void completion(){
        if(mPlayer != null)
            mPlayer.reset();
    }

    private void initIVTPlaer() {
        try {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnPreparedListener(this);
            }
        }catch (Exception e){
            completion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only logs the buffering percentage.
        Log.e("BTDevice", "播放进度 ： "+percent);
    }


    public void onDestroy() {
         // Unregistered first so no later broadcast reaches the player being released.
         mContext.unregisterReceiver(broadcastReceiver);

        playerProcess.quit();
        release();
        playTasks.clear();
        playTasks = null;
    }

}
