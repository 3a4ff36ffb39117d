/*
 * Records one clip with the legacy Camera and MediaRecorder APIs. The camera opens and previews
 * when the surface is created and is released when the surface is destroyed, and one button
 * toggles between startRecord and stopRecord depending on whether mRecorder exists. Each recording
 * writes one MediaObject part, and the part's start and end times give its duration. stopRecord
 * then deletes failed or short clips, or writes a JPEG cover and passes the path, size and
 * duration to VideoPlayerActivity.
 */
package com.galsadex.mworkstation.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.video.model.MediaObject;
import com.galsadex.mworkstation.video.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 录小视频：点一下开始，再点一下或到最长时长结束；够最短时长的交给 VideoPlayerActivity 预览并发送到急救群
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback {

    private MediaRecorderConfig mConfig;
    private long mMeId;
    private MediaObject mMediaObject;
    /**
     * Set in startRecord and read by the ticker and by stopRecorder, so both may run only after
     * startRecord.
     */
    private MediaObject.MediaPart mPart;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Chosen in startRecord; its width and height are reported swapped to the player.
     */
    private Camera.Size mVideoSize;
    private MediaRecorder mRecorder;
    private TextView mTime;
    private final Handler mHandler = new Handler();
    /**
     * Redraws the elapsed whole seconds once a second while recording; for example, 3,500 ms since
     * the part started shows 3".
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            mTime.setText((System.currentTimeMillis() - mPart.startTime) / 1000 + "\"");
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The config travels as a Serializable extra, and meId is forwarded unchanged to the player.
     */
    public static void goSmallVideoRecorder(Activity activity, MediaRecorderConfig config, long meId) {
        activity.startActivity(new Intent(activity, MediaRecorderActivity.class).putExtra("config", config).putExtra("meId", meId));
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_media_recorder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (MediaRecorderConfig) getIntent().getSerializableExtra("config");
        mMeId = getIntent().getLongExtra("meId", 0);
        mMediaObject = new MediaObject(JianXiCamera.getVideoCachePath(), String.valueOf(System.currentTimeMillis()));
        mTime = (TextView) findViewById(R.id.record_time);
        SurfaceView preview = (SurfaceView) findViewById(R.id.record_preview);
        // Outside full-screen mode, the preview height is set equal to the screen width.
        if (!mConfig.getFullScreen()) {
            preview.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        }
        preview.getHolder().addCallback(this);
        findViewById(R.id.record_controller).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRecorder is set only between startRecord and stopRecorder, so it doubles as the
                // recording flag.
                if (mRecorder == null) {
                    startRecord();
                } else {
                    stopRecord();
                }
            }
        });
        findViewById(R.id.record_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        try {
            mCamera = Camera.open();
            // Rotates the preview 90 degrees for portrait display; the recorder gets the matching
            // orientation hint in startRecord.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            ToastHint.getInstance().showHint("打开相机失败");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRecorder != null) {
            // Stopping here bypasses stopRecord, so a recording cut off by the surface going away
            // is neither checked nor forwarded, and its file stays in the cache directory.
            stopRecorder();
        }
        if (mCamera != null) {
            // The camera is released so that the next surfaceCreated, or another app, can open it
            // again.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 选相机支持的、最接近配置宽高的尺寸（宽为 0 时只看高）
     */
    private Camera.Size chooseVideoSize() {
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        // Falls back to preview sizes when the camera reports no separate video sizes, in which
        // case getSupportedVideoSizes returns null.
        for (Camera.Size size : parameters.getSupportedVideoSizes() != null ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes()) {
            // Sums the absolute differences. For example, with a target height of 480 and width 0,
            // 640x480 scores 0 and 1280x720 scores 240, so 640x480 wins; on a tie the earlier size
            // is kept.
            int diff = Math.abs(size.height - mConfig.getSmallVideoHeight())
                    + (mConfig.getSmallVideoWidth() > 0 ? Math.abs(size.width - mConfig.getSmallVideoWidth()) : 0);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void startRecord() {
        if (mCamera == null) {
            return;
        }
        // Each recording picks a size and gets a fresh part; buildMediaPart stamps the start time
        // here, so the measured duration includes recorder setup.
        mVideoSize = chooseVideoSize();
        mPart = mMediaObject.buildMediaPart();
        // The camera must be unlocked before MediaRecorder.setCamera and locked again after the
        // recorder is released, which stopRecorder does.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setCamera(mCamera);
            mRecorder.setOrientationHint(90);
            // MediaRecorder needs this order: sources, then output format, then size, rate,
            // bitrate and encoders, then output file, prepare and start. Moving a setter across
            // these stages throws IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoSize(mVideoSize.width, mVideoSize.height);
            mRecorder.setVideoFrameRate(mConfig.getMaxFrameRate());
            mRecorder.setVideoEncodingBitRate(mConfig.getVideoBitrate());
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The limit is in milliseconds, as in the config; when it is reached, the info
            // listener runs stopRecord just as a second tap would.
            mRecorder.setMaxDuration(mConfig.getRecordTimeMax());
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecord();
                    }
                }
            });
            mRecorder.setOutputFile(mPart.mediaPath);
            mRecorder.setPreviewDisplay(mHolder.getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // On failure, stopRecorder still releases the recorder, clears mRecorder and locks the
            // camera again; its stop() call throws and is caught, so the next tap starts afresh.
            stopRecorder();
            ToastHint.getInstance().showHint("录制失败");
            return;
        }
        // The ticker starts only after a successful start.
        mHandler.post(mTicker);
    }

    /**
     * 停止录制；返回是否录到了数据
     */
    private boolean stopRecorder() {
        // Removing the ticker first stops the time label as soon as recording stops.
        mHandler.removeCallbacks(mTicker);
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
            // example right after start; that is reported as false.
            mRecorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
        // endTime is set even on failure, so getDuration has both ends for the caller.
        mPart.endTime = System.currentTimeMillis();
        return recorded;
    }

    private void stopRecord() {
        // A clip that failed to stop, or is shorter than recordTimeMin milliseconds, is deleted:
        // for example, a 900 ms part with a 1,000 ms minimum.
        if (!stopRecorder() || mPart.getDuration() < mConfig.getRecordTimeMin()) {
            new File(mPart.mediaPath).delete();
            mTime.setText("");
            ToastHint.getInstance().showHint("录制时间太短");
            return;
        }
        String thumb = mMediaObject.getOutputVideoThumbPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Any failure here leaves thumb empty and the clip is still forwarded; a null frame makes
        // compress throw, which also lands in this catch.
        try (OutputStream out = new FileOutputStream(thumb)) {
            retriever.setDataSource(mPart.mediaPath);
            // getFrameAtTime takes microseconds, so a setting of 1 second becomes 1,000,000 µs.
            Bitmap frame = retriever.getFrameAtTime(mConfig.getCaptureThumbnailsTime() * 1000000L);
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            thumb = "";
        } finally {
            try {
                // release is guarded on its own so that a failure there can't stop the player from
                // opening.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // 竖着录（旋转 90 度），显示时宽高对调
        startActivity(new Intent(this, VideoPlayerActivity.class)
                .putExtra("isFromRecord", true)
                .putExtra("meId", mMeId)
                .putExtra("path", mPart.mediaPath)
                .putExtra("thumb", thumb)
                .putExtra("duration", String.valueOf(mPart.getDuration() / 1000))
                .putExtra("width", String.valueOf(mVideoSize.height))
                .putExtra("height", String.valueOf(mVideoSize.width)));
        // Finishing destroys the surface, and its surfaceDestroyed callback then releases the
        // camera.
        finish();
    }
}
