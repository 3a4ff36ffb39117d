/*
 * Callback for reporting a progress count against a total, plus a done flag.
 */
package com.galsadex.mworkstation.http;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
