/*
 * Compresses one image file on a background thread and reports the outcome on the main thread. A
 * caller chains with, load and setCompressListener, then calls launch. load and
 * setCompressListener must come before launch, because launch calls the listener at once and
 * compress reads the file. compress reads only the image bounds first, picks a sample size with
 * computeSize, decodes at that size and writes a JPEG at quality 60 into a cache subfolder.
 */
package com.galsadex.mworkstation.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 发送前压缩图片：按边长和宽高比算采样率，JPEG 质量 60，写到缓存目录 luban_disk_cache；
 * 在后台线程压缩，回调在主线程
 */
public class Luban {
    private final Context context;
    private File file;
    private OnCompressListener listener;
    /**
     * Bound to the main looper, so onSuccess and onError run on the main thread no matter which
     * thread did the work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        // onStart runs on the thread that called launch, before the worker thread starts.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from compress, including an undecodable file or a failed
                    // write, goes to onError instead of onSuccess.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private File compress() throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels, so sizing a
        // huge image costs no memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = computeSize(options.outWidth, options.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // decodeFile returns null for data it cannot decode; throwing here sends that case to
        // onError.
        if (bitmap == null) {
            throw new IOException("不能解码的图片: " + file);
        }
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        // The name starts with the current time in milliseconds, and createTempFile adds a unique
        // suffix and creates a new file, so two compressions in the same millisecond do not
        // overwrite each other.
        File out = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        }
        // The bitmap is freed once written, because only the file is returned.
        bitmap.recycle();
        return out;
    }

    /**
     * 采样率：宽高比在 (0.5625, 1] 的按长边 1664 / 4990 / 10240 分为 1 / 2 / 4，更长的为长边 / 1280；
     * 在 (0.5, 0.5625] 的为长边 / 1280；更窄的为 长边 / (1280 / 宽高比) 向上取整；至少为 1
     */
    static int computeSize(int width, int height) {
        // Odd sides are rounded up to even first, so 1081 x 1921 is measured as 1082 x 1922.
        width = width % 2 == 1 ? width + 1 : width;
        height = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(width, height);
        double scale = (double) Math.min(width, height) / longSide;
        // Example: 3000 x 4000 gives scale 0.75 and long side 4000, which lies in [1664, 4990), so
        // the sample size is 2.
        if (scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                return 4;
            }
            // Example: a long side of 12800 at a near-square ratio gives 12800 / 1280 = 10.
            return longSide / 1280;
        } else if (scale > 0.5) {
            return Math.max(1, longSide / 1280);
        }
        // Example: 1000 x 3000 gives scale 1/3, so 3000 / 3840 = 0.78, which rounds up to 1.
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }
}
