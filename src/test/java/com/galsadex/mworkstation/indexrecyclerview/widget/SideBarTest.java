/*
 * Checks SideBar's touch handling with a bar laid out at 270 px high, so each letter owns a 10 px
 * band. The letter under the finger is reported to the listener and written into the dialog
 * TextView, which is shown while touching and hidden when the touch ends. Moves within the same
 * band or below the bar report nothing new.
 */
package com.galsadex.mworkstation.indexrecyclerview.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class SideBarTest {

    @Test
    public void touchPicksTheLetterUnderTheFingerAndShowsItInTheDialog() {
        Application context = RuntimeEnvironment.getApplication();
        SideBar sideBar = new SideBar(context, null);
        sideBar.layout(0, 0, 30, 270); // 27 letters of 10 px
        TextView dialog = new TextView(context);
        sideBar.setTextView(dialog);
        final List<String> letters = new ArrayList<>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        // y 5 and y 8 both fall in the first band, so A is reported once; 15 is in the second
        // band, B; 265 is in the last band, #.
        touch(sideBar, MotionEvent.ACTION_DOWN, 5);
        touch(sideBar, MotionEvent.ACTION_MOVE, 8);
        touch(sideBar, MotionEvent.ACTION_MOVE, 15);
        touch(sideBar, MotionEvent.ACTION_MOVE, 265);
        assertEquals("#", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // y 300 lies below the bar and reports no letter, and ACTION_UP leaves the dialog
        // INVISIBLE.
        touch(sideBar, MotionEvent.ACTION_MOVE, 300);
        touch(sideBar, MotionEvent.ACTION_UP, 300);

        assertEquals("[A, B, #]", letters.toString());
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    /**
     * Builds a single-pointer event at x 10 and the given y and passes it straight to
     * onTouchEvent, without dispatching through a parent.
     */
    private static void touch(View view, int action, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }
}
