/*
 * Names the files of one recording from a directory and a key: the video at key.mp4 and the cover
 * at key.jpg.
 */
package com.galsadex.mworkstation.video.model;

import java.io.File;

/**
 * 一次小视频录制：输出目录下的 key.mp4 与封面 key.jpg
 */
public class MediaObject {
    private final String outputPath;

    public MediaObject(String directory, String key) {
        // Creates the directory up front so the recorder and the thumbnail writer can open files
        // in it.
        new File(directory).mkdirs();
        outputPath = new File(directory, key).getPath();
    }

    public String getOutputVideoThumbPath() {
        return outputPath + ".jpg";
    }

    /**
     * Every part of one object shares the same .mp4 path, so a second part overwrites the first.
     */
    public MediaPart buildMediaPart() {
        MediaPart part = new MediaPart();
        part.mediaPath = outputPath + ".mp4";
        part.startTime = System.currentTimeMillis();
        return part;
    }

    /**
     * 录下的一段
     */
    public static class MediaPart {
        public String mediaPath;
        public long startTime;
        public long endTime;

        public int getDuration() {
            // Returns milliseconds; until endTime is set it is 0, which makes the result negative.
            return (int) (endTime - startTime);
        }
    }
}
