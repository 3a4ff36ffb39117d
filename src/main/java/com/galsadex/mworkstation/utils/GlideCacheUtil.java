/*
 * Clears Glide's disk cache synchronously on the calling thread, then posts the memory-cache clear
 * to the main looper.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Glide 图片缓存清理
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 清除磁盘和内存缓存；须在子线程调用（磁盘缓存只能在子线程清，内存缓存转到主线程清）
     */
    public void clearImageAllCache(final Context context) {
        Glide.get(context).clearDiskCache();
        // The method returns before the posted clearMemory runs, so the memory cache can still
        // hold images right after the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
    }
}
