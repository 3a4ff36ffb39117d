/*
 * Inflates every layout file of the app's own res/layout directory under AppTheme, and fails with
 * one line per layout that threw.
 */
package com.galsadex.mworkstation;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class LayoutsTest {

    /**
     * Inflates each of the app's own layouts (the R.layout fields with a file in src/main/res/layout;
     * R.layout also holds the support libraries' layouts) under the app theme.
     */
    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme wrapper makes themed attributes in the layouts resolve as they do in the app.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the directory the tests run in.
        File dir = new File("../src/main/res/layout");
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            if (!new File(dir, field.getName() + ".xml").exists()) {
                continue;
            }
            try {
                // A throwaway parent with attachToRoot false lets the root's layout parameters
                // resolve without attaching the view.
                inflater.inflate(field.getInt(null), new FrameLayout(context), false);
                inflated++;
            } catch (Throwable e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // The count must equal the directory's file count, so a file there without a matching
        // R.layout field, or one that is not a layout, fails the test too.
        assertTrue(String.join("\n", failed), failed.isEmpty() && inflated == dir.list().length);
    }
}
