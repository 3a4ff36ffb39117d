/*
 * Builds a styled dialog from a fixed layout, filling in a title, a message or a custom view, and
 * up to two buttons. The values come from the nested Builder. Callers chain Builder setters and
 * then call build(), which reads every field at that moment, so setters called afterwards do not
 * change a dialog already built. A button with text is shown, and its listener, if set, runs after
 * the dialog is dismissed. A dialog with no button text that is not cancelable is closed by a
 * shared Handler 1500 ms after build(), if it is showing then.
 */
package com.galsadex.mworkstation.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.utils.DisplayUtil;

public class MDialog extends Dialog {
    public MDialog(@NonNull Context context) {
        super(context);
    }

    public MDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Static, so one Handler is shared by all dialogs; the no-argument constructor binds it to the
     * looper of the thread that first initialises this class, and the delayed dismiss runs there.
     */
    private static Handler mHandler = new Handler();
    private static final int DISMISS_DIALOG = 0x0100;

    /**
     * Fields stay null, zero or false until a setter runs, so an empty Builder gives a
     * non-cancelable dialog with the title and both buttons hidden, which then closes itself.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveTxt;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeTxt;
        private DialogInterface.OnClickListener negativeListener;
        private int width;
        private int height;
        /**
         * Defaults to false, which together with empty button text triggers the timed dismiss in
         * build().
         */
        private boolean cancelable;

        private DialogInterface.OnShowListener mOnShowListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder widthPx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightPx(int height) {
            this.height = height;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The int overloads resolve the string through the Builder's Context at call time and
         * replace any text set earlier for the same slot.
         */
        public Builder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int msgId) {
            this.message = context.getString(msgId);
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The text decides whether the button is shown; a null listener leaves the button visible
         * with no click handler added by build().
         */
        public Builder setPositiveButton(String positiveTxt, DialogInterface.OnClickListener listener) {
            this.positiveTxt = positiveTxt;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveTxtId, DialogInterface.OnClickListener listener) {
            this.positiveTxt = context.getString(positiveTxtId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeTxt, DialogInterface.OnClickListener listener) {
            this.negativeTxt = negativeTxt;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeTxtId, DialogInterface.OnClickListener listener) {
            this.negativeTxt = context.getString(negativeTxtId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout, creates a new MDialog and, when the timed-dismiss
         * case applies, schedules its own timer, so one Builder can produce several independent
         * dialogs.
         */
        public MDialog build() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MDialog dialog = new MDialog(context, R.style.dialog);

            dialog.setCancelable(cancelable);

            View layout = inflater.inflate(R.layout.dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            //positiveTxt
            if (!TextUtils.isEmpty(positiveTxt)) {
                ((TextView) layout.findViewById(R.id.btn_ok)).setText(positiveTxt);
                if (positiveListener != null) {
                    layout.findViewById(R.id.btn_ok).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Dismissing first means the listener runs on a dialog that is
                                    // already closing, and it receives BUTTON_POSITIVE as its
                                    // which argument.
                                    dialog.dismiss();
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes no layout space.
                layout.findViewById(R.id.btn_ok).setVisibility(View.GONE);
            }

            //negativeTxt
            if (!TextUtils.isEmpty(negativeTxt)) {
                ((TextView) layout.findViewById(R.id.btn_cancel)).setText(negativeTxt);
                if (negativeListener != null) {
                    layout.findViewById(R.id.btn_cancel).setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
            }

            //title
            if (TextUtils.isEmpty(title)) {
                layout.findViewById(R.id.txt_title).setVisibility(View.GONE);
                // With the title gone, the message view gets 100 px of top and bottom padding;
                // these are raw pixels, so the visible gap changes with screen density.
                layout.findViewById(R.id.txt_msg).setPadding(0, 100, 0, 100);
            } else {
                ((TextView) layout.findViewById(R.id.txt_title)).setText(title);
            }

            //message
            if (!TextUtils.isEmpty(message)) {
                ((TextView) layout.findViewById(R.id.txt_msg)).setText(message);
            } else {
                // Message text wins over a custom view: contentView is used only when message is
                // null or empty, and it then replaces every child of ll_content and fills that
                // container.
                if (contentView != null) {
                    ((LinearLayout) layout.findViewById(R.id.ll_content)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.ll_content)).addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
            // A dialog without buttons that cannot be cancelled closes itself after a short delay
            if (TextUtils.isEmpty(positiveTxt) && TextUtils.isEmpty(negativeTxt) && !cancelable) {
                // The delay counts from build(), not from show(); if the dialog is not showing
                // when the timer fires, nothing reschedules it, so a dialog shown later stays
                // open.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check makes this a no-op when the dialog was already
                        // dismissed or not yet shown.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 1500);
            }
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // A fixed 320 dp converted to pixels through DisplayUtil and written into the window's
            // attribute object.
            layoutParams.width = DisplayUtil.dip2px(context, 320.0F);
            // Installs the same inflated layout as the window content, replacing what
            // addContentView added above.
            dialog.setContentView(layout);
            if (mOnShowListener != null) {
                dialog.setOnShowListener(mOnShowListener);
            }

            return dialog;
        }
    }
}
