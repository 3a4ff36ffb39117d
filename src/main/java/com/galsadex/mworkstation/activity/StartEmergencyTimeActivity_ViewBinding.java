/*
 * Connects StartEmergencyTimeActivity's annotated fields to views in the given source view, and
 * routes two clicks to its methods. unbind releases all of them.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;

/**
 * Each click-target view is kept in its own field so unbind can detach its listener.
 */
public class StartEmergencyTimeActivity_ViewBinding<T extends StartEmergencyTimeActivity> implements Unbinder {
  protected T target;

  private View view2131755369;

  private View view2131755217;

  @UiThread
  public StartEmergencyTimeActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing or has the wrong type, instead of
    // leaving the field null.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRoot'", LinearLayout.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.ts_one_start_time, "field 'mStartTime'", TextSwitch.class);
    target.mTypeComeHospital = Utils.findRequiredViewAsType(source, R.id.tv_type_come_hospital, "field 'mTypeComeHospital'", TextView.class);
    target.mEmergencyType = Utils.findRequiredViewAsType(source, R.id.rv_emergency_type, "field 'mEmergencyType'", RecyclerView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_type_come_hospital, "method 'typeComeHospital'");
    view2131755369 = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has finished
    // being posted, so a double tap calls typeComeHospital once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeComeHospital();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onFinishClicked'");
    view2131755217 = view;
    // Same debounced routing, sending taps on tv_finish to onFinishClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields and detaching the listeners below means neither the activity nor its
    // views keep references through this object.
    target.mRoot = null;
    target.mStartTime = null;
    target.mTypeComeHospital = null;
    target.mEmergencyType = null;
    target.mContent = null;

    view2131755369.setOnClickListener(null);
    view2131755369 = null;
    view2131755217.setOnClickListener(null);
    view2131755217 = null;

    this.target = null;
  }
}
