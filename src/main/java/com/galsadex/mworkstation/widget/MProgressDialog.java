/*
 * Wraps a plain Dialog around a progress layout that switches between a loading panel with a
 * volume image and a panel holding a numeric progress value. show() resets the dialog to the
 * loading panel with the first volume image and opens it. setProgressMessage and setCloseMessage
 * then swap panels on the open dialog, and the two animation methods map a level onto one of seven
 * images.
 */
package com.galsadex.mworkstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class MProgressDialog {

    /**
     * Looked up once in the constructor and reused by every call, so all methods act on the single
     * inflated layout.
     */
    private ImageView loadingImage;
    private Dialog mDialog;
    private LinearLayout layout_1, layout;
    private TextView progress_text, progress_message;

    public MProgressDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        loadingImage = (ImageView) v.findViewById(R.id.progress_view);
        layout_1 = (LinearLayout) v.findViewById(R.id.progress_layout_1);
        layout = (LinearLayout) v.findViewById(R.id.progress_layout);
        progress_text = (TextView) v.findViewById(R.id.progress_text);
        progress_message = (TextView) v.findViewById(R.id.progress_message);
        // Starts non-cancelable by back press or outside touch, so it closes only through
        // dismiss() unless setCanceledOnTouchOutside(true) is called later.
        mDialog = new Dialog(context, R.style.dialog_1);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(v);
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        progress_message.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.volunms_1);
        layout_1.setVisibility(View.GONE);
        mDialog.show();
    }

    /**
     * Hides the loading panel and shows layout_1 with the value as plain text, so 42 shows "42"
     * with no range check or suffix.
     */
    public void setProgressMessage(int progress) {
        layout.setVisibility(View.GONE);
        layout_1.setVisibility(View.VISIBLE);
        progress_text.setText(String.valueOf(progress));
    }

    /**
     * Brings the loading panel back without its image and hides layout_1 again.
     */
    public void setCloseMessage() {
        layout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        layout_1.setVisibility(View.GONE);
    }

    public void setCanceledOnTouchOutside(boolean bool) {
        mDialog.setCanceledOnTouchOutside(bool);
    }

    /**
     * The ranges are checked against a double, so each band starts just above the top of the one
     * before it; anything below 0 or above 70 falls through to the loudest image.
     */
    public void volunmAnimation(double nosie) {
        // NaN fails every comparison and so also gets volunms_7; 45.0 lands in the band above 40
        // up to 55 and shows volunms_4.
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

    /**
     * Integer steps of one: below 3, negatives included, shows volunms_1; 3 through 7 map to
     * volunms_2 through volunms_6; and 8 or more shows volunms_7, so 5 gives volunms_4.
     */
    public void setAnimation(int db) {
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

    public void dismiss() {
        // The isShowing check makes repeated calls, or a call before show(), do nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
