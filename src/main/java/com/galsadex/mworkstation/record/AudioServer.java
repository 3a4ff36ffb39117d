/*
 * Runs as an Android service that records microphone audio, encodes it to MP3 through native
 * methods and hands finished recordings to a TCP sender. For emergency recording, startRecord
 * shows a top overlay bar and starts a 15-second timer that rotates output files. Once Bluetooth
 * SCO is up, the Record loop writes encoded frames into whichever stream the timer last opened,
 * and each finished segment is added to tasks. sendRecordData uploads one queued segment at a
 * time, and sendDataResult, called back by DataSendHelper, then advances the queue, drops a
 * group's tasks or resends. A second path, startChatRecord and stopChatRecord, records a single
 * chat clip and reports its start, volume and length through viewHandler to a
 * ChatRecordingLisener; both paths share the audioRecord field and the static native encoder
 * methods.
 */
package com.galsadex.mworkstation.record;

import android.app.Service;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.chat.MsgStatus;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.log.ViseLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AudioServer extends Service implements DataSendHelper.SendDataListener {

    private WindowManager mWindowManager = null;
    private AudioManager mAudioManager;
    private BluetoothA2dp bluetoothHeadset;

    private static final int MAX_THREAD_NUMBER = 12;
    private static final int CORE_POOL_SIEZE = 8;

    private int bufferSizeInBytes = 0;
    /**
     * Sample count of the last read, written by whichever recording loop is running; a negative
     * value is an AudioRecord error code.
     */
    private volatile int readSize = 0;
    private SimpleDateFormat format;
    /**
     * Serves both as the "overlay shown" flag and as the Record loop's run condition, so
     * hideWindow, which clears it, also ends the loop on its next pass.
     */
    private boolean isRecord = false;
    private boolean isChatRecord = false;
    private AudioRecord audioRecord = null;
    private long currentSosid;
    private List<VoiceHandler> voiceTaskPushs;
    private Timer timer;
    private long startTime;
    private long endTime;
    private View mView;
    private boolean mHasShownHuaweiError = false;

    /**
     * When false, createMp3File stops queueing finished segments; stopRecord clears it before
     * deleting tasks so the timer cannot add a segment to a discarded session.
     */
    private volatile boolean isAdd = true;
    /**
     * Stream the Record thread writes into. createMp3File replaces it on the timer thread at every
     * tick, which is why it is volatile; a null value makes the write throw NullPointerException,
     * and that ends the loop.
     */
    private volatile FileOutputStream fos = null;
    /**
     * Stream replaced at the previous rotation, kept open until the next rotation closes it.
     */
    private FileOutputStream lastFos;
    /**
     * Name of the segment now being written, relative to tempSavePath; show resets it to null, so
     * the first timer tick has no finished file to queue.
     */
    private volatile String fileName = "";
    private String tempSavePath, canSendFile;
    private volatile boolean waiting = false;
    /**
     * FIFO of recorded segments awaiting upload; every change goes through code synchronized on
     * this service.
     */
    private volatile LinkedList<Voice> tasks = new LinkedList<>();
    /**
     * Message and segment currently being uploaded; when both are null nothing is in flight, and
     * sendRecordData may take the next task.
     */
    public volatile SosMsg currentSosmsg;
    public volatile Voice currentTask;

    private ThreadPoolExecutor executor;
    /**
     * Message codes for viewHandler, posted from the ChatRecord thread.
     */
    private static final int START_RECORDING = 0x00000001;
    private static final int END_RECORDING = 0x00000002;
    private static final int VOLUE_CHANGE = 0x00000003;
    private static final int REORDING_SHORT = 0x00000004;

    private AudioRecordVolumeListener mVolumeListener;
    private ChatRecordingLisener chatRecordingLisener;
    private FileCreateFailListener mFileCreateFailListener;
    private Handler mHandler;
    private long myMeid;
    static {
        try {
            System.loadLibrary("pcm2mp3");
        } catch (Exception e) {
        }
    }

    /**
     * Prepares the native encoder for the given input rate and output channels, rate, bitrate and
     * quality; each recording loop calls it before its first encode and calls close() in its
     * finally block.
     */
    public static native void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
        // Passes a fixed quality argument of 7.
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
    }

    /**
     * Encodes the samples from the left and right arrays into mp3buf. The loops treat a
     * non-negative return as the byte count to write and a negative one as failure; they pass the
     * same mono buffer as both channels.
     */
    public static native int encode(
            short[] buffer_l,
            short[] buffer_r,
            int samples,
            byte[] mp3buf
    );

    /**
     * Writes any frames the encoder still holds into mp3buf and returns their byte count; it is
     * called once after a loop ends, before the file is closed.
     */
    public static native int flush(byte[] mp3buf);

    public static native void close();

    public boolean isRecording() {
        return isRecord;
    }

    public boolean isChatRecord() {
        return isChatRecord;
    }

    /**
     * Registers with DataSendHelper so that upload outcomes arrive in sendDataResult, and prepares
     * the handler, timer and pool used later; the main-looper handler delivers VoiceHandler pushes
     * on the UI thread.
     */
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
        DataSendHelper.getInstance().registerSendDataListener(this);
        // Pattern "s" prints the seconds field of a millisecond count read as a date, so 7400 ms
        // becomes "7". stopRecord only formats the time since the last 15-second rotation, so that
        // field equals the whole duration.
        format = new SimpleDateFormat("s");
        voiceTaskPushs = new ArrayList<>();
        timer = new Timer();
        // Keeps 8 threads, grows to 12 only once the 5-slot queue is full, and rejects work beyond
        // that; extra idle threads end after 200 ms.
        executor = new ThreadPoolExecutor(CORE_POOL_SIEZE, MAX_THREAD_NUMBER, 200, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(5));
    }

    /**
     * Starts emergency recording only when overlay permission is granted; otherwise nothing
     * happens and no error is reported.
     */
    private void initWindowManager(long sosid) {
        if (CommonUtil.checkOverlayPermission(this)) {
            show(sosid);
        }
    }

    public long getCurrentSosid() {
        return currentSosid;
    }

    /**
     * Guarded by isRecord, so a second call during a recording returns at once. The order matters:
     * the overlay is added first, then the recorder is created and the per-sosid folder is set.
     * Next the timer is scheduled with zero delay, so the first output stream opens right away,
     * and the Record thread starts only when Bluetooth SCO reports it has started. If
     * createRecorder fails, the overlay stays up and nothing records.
     */
    private void show(long sosid) {
        if (!isRecord) {
            isRecord = true;
            isAdd = true;
        } else {
            return;
        }
        Context mContext = this.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(WINDOW_SERVICE);
        updateView(mContext, R.layout.window_recording_out);
        currentSosid = sosid;
        if (createRecorder()) {
            fileName = null;
            tempSavePath = Constant.REORD_DIR + sosid + "/";
            // The Record thread cancels and nulls the timer when it ends, and a cancelled Timer
            // cannot take new tasks, so a fresh one is made here.
            if (timer == null) {
                timer = new Timer();
            }
            // createMp3File sets startTime at each rotation; until the first tick it stays zero.
            startTime = 0L;
            endTime = 0L;
            timer.schedule(new VoiceTimerTask(), 0, 15 * 1000);
            BluetoothUtils.getInstance().startSco(this, new BluetoothUtils.OnBluetoothScoStartedListener() {
                @Override
                public void onBluetoothScoStarted() {
                    new Thread(new Record()).start();
                }
            });
        }
    }


    /**
     * Removes the overlay and clears isRecord, which also stops the Record loop; it does nothing
     * when no overlay view is attached.
     */
    public void hideWindow() {
        if (isRecord && mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
            isRecord = false;
        }
    }

    /**
     * Calls hideWindow first so that only one overlay view is attached, then sets isRecord back to
     * true, because hideWindow cleared it. Tapping the bar opens a chat screen for the recording
     * emergency unless the user has already joined it; an AidChatActivity on top of the stack is
     * finished first.
     */
    public void updateView(Context context, int viewId) {
        View view = LayoutInflater.from(context).inflate(viewId, null);
        hideWindow();
        mView = view;
        isRecord = true;
        TextView tvRecording = (TextView) view.findViewById(R.id.tv_recording);
        tvRecording.setText("正在录音（" + MyApplication.getInstance().getRecordingEmergency().getAccountName() + "）");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MyApplication.joinedEmergencyId != MyApplication.getInstance().getRecordingEmergency().getID()){
                if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AidChatActivity")) {
                    AppManager.getInstance().getTopActivity().finish();
                }
                Intent intent = new Intent(AudioServer.this, AidChatActivity.class);
                // 以下标志必须设置，否则有些会无法启动
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("emergency", MyApplication.getInstance().getRecordingEmergency());
                startActivity(intent);}
            }
        });
        mWindowManager.addView(view, getLayoutParams());
    }

    /**
     * Full-width strip 30 dp tall, pinned to the top 50 dp down, translucent, and not focusable,
     * so key input stays with the app beneath it.
     */
    private LayoutParams getLayoutParams() {
        LayoutParams mLayoutParams = new LayoutParams();
        mLayoutParams.type = LayoutParams.TYPE_PHONE;
        mLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        mLayoutParams.width = LayoutParams.MATCH_PARENT;
        mLayoutParams.height = DisplayUtil.dip2px(this, 30);
        mLayoutParams.gravity = Gravity.TOP;
        mLayoutParams.y = DisplayUtil.dip2px(this, 50);
        return mLayoutParams;
    }

    public boolean isWindowShowing() {
        return isRecord;
    }

    /**
     * Handles an upload outcome, judged by the first message in the list and only for record
     * messages; a null or empty list is ignored. Error code 0 clears the in-flight pair and sends
     * the next task. The off-group and emergency-ended codes stop the recording when the message
     * belongs to the recording emergency and not to MyApplication.sosid; when nothing is
     * recording, they drop every queued task for that meid and move on. Any other code resends the
     * current task's stored bytes.
     */
    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        if (sosMsgList == null || !sosMsgList.exist())
            return;
        SosMsg sosMsg = sosMsgList.getMsglst().get(0);
        if (sosMsg.getType() == SosMsgType.RECORD_MSG) {
            if (sosMsgList.getErrorCode() == 0) {
                if (sosMsg.getType() == SosMsgType.RECORD_MSG) {
                    //录音对象移除
                    currentSosmsg = null;
                    currentTask = null;
                    sendRecordData();
                }
            } else if (sosMsgList.getErrorCode() == MsgStatus.ERROR_CODE_OFFGROUP || sosMsgList.getErrorCode() == MsgStatus.ERROR_CODE_SOSEND) {
                if (MyApplication.getInstance().getRecordServer().isRecording()) {
                    if (MyApplication.sosid != sosMsg.getMeid() && sosMsg.getMeid().equals(MyApplication.getInstance().getRecordingEmergency().getID())) {
                        ToastHint.getInstance().showHint("您已经不在" + MyApplication.getInstance().getRecordingEmergency().getAccountName() + "群组,录音结束");
                        MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                    }
                } else {
                    delete(sosMsg.getMeid());
                    currentSosmsg = null;
                    currentTask = null;
                    sendRecordData();
                }
            } else {
                // Copies into locals because another thread can null the volatile fields between
                // the check and the send.
                Voice task = currentTask;
                SosMsg msg = currentSosmsg;
                if (task != null && msg != null) {
                    sendVoice(msg, task.getSendata());
                }
            }
        }
    }

    /**
     * 删除队列中的task
     *
     * @param sosid
     */
    public synchronized void delete(Long sosid) {
        if (tasks.size() == 0) {
            return;
        }
        LinkedList<Voice> temp = new LinkedList<>();
        LinkedList<Voice> tempDelete = new LinkedList<>();
        temp.addAll(tasks);
        for (int i = 0; i < temp.size(); i++) {
            if (sosid.equals(temp.get(i).getSosid())) {
                tempDelete.add(temp.get(i));
            }
        }
        if (tempDelete.size() != 0) {
            temp.removeAll(tempDelete);
            tasks.clear();
            tasks.addAll(temp);
        }
    }

    /**
     * Reuses an existing AudioRecord; otherwise it sizes the buffer from the device minimum for
     * VoiceParameter's settings. getMinBufferSize returns a negative error code for unsupported
     * settings, which makes this method return false without creating anything. It also refreshes
     * mAudioManager on every call.
     */
    private boolean createRecorder() {
        mAudioManager = MyApplication.getInstance().getAudioManager();
        if (audioRecord != null) {
            return true;
        } else {
            bufferSizeInBytes = AudioRecord.getMinBufferSize(
                    VoiceParameter.sampleRateInHz, VoiceParameter.channelConfig, VoiceParameter.audioFormat
            );
            if (bufferSizeInBytes > 0) {
                audioRecord = new AudioRecord(
                        VoiceParameter.audioSource,
                        VoiceParameter.sampleRateInHz,
                        VoiceParameter.channelConfig,
                        VoiceParameter.audioFormat,
                        bufferSizeInBytes
                );
                return true;
            }
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * hideWindow ends the Record loop by clearing isRecord. With isDelete, timer queueing is
     * switched off, all tasks for this sosid are dropped, and any upload in flight is abandoned so
     * the queue moves on. With sendDataToServer and without isDelete, the segment since the last
     * rotation is queued with its duration; anything under one second formats as "0" and is
     * skipped. The recorder is then stopped and released, so the next start creates a new one, and
     * SCO is stopped.
     */
    public void stopRecord(boolean sendDataToServer, boolean isDelete) {
        hideWindow();
        if (isDelete) {
            isAdd = false;
            Log.e("getSocketData", "task delete before : " + tasks.size());
            delete(currentSosid);
            Log.e("getSocketData", "task delete after : " + tasks.size());
            currentTask = null;
            currentSosmsg = null;
            sendRecordData();
        }
        // Measures the time since the last rotation, not since recording began: 7400 ms here gives
        // a duration of "7".
        endTime = System.currentTimeMillis() - startTime;
        if (sendDataToServer && !isDelete) {
            Voice voice = new Voice();
            if ("0".equals(format.format(endTime))) {
            } else {
                voice.setDuration(format.format(endTime));
                voice.setVoiceUrl(tempSavePath + fileName);
                voice.setSosid(currentSosid);
                synchronized (this) {
                    tasks.addLast(voice);
                }
                sendRecordData();
            }
        } else {
            isRecord = false;
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        BluetoothUtils.getInstance().stopSco();
    }


    /**
     * Sets the meid whose uploads sendRecordData announces to VoiceHandlers.
     */
    public void setMyMeid(long meid) {
        this.myMeid = meid;
    }


    /**
     * Entry point for emergency recording; show describes the order of steps.
     */
    public void startRecord(long sosid) {
        initWindowManager(sosid);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Lets a client in the same process reach this service object directly through onBind.
     */
    public class LocalBinder extends Binder {
        public AudioServer

        getService() {
            return AudioServer.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Capture loop for emergency recording, run on its own thread at urgent audio priority. Each
     * pass reads samples, encodes them and writes them to the current fos; a failed read, encode
     * or write, or a null fos, ends the loop. Afterwards the encoder is flushed, the stream closed
     * and the timer cancelled, and finally the native encoder is closed and isRecord cleared.
     */
    public class Record implements Runnable {

        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            init(VoiceParameter.sampleRateInHz, 1, VoiceParameter.sampleRateInHz, 32);

            // Sized as sampleRateInHz × 2 × 1 × 60 shorts, with the MP3 buffer at 7200 + 1.25 ×
            // twice that length. For example, at 8000 Hz this gives 960000 shorts and 7200 +
            // 960000 × 2 × 1.25 = 2407200 bytes.
            short[] buffer = new short[VoiceParameter.sampleRateInHz * 2 * 1 * 60];
            byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

            try {
                audioRecord.startRecording();
                long times1 = System.currentTimeMillis();
                try {
                    while (isRecord) {

                        // The length passed is bufferSizeInBytes, so each read fills at most that
                        // many samples at the front of the large buffer.
                        readSize = audioRecord.read(buffer, 0, bufferSizeInBytes);
                        if (AudioRecord.ERROR_INVALID_OPERATION != readSize && readSize >= 0) {
                            int encResult = encode(buffer, buffer, readSize, mp3buffer);
                            if (encResult >= 0) {
                                try {
                                    fos.write(mp3buffer, 0, encResult);
                                } catch (IOException e) {
                                    break;
                                } catch (NullPointerException e) {
                                    break;
                                }
                                long times2 = System.currentTimeMillis();
                                //录音波动自定义
                                if (times2 - times1 > 100) {
                                    if (mVolumeListener != null) {
                                        long v = 0;
                                        for (int i = 0; i < readSize; i++) {
                                            // Each product fits in an int, since 32768 squared is
                                            // 2^30; the running sum is a long.
                                            v += buffer[i] * buffer[i];
                                        }
                                        if (!String.valueOf((float) v / readSize).equals("NaN")) {
                                            double dB = 10 * Math.log10((double) v / readSize);
                                            mVolumeListener.onCurrentVoice((int) dB);
                                        }
                                        times1 = times2;
                                    }
                                }
                                continue;
                            }
                        }
                        // a failed read or encode ends the recording
                        break;
                    }
                    Log.e("pansend", "停止录音。。。。。。。");
                    // Writes the encoder's remaining frames; if that write fails, the timer is
                    // cancelled and dropped so no further rotation runs.
                    int outputSize = flush(mp3buffer);
                    if (outputSize != 0) {
                        try {
                            fos.write(mp3buffer, 0, outputSize);
                        } catch (IOException e) {
                            timer.cancel();
                            timer = null;
                        } catch (NullPointerException e) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                    } catch (NullPointerException e) {

                    }
                } finally {
                    // A cancelled Timer cannot be rescheduled, so it is dropped here and show
                    // creates a new one for the next recording.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            } catch (NullPointerException e) {
            } catch (IllegalStateException e) {
            } finally {

                // Runs whether the loop ended normally or the recorder threw NullPointerException
                // or IllegalStateException, so the native encoder is closed and isRecord cleared
                // in each of those cases.
                close();
                isRecord = false;
            }
        }

    }

    /**
     * Fires every 15 seconds as scheduled by show, the first time with no delay, and rotates the
     * output file.
     */
    private class VoiceTimerTask extends TimerTask {

        public VoiceTimerTask() {
        }

        @Override
        public void run() {
            Date date = new Date();
            createMp3File();
        }
    }

    /**
     * Runs on the timer thread. The file being written becomes canSendFile, startTime is reset,
     * and a new file named by the current millisecond time is opened in tempSavePath. The finished
     * file is queued for upload, without a duration, only when it has a name and isAdd is set; the
     * first tick after show has no such file. Any exception, for example a FileOutputStream that
     * cannot be opened, goes to the failure handler, which removes the overlay and notifies
     * mFileCreateFailListener.
     */
    private void createMp3File() {
        canSendFile = fileName;
        startTime = System.currentTimeMillis();
        fileName = System.currentTimeMillis() + ".mp3";
        File file = new File(tempSavePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            // Replaces the stream the Record thread writes to. The replaced stream is closed a tick
            // later, when no write that began before the swap can still be on it.
            if (lastFos != null) {
                lastFos.close();
            }
            lastFos = fos;
            fos = new FileOutputStream(new File(file, fileName));
            if (!TextUtils.isEmpty(canSendFile) && isAdd) {
                Voice voice = new Voice();
                voice.setVoiceUrl(tempSavePath + canSendFile);
                voice.setSosid(currentSosid);
                synchronized (this) {
                    tasks.addLast(voice);
                }
                sendRecordData();
            }
        } catch (Exception e) {
            showHuaweiErrorToast();
        }
    }

    /**
     * Checks the headset profile state and, when it is not -1, requests a profile proxy whose
     * callback logs the address of each connected device; the method returns false whatever the
     * outcome.
     */
    public boolean isConnectBTHeadSet() {
        BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
        if (blueAdapter != null) {
            int headset = blueAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            if (headset != -1) {
                //连接成功以后，可以用以下代码，获取到连接的设备：
                blueAdapter.getProfileProxy(this, new BluetoothProfile.ServiceListener() {
                    @Override
                    public void onServiceDisconnected(int profile) {
                    }

                    @Override
                    public void onServiceConnected(int profile, BluetoothProfile proxy) {
                            List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                            if (mDevices != null && mDevices.size() > 0) {
                                for (BluetoothDevice mdivice : mDevices) {
                                    Log.e("pansend", mdivice.getAddress());
                                }
                            }
                    }
                }, BluetoothProfile.HEADSET);
            }
        }
        return false;
    }




    /**
     * Starts the next upload only when nothing is in flight, so at most one segment is being sent;
     * sendDataResult calls back here to advance. The message is built from the stored docid,
     * parsed as an integer, together with the task's sosid, path and duration. Its XML bytes are
     * kept on the task so a retry resends the same data, and for the user's own meid the
     * VoiceHandlers are notified on the main thread.
     */
    public synchronized void sendRecordData() {
        if (currentTask == null && currentSosmsg == null) {
            if (tasks.size() == 0) {
                return;
            } else {
                currentTask = tasks.pollFirst();
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                currentSosmsg = SosMsgCreator.getInstance().createRecordVoiceMsg(Integer.valueOf(docid),
                        currentTask.getSosid(), currentTask.getVoiceUrl(), currentTask.getDuration());
                if (currentTask.getSosid() == myMeid) {
                    // Captured in a final local because currentSosmsg may already be cleared or
                    // replaced by the time the posted runnable runs.
                    final SosMsg pushMsg = currentSosmsg;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyTaskPushs(pushMsg);
                        }
                    });
                }
                String xmldata = XmlProxy.getInstance().msgSerealizeXml(currentSosmsg);
                currentTask.setSendata(xmldata.getBytes());
                sendVoice(currentSosmsg, currentTask.getSendata());
            }
        }
    }

    public void sendVoice(SosMsg sosMsg, byte[] data) {
        DataSender.getInstance().sendRecordMsg(data,sosMsg);
    }

    /**
     * Alternative sender loop that takes tasks directly. When the queue is empty it blocks on LOCK
     * until notifySend wakes it, then builds and sends a message for the head task using
     * currentSosid.
     */
    class VoiceTask implements Runnable {
        private Object LOCK = new Object();
        private boolean isRunning = true;

        @Override
        public void run() {

            while (isRunning) {
                if (tasks.isEmpty()) {
                    notifyWait();
                }
                currentTask = tasks.pollFirst();
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                currentSosmsg = SosMsgCreator.getInstance().createRecordVoiceMsg(Integer.valueOf(docid), currentSosid, currentTask.getVoiceUrl(), currentTask.getDuration());
                String xmldata = XmlProxy.getInstance().msgSerealizeXml(currentSosmsg);
                currentTask.setSendata(xmldata.getBytes());
                sendVoice(currentSosmsg, currentTask.getSendata());
            }
        }

        private void notifyWait() {
            try {
                synchronized (LOCK) {
                    waiting = true;
                    LOCK.wait();
                }
            } catch (Exception e) {

            }
        }

        public void notifySend() {
            synchronized (LOCK) {
                LOCK.notify();
                waiting = false;
            }
        }
    }


    /**
     * Stops capture but keeps the AudioRecord object, so createRecorder will reuse it instead of
     * making a new one.
     */
    public void setReleaseResourse() {
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }

    /**
     * Tears down in order: stops result callbacks, removes the overlay, stops and releases the
     * recorder, turns SCO off, cancels the timer, drops queued tasks and interrupts pool threads.
     * Clearing isRecord also ends a running Record loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DataSendHelper.getInstance().unregisterSendDataListener(this);
        hideWindow();
        isRecord = false;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        stopSco();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        waiting = false;
        tasks.clear();
        isRecord = false;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Acts only while SCO is on, turning SCO routing off and stopping the SCO link.
     */
    private void stopSco() {
        if (mAudioManager != null && mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, -1, 1);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }


    public void setVolumeListener(AudioRecordVolumeListener listener) {
        mVolumeListener = listener;
    }

    public AudioRecordVolumeListener getVolumeListener() {
        return mVolumeListener;
    }


    /**
     * Receives the decibel value from the Record loop, on the recording thread, at most every 100
     * ms.
     */
    public interface AudioRecordVolumeListener {
        void onCurrentVoice(int currentVolume);
    }

    public void setFileCreateFailListener(FileCreateFailListener listener) {
        mFileCreateFailListener = listener;
    }

    /**
     * Notified on the main thread when an output file cannot be opened, after the overlay has been
     * removed.
     */
    public interface FileCreateFailListener {
        void onFileCreateFail();
    }

    /**
     * Does nothing when no listener is set. Otherwise it posts to the main looper, removes any
     * overlay and clears isRecord, which ends a running Record loop, and then notifies the
     * listener.
     */
    private void showHuaweiErrorToast() {
        if (mFileCreateFailListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mView != null) {
                        mWindowManager.removeView(mView);
                        mView = null;
                        isRecord = false;
                    }
                    mFileCreateFailListener.onFileCreateFail();
                }
            });
        }
    }

    /**
     * Notified, on the main thread, of each upload of the user's own segments, meaning those whose
     * sosid equals myMeid.
     */
    public interface VoiceHandler {
        public void pushVoiceTask(SosMsg sosMsg);
    }

    /**
     * Ignores null and handlers that are already registered.
     */
    public void registVoiceTaskPush(VoiceHandler h) {
        if (h != null && !voiceTaskPushs.contains(h)) {
            synchronized (voiceTaskPushs) {
                voiceTaskPushs.add(h);
            }
        }
    }

    public void unRegistVoiceTaskPush(VoiceHandler h) {
        if (h != null && voiceTaskPushs.contains(h)) {
            synchronized (voiceTaskPushs) {
                voiceTaskPushs.remove(h);
            }
        }
    }

    /**
     * Copies the handlers under the lock and calls them outside it, so a handler can register or
     * unregister during the callback without a ConcurrentModificationException; an empty list
     * returns early.
     */
    public void notifyTaskPushs(SosMsg t) {
        VoiceHandler[] hs;
        synchronized (voiceTaskPushs) {
            hs = new VoiceHandler[voiceTaskPushs.size()];
            voiceTaskPushs.toArray(hs);
            if (voiceTaskPushs.isEmpty()) {
                return;
            }
        }
        for (VoiceHandler h : hs) {
            h.pushVoiceTask(t);
        }
    }

    /**
     * Chat-recording callbacks, delivered on viewHandler's thread: recording started, each volume
     * reading in decibels, a clip that rounds to zero seconds, and the finished path with its
     * length in seconds.
     */
    public interface ChatRecordingLisener {
        void recordingViewShow();

        void recordingVolume(double volume);

        void recordingTimeShort();

        void recordingFinish(String url, int duration);
    }

    private String chatPath;

    /**
     * Records one file named by voiceId in the audio folder, using the same Record loop and fos as
     * emergency recording but with no overlay, timer rotation or SCO. It sets isRecord, so
     * clearing that flag, as onDestroy does, ends the loop; Record's finally block still cancels
     * and drops the service timer.
     */
    public void H5VoiceRecord(String voiceId) {
        if (createRecorder()) {
            File file = new File(Constant.AUDIO_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = voiceId;
            String chatPath = Constant.AUDIO_DIR + fileName;
            try {
                fos = new FileOutputStream(new File(file, fileName));
                isRecord = true;
                new Thread(new Record()).start();
            } catch (Exception e) {
                showHuaweiErrorToast();
            }
        }
    }

    public void setChatRecordingLisener(ChatRecordingLisener chatRecordingLisener) {
        this.chatRecordingLisener = chatRecordingLisener;
    }

    /**
     * Stream for the current chat clip, written only by the ChatRecord thread.
     */
    private volatile FileOutputStream chatFos = null;
    /**
     * Checked when ChatRecord starts: setting it to false before the SCO callback fires makes the
     * clip thread exit without recording; startChatRecord resets it to true.
     */
    private boolean stopRecoderFlag = true;

    public void setStopFlag(boolean flag) {
        stopRecoderFlag = flag;
    }

    public boolean getStopRecoderFlag() {
        return stopRecoderFlag;
    }

    /**
     * Opens a new file named by the current millisecond time and sets isChatRecord before SCO
     * starts, then runs ChatRecord once SCO reports it has started. chatPath keeps the full path
     * later given to recordingFinish. If createRecorder fails nothing starts, and an exception
     * while opening the file is only printed.
     */
    public void startChatRecord() {
        stopRecoderFlag = true;
        if (createRecorder()) {
            File file = new File(Constant.AUDIO_DIR);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = System.currentTimeMillis() + ".mp3";
            chatPath = Constant.AUDIO_DIR + "/" + fileName;
            try {
                chatFos = new FileOutputStream(new File(file, fileName));
                isChatRecord = true;
                mAudioManager = MyApplication.getInstance().getAudioManager();
                BluetoothUtils.getInstance().startSco(this, new BluetoothUtils.OnBluetoothScoStartedListener() {
                    @Override
                    public void onBluetoothScoStarted() {
                        new Thread(new ChatRecord()).start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing isChatRecord ends the ChatRecord loop; the recorder is then stopped and released so
     * the next start creates a new one. A call made while not recording does nothing.
     */
    public void stopChatRecord() {
        if (isChatRecord) {
            isChatRecord = false;
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
            BluetoothUtils.getInstance().stopSco();
        }
    }

    /**
     * Same read-encode-write loop as Record, but it writes to chatFos and reports volume after
     * every successful write instead of every 100 ms. After the loop it measures the clip, flushes
     * and closes the file and closes the encoder, then posts END_RECORDING with the rounded
     * seconds, or REORDING_SHORT. If recording throws before the length is measured, endTime stays
     * 0 and the clip is reported as too short.
     */
    public class ChatRecord implements Runnable {
        long startTime;
        long endTime;

        public void run() {
            if (stopRecoderFlag) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                init(VoiceParameter.sampleRateInHz, 1, VoiceParameter.sampleRateInHz, 32);
                short[] buffer = new short[VoiceParameter.sampleRateInHz * 2 * 1 * 60];
                byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];

                try {
                    audioRecord.startRecording();
                    if (viewHandler != null) {
                        viewHandler.obtainMessage(START_RECORDING).sendToTarget();
                    }
                    startTime = System.currentTimeMillis();
                    ViseLog.e("start time: " + startTime);
                    while (isChatRecord) {
                        readSize = audioRecord.read(buffer, 0, bufferSizeInBytes);
                        if (AudioRecord.ERROR_INVALID_OPERATION != readSize && readSize >= 0) {
                            int encResult = encode(buffer, buffer, readSize, mp3buffer);
                            if (encResult >= 0) {
                                try {
                                    chatFos.write(mp3buffer, 0, encResult);
                                } catch (IOException e) {
                                    break;
                                } catch (NullPointerException e) {
                                    break;
                                }
                                if (chatRecordingLisener != null) {
                                    long v = 0;
                                    for (int i = 0; i < readSize; i++) {
                                        v += buffer[i] * buffer[i];
                                    }
                                    if (!String.valueOf((float) v / readSize).equals("NaN")) {
                                        double dB = 10 * Math.log10((double) v / readSize);
                                        viewHandler.obtainMessage(VOLUE_CHANGE, dB).sendToTarget();
                                    }
                                }
                                continue;
                            }
                        }
                        // a failed read or encode ends the recording
                        break;
                    }
                    ViseLog.e("end time: " + System.currentTimeMillis());
                    endTime = System.currentTimeMillis() - startTime;
                    ViseLog.e("time length: " + endTime);
                    Log.e("pansend", "停止录音。。。。。。。");
                    int outputSize = flush(mp3buffer);
                    if (outputSize != 0) {
                        try {
                            chatFos.write(mp3buffer, 0, outputSize);
                        } catch (IOException e) {

                        } catch (NullPointerException e) {

                        }
                    }
                    try {
                        chatFos.close();
                        chatFos = null;
                    } catch (IOException e) {
                    } catch (NullPointerException e) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    close();
                    isChatRecord = false;
                }
                if (viewHandler != null) {
                    // Rounds to whole seconds: 400 ms gives 0 and a too-short report, while 1600
                    // ms gives 2.
                    int chatTime = Math.round((float) endTime / 1000);
                    if (chatTime > 0) {
                        viewHandler.obtainMessage(END_RECORDING, String.valueOf(chatTime)).sendToTarget();
                    } else {
                        viewHandler.sendEmptyMessage(REORDING_SHORT);
                    }
                }
            }
        }
    }

    /**
     * Created without a looper, so it binds to the thread that constructs the service, the main
     * thread, and there turns ChatRecord's messages into ChatRecordingLisener calls. END_RECORDING
     * carries the seconds as a string, which is parsed back here; VOLUE_CHANGE carries a boxed
     * Double.
     */
    private Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECORDING:
                    if (chatRecordingLisener != null) {
                        chatRecordingLisener.recordingViewShow();
                    }
                    break;
                case END_RECORDING:
                    Log.e("endtimes", "times : " + chatPath);
                    if (!TextUtils.isEmpty(chatPath) && chatRecordingLisener != null) {
                        chatRecordingLisener.recordingFinish(chatPath, Integer.valueOf((String) msg.obj));
                    }
                    break;
                case VOLUE_CHANGE:
                    if (chatRecordingLisener != null) {
                        chatRecordingLisener.recordingVolume((Double) msg.obj);
                    }
                    break;
                case REORDING_SHORT:
                    if (chatRecordingLisener != null) {
                        chatRecordingLisener.recordingTimeShort();
                    }
                    ToastHint.getInstance().showHint("说话时间太短或两次录音间隔太短");
                    break;
            }

        }
    };
}
