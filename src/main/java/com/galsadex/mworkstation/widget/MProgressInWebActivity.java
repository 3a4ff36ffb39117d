/*
 * Drives the same progress panels as MProgressDialog, but inside a view tree the caller already
 * holds instead of in its own Dialog. Showing and hiding are done only by toggling visibility.
 * show() and dismiss() both reset the image to the first volume level, and isShowing() reports
 * true while either panel is visible.
 */
package com.galsadex.mworkstation.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class MProgressInWebActivity {

    private ImageView loadingImage;
    private LinearLayout layout_1, layout;
    private TextView progress_text, progress_message;

    /**
     * v must contain all five ids; findViewById returns null for a missing one, and the first
     * method that touches that view then throws NullPointerException.
     */
    public MProgressInWebActivity(View v) {
        loadingImage = (ImageView) v.findViewById(R.id.progress_view);
        layout_1 = (LinearLayout) v.findViewById(R.id.progress_layout_1);
        layout = (LinearLayout) v.findViewById(R.id.progress_layout);
        progress_text = (TextView) v.findViewById(R.id.progress_text);
        progress_message = (TextView) v.findViewById(R.id.progress_message);
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        progress_message.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.volunms_1);
        layout_1.setVisibility(View.GONE);
    }

    /**
     * Swaps to layout_1 with the number as plain text; isShowing() stays true because layout_1 is
     * now visible.
     */
    public void setProgressMessage(int progress) {
        layout.setVisibility(View.GONE);
        layout_1.setVisibility(View.VISIBLE);
        progress_text.setText(String.valueOf(progress));
    }

    /**
     * Leaves the loading panel visible without its image, so isShowing() still returns true until
     * dismiss() is called.
     */
    public void setCloseMessage() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        layout_1.setVisibility(View.GONE);
    }

    /**
     * Each band runs from just above the last one's top, so a value such as 35.5 falls in the next
     * band; any value outside 0 to 70 shows the loudest image.
     */
    public void volunmAnimation(double nosie) {
        // NaN fails every comparison and ends in the last branch with volunms_7; 45.0 shows
        // volunms_4.
        if (nosie >= 0 && nosie <= 30) {
            loadingImage.setImageResource(R.mipmap.volunms_1);
        } else if (nosie > 30 && nosie <= 35) {
            loadingImage.setImageResource(R.mipmap.volunms_2);
        } else if (nosie > 35 && nosie <= 40) {
            loadingImage.setImageResource(R.mipmap.volunms_3);
        } else if (nosie > 40 && nosie <= 55) {
            loadingImage.setImageResource(R.mipmap.volunms_4);
        } else if (nosie > 55 && nosie <= 60) {
            loadingImage.setImageResource(R.mipmap.volunms_5);
        } else if (nosie > 60 && nosie <= 70) {
            loadingImage.setImageResource(R.mipmap.volunms_6);
        } else {
            loadingImage.setImageResource(R.mipmap.volunms_7);
        }
    }

    public void setAnimation(int db) {
        // Below 3, negatives included, gives volunms_1, each step from 3 to 7 moves up one image,
        // and 8 or more gives volunms_7; for example 6 shows volunms_5.
        if (db < 3) {
            loadingImage.setImageResource(R.mipmap.volunms_1);
        } else if (db < 4) {
            loadingImage.setImageResource(R.mipmap.volunms_2);
        } else if (db < 5) {
            loadingImage.setImageResource(R.mipmap.volunms_3);
        } else if (db < 6) {
            loadingImage.setImageResource(R.mipmap.volunms_4);
        } else if (db < 7) {
            loadingImage.setImageResource(R.mipmap.volunms_5);
        } else if (db < 8) {
            loadingImage.setImageResource(R.mipmap.volunms_6);
        } else {
            loadingImage.setImageResource(R.mipmap.volunms_7);
        }
    }

    /**
     * Hides both panels and the message and puts the first image back, so a later isShowing()
     * returns false and nothing from the last session stays on screen.
     */
    public void dismiss() {
        layout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        progress_message.setVisibility(View.GONE);
        loadingImage.setImageResource(R.mipmap.volunms_1);
        layout_1.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        // Visibility is the only state kept, so this reads the two panels rather than any flag.
        if (layout.getVisibility() == View.VISIBLE
                || layout_1.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
}
