/*
 * Static file helpers for extracting a name from a path or URL, deleting a file tree and checking
 * existence. They also choose a cache directory on external storage or in the internal cache, and
 * read an asset as UTF-8 text.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {


    /**
     * a/b/c.jpg中的c.jpg
     *
     * @param url URL
     * @return 文件名
     */
    public static String getFileName(String url) {
        // Input with no slash is returned unchanged; a trailing slash gives an empty name, so
        // "dir/" yields "".
        int position = url.lastIndexOf("/");
        if (position < 0) {
            return url;
        }
        return url.substring(position + 1, url.length());
    }

    /**
     * Deletes depth-first, removing children before their directory because delete fails on a
     * non-empty directory. A path that is neither a file nor a directory is ignored, and delete
     * results are not checked.
     */
    public static void RecursionDeleteFile(String pathname) {
        File file = new File(pathname);
        if (file.isFile()) {
            file.delete(); //删除文件
            return;
        } else if (file.isDirectory()) {
            File[] childFile = file.listFiles();//返回值在 IO 错误时返回Null
            if (childFile == null || childFile.length == 0) {
                file.delete();  //删除文件夹
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 判断文件是否存在
     * @param path
     * @return
     */
    public static  boolean isExists(String path){
        if (TextUtils.isEmpty(path))return false;
        File curFile = new File(path);
        return curFile.exists();
    }

    public static String getCacheFilePath(String mPath, Context context) {
        String cachePath;
        // mPath is appended as it is, so it must start with its own separator, for example
        // "/cache" under the storage root.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断外存是否挂载
            cachePath = Environment.getExternalStorageDirectory() + mPath;//创建路径
            File file = new File(cachePath);
            if (!file.isDirectory() && !file.mkdirs()) {//进行文件夹创建
                // Only the external directory is created; the internal fallback path is returned
                // without mkdirs.
                cachePath = context.getCacheDir().getPath() + mPath;//创建失败则改用缓存目录下的路径
            }
        } else {
            cachePath = context.getCacheDir().getPath() + mPath;
        }
        return cachePath;
    }

    /**
     * 读assets下的txt文件
     *
     * @param context
     * @param fileName 相对路径
     * @return 字符串
     */
    public static String readFromAssets(Context context, String fileName) {
        String result ="";
        AssetManager assetManager = context.getResources().getAssets();
        try (InputStream is = assetManager.open(fileName)) {
            // available() sizes the buffer and one read fills it. An IOException, including a
            // missing asset, leaves the result as "".
            int size = is.available();
            byte[] buffer = new byte[size];
            if (is.read(buffer) != -1) {
                result = new String(buffer, "UTF-8"); // 按UTF-8解码
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
