/*
 * Encodes JSON text with a Chinese name as a 240 by 240 QR code and paints it into the luminance
 * plane of a preview-sized frame. It checks that CodeUtils.decode returns the same text for that
 * frame and null for a frame of zeros.
 */
package com.galsadex.mworkstation.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class CodeUtilsTest {

    @Test
    public void decodesAQrCodeInAPreviewFrameAndNothingInABlankOne() throws Exception {
        String text = "{\"ip\":\"server.example\",\"port\":\"80\",\"name\":\"急救\"}";
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // 240 × 240 × 3 / 2 = 86400 bytes: a 57600-byte Y plane followed by 28800 bytes of 4:2:0
        // chroma. Only the Y plane is filled.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // y * 240 + x addresses row y, column x of the Y plane; dark modules get luminance
                // 0 and light ones 255.
                frame[y * 240 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        assertEquals(text, CodeUtils.decode(frame, 240, 240));
        assertNull(CodeUtils.decode(new byte[240 * 240 * 3 / 2], 240, 240));
    }
}
