/*
 * Connects the dialog's layout to the fragment. It assigns the view fields and routes clicks on
 * the start date, end date, close and confirm views to onClic. unbind reverses this by clearing
 * the fields, detaching the click listeners and dropping the target. A second call to unbind
 * throws. The fragment creates it through ButterKnife.bind in onCreateDialog and calls unbind from
 * onDestroyView.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class SearchDialogFragment_ViewBinding<T extends SearchDialogFragment> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View view2131755523;

  private View view2131755525;

  private View view2131755515;

  private View view2131755156;

  @UiThread
  public SearchDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is missing from the layout or has the wrong type, so
    // a layout change surfaces here at bind time.
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search_key, "field 'mSearchEt'", EditText.class);
    target.mSearchByTimeRg = Utils.findRequiredViewAsType(source, R.id.rg_search_by_time, "field 'mSearchByTimeRg'", RadioGroup.class);
    // This view is both stored in a field and given a click listener, so a single lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'mStartDateTv' and method 'onClic'");
    target.mStartDateTv = Utils.castView(view, R.id.tv_start_date, "field 'mStartDateTv'", TextView.class);
    view2131755523 = view;
    // Rapid repeated taps are collapsed by the debouncing listener before they reach onClic.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClic(p0);
      }
    });
    target.mLine4 = Utils.findRequiredView(source, R.id.line4, "field 'mLine4'");
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'mEndDateTv' and method 'onClic'");
    target.mEndDateTv = Utils.castView(view, R.id.tv_end_date, "field 'mEndDateTv'", TextView.class);
    view2131755525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClic(p0);
      }
    });
    target.mDateOrderRg = Utils.findRequiredViewAsType(source, R.id.rg_date_order, "field 'mDateOrderRg'", RadioGroup.class);
    // The close and confirm views are bound only for clicks and are not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.iv_search_close, "method 'onClic'");
    view2131755515 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClic'");
    view2131755156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClic(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching the
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchEt = null;
    target.mSearchByTimeRg = null;
    target.mStartDateTv = null;
    target.mLine4 = null;
    target.mEndDateTv = null;
    target.mDateOrderRg = null;

    // Removing the listeners ends the views' reference to the fragment through the anonymous
    // handlers.
    view2131755523.setOnClickListener(null);
    view2131755523 = null;
    view2131755525.setOnClickListener(null);
    view2131755525 = null;
    view2131755515.setOnClickListener(null);
    view2131755515 = null;
    view2131755156.setOnClickListener(null);
    view2131755156 = null;

    this.target = null;
  }
}
