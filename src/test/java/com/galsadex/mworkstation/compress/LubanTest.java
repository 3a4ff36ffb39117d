/*
 * Checks Luban's sample-size rule directly and then a full compression run on a real file. The run
 * writes a 4000 by 3000 JPEG into the cache directory, launches the builder, and receives the
 * output through OnCompressListener. Because launch does not finish on the test thread, the loop
 * alternates sleeps with draining the main looper until onSuccess stores the file or 100 rounds
 * pass, then reads only the output's bounds.
 */
package com.galsadex.mworkstation.compress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class LubanTest {

    @Test
    public void samplesByTheLongSideAndTheShape() {
        // near-square: 1 / 2 / 4 by the long side, either orientation
        assertEquals(1, Luban.computeSize(1080, 1440));
        assertEquals(2, Luban.computeSize(4000, 3000));
        assertEquals(4, Luban.computeSize(6000, 8000));
        // A very large near-square photo gets 9, so the size is not limited to the 1, 2 and 4
        // steps named above.
        assertEquals(9, Luban.computeSize(9000, 12000));
        // 16:9 and a little narrower: long side / 1280
        assertEquals(3, Luban.computeSize(2160, 3840));
        // long strips: long side over 1280 / shape, rounded up (12000 / 5120)
        assertEquals(3, Luban.computeSize(3000, 12000));
    }

    @Test
    public void writesTheSampledJpegAndReportsItOnTheMainThread() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // computeSize gives 2 for a 4000 by 3000 image, which is why the expected output is
            // 2000 by 1500.
            Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final File[] result = new File[1];
        Luban.with(RuntimeEnvironment.getApplication()).load(photo).setCompressListener(new OnCompressListener() {
            public void onStart() { }
            public void onSuccess(File file) { result[0] = file; }
            public void onError(Throwable e) { throw new AssertionError(e); }
        }).launch();
        // At most 100 rounds of 50 ms, about five seconds, before the assertions run.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result[0].getPath(), options);
        assertEquals(2000, options.outWidth);
        assertEquals(1500, options.outHeight);
    }
}
