/*
 * Serializable so the recorder screen can receive it as an intent extra; values are set only
 * through Buidler.
 */
package com.galsadex.mworkstation.video.model;

import java.io.Serializable;

/**
 * 小视频录制参数；宽为 0 时按高选相机支持的尺寸，时长单位毫秒，封面取第 captureThumbnailsTime 秒
 */
public class MediaRecorderConfig implements Serializable {
    /**
     * Unset fields keep the Java defaults, false and 0, so a width left unset makes size matching
     * use the height alone.
     */
    private boolean fullScreen;
    private int smallVideoWidth;
    private int smallVideoHeight;
    /**
     * Passed directly to MediaRecorder.setMaxDuration and compared with part durations, both in
     * milliseconds.
     */
    private int recordTimeMax;
    private int recordTimeMin;
    private int maxFrameRate;
    /**
     * Given to setVideoEncodingBitRate, which takes bits per second.
     */
    private int videoBitrate;
    /**
     * In seconds; the recorder multiplies it by 1,000,000 to get microseconds for the cover frame.
     */
    private int captureThumbnailsTime;

    public boolean getFullScreen() {
        return fullScreen;
    }

    public int getSmallVideoWidth() {
        return smallVideoWidth;
    }

    public int getSmallVideoHeight() {
        return smallVideoHeight;
    }

    public int getRecordTimeMax() {
        return recordTimeMax;
    }

    public int getRecordTimeMin() {
        return recordTimeMin;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public static class Buidler {
        /**
         * Each setter writes into this one instance and build returns it, so setter calls after
         * build still change the built config, and two builds return the same object.
         */
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        public Buidler fullScreen(boolean fullScreen) {
            config.fullScreen = fullScreen;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            config.smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            config.smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            config.recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            config.recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int frameRate) {
            config.maxFrameRate = frameRate;
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            config.videoBitrate = bitrate;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            config.captureThumbnailsTime = seconds;
            return this;
        }

        public MediaRecorderConfig build() {
            return config;
        }
    }
}
