/*
 * Builds the whole dialog in code: a top bar (the 取消/确定 buttons or a custom layout), a one-pixel
 * divider, and a row of six NumberPickers in FIELDS order, shown or hidden according to
 * Builder.type. Every wheel change recomputes the date through current(), which caps the day and
 * clamps to the range, and pushes it back through setDate. As a result, the wheels never rest on
 * an invalid or out-of-range date. The Builder is kept after construction for the show animation,
 * the listeners and the range bounds.
 */
package com.galsadex.mworkstation.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galsadex.mworkstation.pickerview.listener.CustomListener;
import com.galsadex.mworkstation.pickerview.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器: a dialog with one wheel each for year, month, day, hour, minute and second (setType
 * chooses which show), kept inside the range given by setRangDate. Its own 确定 button, or
 * returnData from a custom layout, hands the chosen Date to the OnTimeSelectListener.
 */
public class TimePickerView {
    /**
     * Index i here lines up with mWheels[i], LABELS[i] and Builder.type[i]; setDate depends on
     * this order.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final LinearLayout mRootView;
    /**
     * Ordered year, month, day, hour, minute, second, matching FIELDS.
     */
    private final NumberPicker[] mWheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        mBuilder = builder;
        Context context = builder.context;
        mRootView = new LinearLayout(context);
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setBackgroundColor(Color.WHITE);
        // A layoutRes of 0 means no custom layout; when one is given, customListener must be
        // non-null because it is called right away.
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, mRootView, false);
            mRootView.addView(custom);
            // customLayout runs before the wheels are created, so it should only attach listeners
            // and must not read the date yet.
            builder.customListener.customLayout(custom);
        } else {
            LinearLayout bar = new LinearLayout(context);
            // Both buttons take weight 1 and width 0, so they split the bar evenly, with 确定's text
            // aligned to the end.
            bar.addView(button("取消", builder.cancelColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView submit = button("确定", builder.submitColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports result 0 together with the clicked view, then closes the dialog.
                    mBuilder.listener.onTimeSelect(getDate(), 0, v);
                    dismiss();
                }
            });
            submit.setGravity(Gravity.END);
            bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            mRootView.addView(bar);
        }
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        // The divider is 1 raw pixel high, not 1dp.
        mRootView.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Re-normalises after any wheel moves. At 2023-01-31, turning the month to 2 gives
                // day min(31, 28) = 28, and setDate then limits the day wheel to 28.
                setDate(current());
            }
        };
        for (int i = 0; i < 6; i++) {
            final String label = LABELS[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setOnValueChangedListener(onChange);
            // Blocking descendant focus stops the picker's inner text field from taking focus, so
            // tapping a wheel does not open it for editing.
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker.setTextSize only exists from API 29; on older versions the wheels keep
            // their default size and only the labels use contentSize.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            mWheels[i] = wheel;
            // Hidden wheels still exist and keep their values, and current() reads all six. For
            // example, with seconds hidden, the result keeps the seconds of the initial date.
            int visibility = builder.type[i] ? View.VISIBLE : View.GONE;
            wheel.setVisibility(visibility);
            wheels.addView(wheel);
            if (builder.centerLabel) {
                // one label beside the wheel
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextSize(builder.contentSize);
                labelView.setVisibility(visibility);
                wheels.addView(labelView);
            } else {
                // the label on every item of the wheel
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        // For example, value 5 with label "月" displays as "5月".
                        return value + label;
                    }
                });
            }
        }
        // The year range comes from the bounds' years, or 1900 to 2100 when that side is
        // unbounded.
        mWheels[0].setMinValue(builder.startDate == null ? 1900 : builder.startDate.get(Calendar.YEAR));
        mWheels[0].setMaxValue(builder.endDate == null ? 2100 : builder.endDate.get(Calendar.YEAR));
        mWheels[1].setMinValue(1);
        mWheels[1].setMaxValue(12);
        mWheels[2].setMinValue(1);
        // The hour, minute and second wheels keep NumberPicker's default minimum of 0. The day
        // wheel's maximum is set per month in setDate.
        mWheels[3].setMaxValue(23);
        mWheels[4].setMaxValue(59);
        mWheels[5].setMaxValue(59);
        mRootView.addView(wheels);
        // This runs after the ranges are set, because setValue keeps each value within its wheel's
        // minimum and maximum.
        setDate(builder.date == null ? Calendar.getInstance() : builder.date);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRootView);
        mDialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = mDialog.getWindow();
        window.setGravity(builder.gravity);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On show, the root view is animated when PickerViewAnimateUtil returns a resource for the
        // gravity (-1 means none), and then the Builder's OnShowListener is called.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int anim = PickerViewAnimateUtil.getAnimationResource(mBuilder.gravity, true);
                if (anim != -1) {
                    mRootView.startAnimation(AnimationUtils.loadAnimation(mBuilder.context, anim));
                }
                if (mBuilder.onShowListener != null) {
                    mBuilder.onShowListener.onShow();
                }
            }
        });
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(mBuilder.context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        // 12dp of padding converted to pixels; setTextSize(16) is interpreted in sp.
        int padding = (int) (12 * mBuilder.context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * The wheels' date, the day cut to the month's length, kept within the range.
     */
    private Calendar current() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds, so the result has exactly the
        // wheels' precision.
        calendar.clear();
        // The day is first set to 1 so that getActualMaximum sees the chosen month. For example,
        // year 2024 with month wheel 2 gives February with a maximum of 29, so a day wheel at 31
        // becomes 29.
        calendar.set(mWheels[0].getValue(), mWheels[1].getValue() - 1, 1,
                mWheels[3].getValue(), mWheels[4].getValue(), mWheels[5].getValue());
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(mWheels[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return clamp(calendar);
    }

    /**
     * Returns the Builder's own bound object when the date lies outside the range; the callers
     * here only read from it.
     */
    private Calendar clamp(Calendar date) {
        if (mBuilder.startDate != null && date.before(mBuilder.startDate)) {
            return mBuilder.startDate;
        }
        if (mBuilder.endDate != null && date.after(mBuilder.endDate)) {
            return mBuilder.endDate;
        }
        return date;
    }

    /**
     * Turns the wheels to date, or to the nearer end of the range when date is outside it.
     */
    public void setDate(Calendar date) {
        date = clamp(date);
        // The day maximum is set before the values, so that moving from February to March allows
        // day 31 before the day wheel is assigned.
        mWheels[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 6; i++) {
            // Calendar.MONTH is zero-based, so it is shifted to the 1..12 wheel (March, 2, becomes
            // 3); the other fields are copied unchanged.
            mWheels[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
        }
    }

    private Date getDate() {
        return current().getTime();
    }

    /**
     * Hands the chosen date with result to the OnTimeSelectListener (used from a custom layout).
     */
    public void returnData(int result) {
        // The view argument is null here, which tells it apart from the 确定 button, which passes
        // its view.
        mBuilder.listener.onTimeSelect(getDate(), result, null);
    }

    public View findViewById(int id) {
        // Searches the dialog's root, which also contains the custom layout when one is set.
        return mRootView.findViewById(id);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public interface OnTimeSelectListener {
        /**
         * result is 0 from the picker's own 确定 button, else what returnData was given.
         */
        void onTimeSelect(Date date, int result, View v);
    }

    public interface OnShowListener {
        void onShow();
    }

    /**
     * Holds every setting. Views, ranges and colours are fixed when build runs, but listener,
     * onShowListener, the gravity used for the show animation, and the startDate/endDate used by
     * clamp are read from this object later.
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        /**
         * Six flags in FIELDS order; an array passed to setType must have at least six entries,
         * because the constructor reads type[0] to type[5].
         */
        private boolean[] type = {true, true, true, true, true, true};
        private boolean centerLabel = true;
        /**
         * In sp; below API 29 it affects only the centre labels.
         */
        private int contentSize = 18;
        private int submitColor = 0xFF057DFF;
        private int cancelColor = 0xFF057DFF;
        private int dividerColor = 0xFFD5D5D5;
        /**
         * Used for both the window's gravity and the choice of show animation.
         */
        private int gravity = Gravity.BOTTOM;
        private boolean outSideCancelable = true;
        private OnShowListener onShowListener;

        /**
         * listener must be non-null whenever 确定 is pressed or returnData is called, since both
         * call it without checking.
         */
        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            // Left null, the picker opens at the current time, clamped to the range.
            this.date = date;
            return this;
        }

        /**
         * Either bound may be null for no bound on that side.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            // Only the bounds' years set the year wheel's limits; for 2020-06-01 to 2021-03-01,
            // the wheel runs 2020 to 2021 and clamp enforces the finer limits.
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * The custom layout takes the place of the 取消/确定 bar above the wheels; customListener
         * gets it to wire its own buttons.
         */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /**
         * Which of year, month, day, hour, minute, second show.
         */
        public Builder setType(boolean[] type) {
            // The flags are indexed year, month, day, hour, minute, second.
            this.type = type;
            return this;
        }

        /**
         * true: one unit label beside each wheel; false: the unit on every item.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /**
         * Text size of the wheels in sp.
         */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * The picker is always a dialog; gravity places it on the screen.
         */
        public Builder isDialog(boolean isDialog, int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public Builder setOnShowListener(OnShowListener onShowListener) {
            this.onShowListener = onShowListener;
            return this;
        }

        public TimePickerView build() {
            // Builds the views and the dialog immediately; the dialog is only displayed when show
            // is called.
            return new TimePickerView(this);
        }
    }
}
