/*
 * Runs asynchronous HTTP GETs, form POSTs and file downloads through OkHttp, and hands each
 * outcome to a ResultCallback on the main thread. Every public call builds a Request and passes it
 * to enqueue, which handles the response in one of two ways. With no target file, the body is read
 * as text and either returned unchanged (when the callback's type argument is String) or parsed by
 * Gson into that type. With a target file, the body is streamed to disk and the file's absolute
 * path is returned. deliver then posts the result or the error to the main looper; the single
 * shared instance owns two clients that differ only in read timeout.
 */
package com.galsadex.mworkstation.http;

import android.os.Handler;
import android.os.Looper;

import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.utils.FileUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 异步网络请求：结果在主线程回调，json 按回调的泛型类型用 Gson 解析（String 类型原样返回），
 * 下载的结果是保存的文件路径。
 */
public class OkHttpClientManager {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * create only one instance.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * A clone of mOkHttpClient with a 60-second read timeout, so the longer timeout applies only
     * to the requests postAsyn sends with isList true.
     */
    private final OkHttpClient mListClient;
    /**
     * OkHttp calls back on its own worker threads; deliver posts through this handler so that
     * every ResultCallback method runs on the UI thread.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private OkHttpClientManager() {
        mListClient = mOkHttpClient.clone();
        mListClient.setReadTimeout(60, TimeUnit.SECONDS);
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public void getAsyn(String url, ResultCallback callback) {
        enqueue(mOkHttpClient, new Request.Builder().url(url).build(), callback, null);
    }

    public void getAsyn(String url, Map<String, String> params, ResultCallback callback) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        getAsyn(builder.build().toString(), callback);
    }

    /**
     * 表单 POST；null 值的参数不发送。isList：长列表（急救、消息列表）的读取超时放宽到 60 秒。
     */
    public void postAsyn(String url, ResultCallback callback, Map<String, String> params, boolean isList) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        enqueue(isList ? mListClient : mOkHttpClient, new Request.Builder().url(url).post(form.build()).build(), callback, null);
    }

    /**
     * 下载到 destDir 下与 url 同名的文件；callback 可为 null。
     */
    public void downloadAsyn(String url, String destDir, ResultCallback callback) {
        // Passing a file makes enqueue save the body instead of parsing it; the file name comes
        // from FileUtils.getFileName(url) and sits inside destDir.
        enqueue(mOkHttpClient, new Request.Builder().url(url).build(), callback, new File(destDir, FileUtils.getFileName(url)));
    }

    public void downloadMp3Asyn(Mp3 mp3, String destDir, ResultCallback callback) {
        // The entity holds a path relative to NetConfig.getBasePath(), which is prepended to form
        // the full URL.
        downloadMedia(NetConfig.getBasePath() + mp3.getUrl(), destDir, callback, mp3, null);
    }

    public void downloadMp4Async(Mp4 mp4, String destDir, ResultCallback callback) {
        downloadMedia(NetConfig.getBasePath() + mp4.getMp4url(), destDir, callback, null, mp4);
    }

    /**
     * 下载语音或视频，成功后记下它的本地路径。
     */
    private void downloadMedia(String url, String destDir, final ResultCallback callback, final Mp3 mp3, final Mp4 mp4) {
        // Unlike downloadAsyn, this wrapper calls callback directly, so callback must not be null
        // here.
        downloadAsyn(url, destDir, new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                callback.onError(request, e);
            }

            @Override
            public void onResponse(String response) {
                // Exactly one of mp3 and mp4 is non-null, since each public caller passes only its
                // own entity.
                if (mp3 != null) {
                    mp3.setLocalUrl(response);
                } else {
                    mp4.setLocalPath(response);
                }
                callback.onResponse(response);
            }
        });
    }

    private void enqueue(OkHttpClient client, final Request request, final ResultCallback callback, final File file) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                deliver(callback, request, e, null);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx response has its body closed to release the connection, then
                    // becomes IOException("HTTP 404") (for a 404) and reaches onError through the
                    // catch below.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("HTTP " + response.code());
                    }
                    if (file == null) {
                        String body = response.body().string();
                        // A Gson parse failure throws here and is delivered as an error, not as a
                        // null result.
                        deliver(callback, request, null, callback.mType == String.class ? body : mGson.fromJson(body, callback.mType));
                    } else {
                        save(response.body().byteStream(), file);
                        deliver(callback, request, null, file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    deliver(callback, request, e, null);
                }
            }
        });
    }

    private static void save(InputStream in, File file) throws IOException {
        // Creates destDir when it is missing; the result is ignored, so a directory that already
        // exists is fine.
        file.getParentFile().mkdirs();
        // try-with-resources closes both the response stream and the file, even when a read or
        // write throws part way.
        try (InputStream is = in; OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        }
    }

    private void deliver(final ResultCallback callback, final Request request, final Exception e, final Object result) {
        // A null callback is allowed (downloadAsyn accepts one) and means the outcome is dropped.
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(request, e);
                } else {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * Must be subclassed with a concrete type argument, typically as an anonymous class such as
     * new ResultCallback<User>() {...}, because the constructor reads that argument at runtime.
     */
    public static abstract class ResultCallback<T> {
        final Type mType;

        public ResultCallback() {
            // For new ResultCallback<String>() {...}, the generic superclass is
            // ResultCallback<String>, so mType is String.class and enqueue returns the body
            // unparsed; the subclass must name the type argument directly for this cast to
            // succeed.
            mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
