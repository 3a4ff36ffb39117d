/*
 * Holds the file path of one captured or picked image, as reported by TakePhotoImpl.
 */
package com.galsadex.mworkstation.takephoto.model;

/**
 * 取得的一张图片
 */
public class TImage {
    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
