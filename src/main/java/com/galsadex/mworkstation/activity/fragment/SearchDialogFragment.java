/*
 * Shows a non-cancelable search dialog that filters a list of emergencies by a name keyword and an
 * optional time range, sorts the matches by create time, and returns them through
 * OnSearchCompleteListener. The confirm button runs search, which reads the inputs on the UI
 * thread, filters and sorts a copy of the list on a new thread, then hands the results to the
 * listener on the main thread and dismisses. The start and end pickers share one selection
 * listener, and mSelectStartDate tells it which bound to set. When both bounds are chosen, each
 * limits the other's picker. reSearch repeats the last search. onSearchCanceled clears the dates,
 * the results and the searched flag.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.pickerview.TimePickerView;
import com.galsadex.mworkstation.utils.ToastHint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint("ValidFragment")
public class SearchDialogFragment extends DialogFragment {
    public static final String ACTION_DIMISS_SEARCH_DIALOG = "com.galsadex.mworkstation.action_dismiss_search_dialog";
    /**
     * Passed to setType on both pickers. onTimeSelect checks index 5, and while it is false every
     * picked time is cut to a whole minute.
     */
    private static final boolean[] DATE_ITEM_SHOW = {true, true, true, true, true, false};
    @BindView(R.id.rg_search_by_time)
    protected RadioGroup mSearchByTimeRg;
    @BindView(R.id.tv_start_date)
    protected TextView mStartDateTv;
    @BindView(R.id.tv_end_date)
    protected TextView mEndDateTv;
    @BindView(R.id.rg_date_order)
    protected RadioGroup mDateOrderRg;
    @BindView(R.id.et_search_key)
    protected EditText mSearchEt;
    @BindView(R.id.line4)
    protected View mLine4;
    private Unbinder mUnbinder;
    private OnSearchCompleteListener mListener;
    private TimePickerView mCommonTimePicker;
    private TimePickerView mLimitTimePicker;
    /**
     * Set by the date click handler before a picker opens, so the shared MyOnTimeSelectListener
     * knows whether to write the start or the end field.
     */
    private boolean mSelectStartDate = true;
    private Date mStartDate;
    private Date mEndDate;
    /**
     * True only when the select-time radio button was checked at the last search. It is read from
     * the background thread during filtering.
     */
    private boolean mIsTimeRangeValid;
    private String mSearchKey;
    /**
     * Only read in search, which copies it so the background loop never iterates the caller's list
     * directly.
     */
    private volatile List<Emergency> mEmergencies;
    /**
     * Filled only on the main thread, in the subscriber, and handed to the listener as-is.
     */
    private List<Emergency> mSearchResultList = new ArrayList<Emergency>();
    private EmergencyComparator mComparator = new EmergencyComparator();
    private SimpleDateFormat mSimpleDateFormat;
    private TimePickerView.OnTimeSelectListener mOnTimeSelectListener = new MyOnTimeSelectListener();
    private Subscription mSearchSubscription;
    private boolean mHasSearched = false;

    /**
     * For the framework, which makes the shown dialog again after the screen is rebuilt; the
     * rebuilt EmergencyListActivity removes that copy, as it holds neither its list nor listener.
     */
    public SearchDialogFragment() {
        this(new ArrayList<Emergency>());
    }

    public SearchDialogFragment(List<Emergency> emergencies) {
        mEmergencies = emergencies;
        // One formatter is shared by the filter thread, the comparator and the picker listener.
        // SimpleDateFormat is not thread-safe, so every use of it synchronizes on this instance.
        mSimpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    public void setListener(OnSearchCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.SearchDialogStyle);

        // Neither a touch outside nor the framework's cancel closes the dialog. Closing goes
        // through the back key or the close button, both of which call the activity's
        // cancelSearch.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_dialog, null, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The start, end and divider views are visible only while the select-time option is
        // checked. Any other option hides them, but it leaves mStartDate and mEndDate as they are.
        mSearchByTimeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                int visibility;
                if (checkedId == R.id.rb_select_time) {
                    visibility = View.VISIBLE;
                } else {
                    visibility = View.GONE;
                }
                mStartDateTv.setVisibility(visibility);
                mEndDateTv.setVisibility(visibility);
                mLine4.setVisibility(visibility);
            }
        });

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            // Four fifths of the screen width, for example 1080 px gives 864 px. It is set after
            // setContentView so it applies to the window holding the inflated layout.
            lp.width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
            dialog.getWindow().setAttributes(lp);

        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean keyProcessed = false;
                // Every back key event is consumed, both down and up, so the framework never
                // handles back while the dialog is shown.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (getActivity() instanceof EmergencyListActivity) {
                        ((EmergencyListActivity) getActivity()).cancelSearch(false);
                    }
                    keyProcessed = true;
                }
                return keyProcessed;
            }
        });

        return dialog;
    }

    /**
     * scrollToFirst is true from the confirm button and false from reSearch. It is passed
     * unchanged to the listener.
     */
    private void search(final boolean scrollToFirst) {
        // Drops any search still running, so an older result cannot reach the listener after this
        // one starts.
        checkSubscirptionNull();
        if (mSearchEt != null) {
            mSearchKey = mSearchEt.getText().toString();
        }
        final boolean isSearchKeyEmpty = TextUtils.isEmpty(mSearchKey);
        if (mSearchByTimeRg != null) {
            mIsTimeRangeValid = mSearchByTimeRg.getCheckedRadioButtonId() == R.id.rb_select_time;
        }
        // A reversed range shows a hint and returns before mHasSearched is set and before any
        // loading dialog appears. With one bound or none, no check is needed.
        if (mIsTimeRangeValid && mStartDate != null && mEndDate != null
                && mStartDate.getTime() > mEndDate.getTime()) {
            ToastHint.getInstance().showHint("开始时间不能大于结束时间");
            return;
        }
        // The time filter applies only when the option is checked and at least one bound exists. A
        // missing bound leaves that side open.
        final boolean isTimeRangeSet = mStartDate != null || mEndDate != null;

        if (mDateOrderRg != null) {
            mComparator.setTimeAsc(mDateOrderRg.getCheckedRadioButtonId() == R.id.rb_asc);
        }

        mHasSearched = true;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity != null) {
            baseActivity.showDialog("正在查询");
        }
        // The previous results are cleared here, before the work starts; the background thread
        // collects into its own list.
        mSearchResultList.clear();
        final List<Emergency> resultList = new ArrayList<Emergency>();
        // A snapshot taken on the UI thread, so the loop is not affected by changes made to the
        // shared list while it runs.
        final List<Emergency> emergencies = new ArrayList<Emergency>(mEmergencies);
        mSearchSubscription = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                Emergency emergency;
                for (Iterator<Emergency> iterator = emergencies.iterator(); iterator.hasNext(); ) {
                    emergency = iterator.next();
                    String accountName = emergency.getAccountName();
                    String createTime = emergency.getCreateTime();
                    // Offline records take their name and start time from their stored JSON
                    // instead. If parsing fails part way, any field already read keeps its JSON
                    // value and the other keeps the record's own value.
                    if (emergency.getOfflineMedicalEntity() != null) {
                        OfflineMedicalEntity offlineEntity = emergency.getOfflineMedicalEntity();
                        try {
                            JSONObject jo = new JSONObject(offlineEntity.getJson());
                            accountName = jo.getString("00000001");
                            createTime = jo.getString("StartTime");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 如果没有输入关键字，那么accountName的值也可以是null
                    if (!isSearchKeyEmpty && (TextUtils.isEmpty(accountName) || !accountName.contains(mSearchKey))) {
                        continue;
                    }
                    if (mIsTimeRangeValid && isTimeRangeSet) {
                        // When filtering by time, a record with no time or an unparsable time is
                        // dropped, so it never matches a range.
                        if (TextUtils.isEmpty(createTime)) {
                            continue;
                        }
                        Date parseCreateDate = null;
                        try {
                            synchronized (mSimpleDateFormat) {
                                parseCreateDate = mSimpleDateFormat.parse(createTime);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // 有一边未设置时间
                        if (parseCreateDate == null
                                || ((mStartDate != null && parseCreateDate.getTime() < mStartDate.getTime())
                                || (mEndDate != null && parseCreateDate.getTime() > mEndDate.getTime()))) {
                            continue;
                        }
                    }
                    resultList.add(emergency);
                }
                // Sorted off the main thread using the order chosen at click time.
                Collections.sort(resultList, mComparator);
                // The emitted value carries no meaning. It only signals that resultList is
                // complete and can be published on the main thread.
                subscriber.onNext(0);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Runs on the main thread, so the shared result list is only changed here.
                mSearchResultList.addAll(resultList);
                Log.e("searchsearch", "size : " + mSearchResultList.size());
                // Clears the finished subscription, so onDestroyView does not try to hide the
                // loading dialog again.
                checkSubscirptionNull();
                if (mListener != null) {
                    mListener.onSearchComplete(mSearchResultList, scrollToFirst);
                }
                BaseActivity ba = (BaseActivity) getActivity();
                if (ba != null) {
                    ba.hideDialog();
                }
                // Dismisses even when the result is empty. The results survive in
                // mSearchResultList for the listener.
                dismiss();
            }
        });
    }

    private void checkSubscirptionNull() {
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
            mSearchSubscription = null;
        }
    }

    @OnClick({R.id.iv_search_close, R.id.tv_confirm, R.id.tv_start_date, R.id.tv_end_date})
    void onClic(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                search(true);
                break;
            case R.id.iv_search_close:
                if (getActivity() instanceof EmergencyListActivity) {
                    ((EmergencyListActivity) getActivity()).cancelSearch(false);
                }
                break;
            case R.id.tv_start_date:
                // When the other bound is already set, a limit picker is built with it as the
                // range edge. For example, an end of 18:00 caps the start picker at 18:00.
                // Otherwise the unrestricted picker is used.
                mSelectStartDate = true;
                if (mEndDate == null) {
                    showCommonTimePicker();
                } else {
                    showLimitTimePicker(false);
                }
                break;
            case R.id.tv_end_date:
                mSelectStartDate = false;
                if (mStartDate == null) {
                    showCommonTimePicker();
                } else {
                    showLimitTimePicker(true);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    /**
     * Does nothing until a search has completed its validation at least once, and again after
     * onSearchCanceled. It re-reads the list given to the constructor, so later changes to that
     * list are included.
     */
    public void reSearch() {
        if (mHasSearched) {
            search(false);
        }
    }

    /**
     * Clears mHasSearched, so a later reSearch does nothing until the user searches again.
     */
    public void onSearchCanceled() {
        if (mCommonTimePicker != null) {
            mCommonTimePicker.dismiss();
        }
        if (mLimitTimePicker != null) {
            mLimitTimePicker.dismiss();
            // The limit picker is rebuilt on every use, so only its reference is dropped. The
            // common picker is kept and reused.
            mLimitTimePicker = null;
        }
        mStartDate = null;
        mEndDate = null;
        mSearchResultList.clear();
        mHasSearched = false;
    }

    private void showCommonTimePicker() {
        // Built once and reused. Each showing resets its wheels to the current time, not to the
        // last picked value.
        if (mCommonTimePicker == null) {
            int blue = ContextCompat.getColor(getActivity(), R.color.blue);
            mCommonTimePicker = new TimePickerView.Builder(getActivity(), mOnTimeSelectListener)
                    .setContentSize(17)
                    .isDialog(true, Gravity.BOTTOM)
                    .setOutSideCancelable(false)
                    .setSubmitColor(blue)
                    .setCancelColor(blue)
                    .setType(DATE_ITEM_SHOW)
                    .build();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        mCommonTimePicker.setDate(calendar);
        mCommonTimePicker.show();
    }

    private void showLimitTimePicker(boolean limitStart) {
        int blue = ContextCompat.getColor(getActivity(), R.color.blue);
        // 当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        Calendar[] rangeCalendars = null;

        Calendar limitCalendar = Calendar.getInstance();
        // limitStart true means the start date is the lower edge and the upper edge is left open.
        // False puts the end date as the upper edge. Both callers only pass a value whose date is
        // non-null.
        if (limitStart) {
            limitCalendar.setTime(mStartDate);
            rangeCalendars = new Calendar[]{limitCalendar, null};
        } else {
            limitCalendar.setTime(mEndDate);
            rangeCalendars = new Calendar[]{null, limitCalendar};
        }

        mLimitTimePicker = new TimePickerView.Builder(getActivity(), mOnTimeSelectListener)
                .setContentSize(17)
                .isDialog(true, Gravity.BOTTOM)
                .setDate(calendar)
                .setRangDate(rangeCalendars[0], rangeCalendars[1])
                .setOutSideCancelable(false)
                .setSubmitColor(blue)
                .setCancelColor(blue)
                .setType(DATE_ITEM_SHOW)
                .build();
        mLimitTimePicker.show();
    }

    @Override
    public void onDestroyView() {
        // The loading dialog is hidden here only while a search is still running, since a finished
        // search hides it itself.
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()
                && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideDialog();
        }
        // Unsubscribes before the views are unbound, so the result callback cannot run against
        // cleared views.
        checkSubscirptionNull();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    public interface OnSearchCompleteListener {
        /**
         * fromUser receives search's scrollToFirst flag: true from the confirm button, false from
         * reSearch.
         */
        void onSearchComplete(List<Emergency> searchResult, boolean fromUser);
    }

    /**
     * Orders emergencies by parsed create time, ascending unless setTimeAsc(false) is called. An
     * empty or unparsable time sorts before every valid time.
     */
    private class EmergencyComparator implements Comparator<Emergency> {
        private boolean timeAsc = true;

        public void setTimeAsc(boolean timeAsc) {
            this.timeAsc = timeAsc;
        }

        @Override
        public int compare(Emergency o1, Emergency o2) {
            String createTime1 = getEmergencyCreateTime(o1);
            String createTime2 = getEmergencyCreateTime(o2);
            Date parse1 = parseTime(createTime1);
            Date parse2 = parseTime(createTime2);
            if (parse1 == null || parse2 == null) {
                // This check runs before the direction is applied, so records without a valid time
                // stay first in both ascending and descending order.
                return parse1 == parse2 ? 0 : (parse1 == null ? -1 : 1);
            }
            // The difference is mapped to -1, 0 or 1 instead of being cast to int, which could
            // overflow for times far apart.
            long timeDiff = parse1.getTime() - parse2.getTime();
            int result;
            if (timeDiff < 0) {
                result = -1;
            } else if (timeDiff > 0) {
                result = 1;
            } else {
                result = 0;
            }
            return timeAsc ? result : -result;
        }

        private Date parseTime(String createTime) {
            if (TextUtils.isEmpty(createTime)) {
                return null;
            }
            try {
                synchronized (mSimpleDateFormat) {
                    return mSimpleDateFormat.parse(createTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Repeats the filter's choice of time source, so an offline record sorts by its JSON start
         * time. If that field is missing or the JSON fails to parse, it falls back to the record's
         * own create time.
         */
        private String getEmergencyCreateTime(Emergency emergency) {
            String createTime = emergency.getCreateTime();
            if (emergency.getOfflineMedicalEntity() != null) {
                OfflineMedicalEntity offlineEntity = emergency.getOfflineMedicalEntity();
                try {
                    JSONObject jo = new JSONObject(offlineEntity.getJson());
                    createTime = jo.getString("StartTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return createTime;
        }
    }

    private class MyOnTimeSelectListener implements TimePickerView.OnTimeSelectListener {

        @Override
        public void onTimeSelect(Date date, int result, View v) {
            // Seconds are not selectable, so drop them
            if (!DATE_ITEM_SHOW[5]) {
                // Removes the seconds and milliseconds left in the epoch time. For example,
                // 12:34:56.789 has a remainder of 56789 ms and becomes 12:34:00.000.
                long msOffset = date.getTime() % 60000;
                date = new Date(date.getTime() - msOffset);
            }
            StringBuilder builder;
            synchronized (mSimpleDateFormat) {
                builder = new StringBuilder(mSimpleDateFormat.format(date));
            }

            // The label text is prefixed with the start or end string, and the Date is kept for
            // filtering and for limiting the other picker.
            if (mSelectStartDate) {
                builder.insert(0, getActivity().getString(R.string.start_time));
                mStartDateTv.setText(builder);
                mStartDate = date;
            } else {
                builder.insert(0, getActivity().getString(R.string.end_time));
                mEndDateTv.setText(builder);
                mEndDate = date;
            }
        }
    }
}
