/*
 * Binds SettingsAdvancedActivity's two TextSwitch fields and forwards clicks on the emergency-time
 * entry to onFunctionClicked. A missing id makes the constructor fail; unbind clears the fields
 * and the listener and throws if called again.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;

public class SettingsAdvancedActivity_ViewBinding<T extends SettingsAdvancedActivity> implements Unbinder {
  protected T target;

  private View view;

  @UiThread
  public SettingsAdvancedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mCaseUpdateNotice = Utils.findRequiredViewAsType(source, R.id.ts_case_update_notice, "field 'mCaseUpdateNotice'", TextSwitch.class);
    target.mOfflineCreateTextSwitch = Utils.findRequiredViewAsType(source, R.id.ts_offline_create, "field 'mOfflineCreateTextSwitch'", TextSwitch.class);
    view = Utils.findRequiredView(source, R.id.tv_emergency_time, "method 'onFunctionClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because onFunctionClicked dispatches on view.getId().
        target.onFunctionClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCaseUpdateNotice = null;
    target.mOfflineCreateTextSwitch = null;

    view.setOnClickListener(null);
    view = null;

    this.target = null;
  }
}
