/*
 * Decodes barcodes from camera preview frames with zxing. A frame's luminance plane is read as
 * given and, if nothing is found, read again after turning it a quarter turn.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.Map;

/**
 * 二维码、条码解码（zxing core）
 */
public class CodeUtils {

    /**
     * A single shared, unmodifiable hint map telling zxing to read byte content as UTF-8.
     */
    private static final Map<DecodeHintType, Object> HINTS = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8");

    /**
     * 解一帧相机预览（NV21，前 width * height 字节是亮度），解不出返回 null
     */
    public static String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
        } catch (NotFoundException e) {
            // The rotated buffer is height pixels wide and width pixels tall, so the dimensions
            // swap in the second source.
            source = new PlanarYUVLuminanceSource(rotateLuminance(data, width, height), height, width, 0, 0, height, width, false);
            try {
                return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
            } catch (NotFoundException e2) {
                return null;
            }
        }
    }

    private static byte[] rotateLuminance(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Turns the image clockwise: pixel (x, y) lands in row x, column height-1-y. With
                // width 4 and height 2, (0,0) goes to index 1 and (0,1) to index 0.
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }

    /**
     * 扫码或手动输入的结果
     */
    public interface AnalyzeCallback1 {
        void onAnalyzeSuccess(Bitmap mBitmap, String result, int scanMode);

        void onAnalyzeFailed();
    }
}
