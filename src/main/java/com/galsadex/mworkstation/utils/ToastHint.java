package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galsadex.mworkstation.MyApplication;

import java.util.LinkedList;

/**
 * Process-wide toast helper that keeps the last 5 hints, newest first. mPos is the browsing cursor
 * and is reset to 0 whenever a new hint is shown.
 */
public class ToastHint {
    public static final int LONG_DURATION = 2;
    // Singleton.
    private static ToastHint sMe = null;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] INSTANCE_LOCK = new byte[0];

    private static final int MAX_HISTORY_HINT_NUMBER = 5;

    // Members
    private Context mContext;
    private LinkedList<Hint> mHistoryHints = new LinkedList<>();
    private int mPos = 0;

    private ToastHint(Context context) {
        mContext = context;
    }

    public static ToastHint getInstance() {
        // Locks on every call, not only the first, so the instance check is always done under the
        // lock.
        synchronized (INSTANCE_LOCK) {
            if (sMe == null) {
                sMe = new ToastHint(MyApplication.getInstance().getApplicationContext());
            }
        }
        return sMe;
    }

    /**
     * Show hint on the screen, posted to the UI thread.
     *
     * @param hint hint to be shown
     */
    public void showHint(final String hint) {
        UIThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                showHint(hint, Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Must run on the UI thread. It shows the toast and also records the hint, so reShowHint adds
     * the replayed hint as a new entry.
     */
    public void showHint(String hint, int duration) {
        showToast(hint, duration);
        // Drops the oldest entry first, so the history never holds more than 5 hints.
        if (mHistoryHints.size() >= MAX_HISTORY_HINT_NUMBER) {
            mHistoryHints.removeLast();
        }
        Hint h = new Hint();
        h.hint = hint;
        h.duration = duration;
        mHistoryHints.addFirst(h);
        mPos = 0;

    }

    public void reShowHint() {
        int size = mHistoryHints.size();
        if (size > 0) {
            Hint h = mHistoryHints.get(mPos);
            showHint(h.hint, h.duration);
        }
    }

    public void pickupNextHint() {
        int size = mHistoryHints.size();
        if (size > 0) {
            // Wraps to the newest entry after the oldest. For example, with 3 hints the positions
            // go 0, 1, 2, 0.
            if (mPos >= size - 1) {
                mPos = 0;
            } else {
                mPos++;
            }
            Hint h = mHistoryHints.get(mPos);
            showToast(h.hint, h.duration);
        }
    }

    public void pickupPreviousHint() {
        int size = mHistoryHints.size();
        if (size > 0) {
            // Wraps backward from the newest entry to the oldest.
            if (mPos <= 0) {
                mPos = size - 1;
            } else {
                mPos--;
            }
            Hint h = mHistoryHints.get(mPos);
            showToast(h.hint, h.duration);
        }
    }

    private void showToast(String hint, int duration) {
        Toast toast = Toast.makeText(mContext, hint, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Show hint on the screen, posted to the UI thread.
     *
     * @param resId hint id to be shown
     */
    public void showHint(int resId) {
        showHint(mContext.getString(resId));
    }

    public void showHint(int resId, int duration) {
        showHint(mContext.getString(resId), duration);
    }

    /**
     * Hint
     */
    private class Hint {
        String hint;
        int duration;
    }
}
