/*
 * Callback pair for an MP4 download: saved path on success, exception on failure.
 */
package com.galsadex.mworkstation.activity.chat;

public interface OnMp4DownloadListener {
    void onMp4DownloadSuccess(String path);

    void onMp4DownloadFailed(Exception e);
}
