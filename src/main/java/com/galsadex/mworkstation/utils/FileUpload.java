/*
 * Converts images and arbitrary files into Base64 strings. The two Bitmap2StrByBase64 overloads
 * first re-encode a bitmap as JPEG at quality 90. file2StrByBase64 encodes the raw file bytes
 * unchanged. All three use Base64.DEFAULT, which breaks the output into lines.
 */
package com.galsadex.mworkstation.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUpload {

    public static String Bitmap2StrByBase64(File file) {
        String absolutePath = file.getAbsolutePath();
        Bitmap bit = null;
        try {
            // decodeFile returns null for a missing or undecodable file, which leads to the
            // empty-string result below.
            bit = BitmapFactory.decodeFile(absolutePath);
        } catch (Exception e) {
            Log.e("FileUpload", e.toString());
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // "" is the result whenever there is no bitmap, whereas file2StrByBase64 uses null for
        // failure.
        String result = "";
        if (bit != null) {
            bit.compress(Bitmap.CompressFormat.JPEG, 90, bos);//参数100表示不压缩
            byte[] bytes = bos.toByteArray();
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return result;
    }



    public static String Bitmap2StrByBase64(Bitmap bit) {

        // Same encoding as the File overload; a null bitmap gives "".
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String result = "";
        if (bit != null) {
            bit.compress(Bitmap.CompressFormat.JPEG, 90, bos);//参数100表示不压缩
            byte[] bytes = bos.toByteArray();
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return result;
    }


    /**
     * 把文件内容转为Base64字符串
     *
     * @param filePath
     * @return 不是文件或读取失败时返回null
     */
    public  static String file2StrByBase64(String filePath) {
        File file = new File(filePath);
        String strResult = null;
        if(file.exists() && file.isFile()) {
            byte[] buffer = null;
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                byte[] buff = new byte[1024];
                int len = 0;
                while( ( len = bis.read(buff) ) != -1 ) {
                    baos.write(buff, 0, len);
                }
                // buffer stays null if reading threw, so no partial data is encoded.
                buffer = baos.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // Runs whether or not reading failed; a failure while closing is only printed.
                try {
                    baos.close();
                    if (bis != null) {
                        bis.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                strResult = Base64.encodeToString(buffer, Base64.DEFAULT);
            }
        }

        return strResult;
    }
}
