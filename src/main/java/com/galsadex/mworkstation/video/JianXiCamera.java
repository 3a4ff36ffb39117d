/*
 * Holds the static video cache directory. setVideoCachePath must be called before initialize,
 * which creates that directory and otherwise throws NullPointerException from new File(null).
 */
package com.galsadex.mworkstation.video;

import java.io.File;

/**
 * 小视频的全局设置：录制文件的缓存目录
 */
public class JianXiCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    /**
     * 建好缓存目录；录制用系统的 Camera 与 MediaRecorder，不需要调试开关和日志目录
     */
    public static void initialize(boolean isDebug, String logPath) {
        new File(sVideoCachePath).mkdirs();
    }
}
