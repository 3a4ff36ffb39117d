/*
 * Wires SettingsActivity's TitleLayout and three TextSwitch fields to their views and sends clicks
 * on the advanced-settings entry to startAdvanced. Every lookup is required, so a layout lacking
 * any of these ids fails while the constructor runs rather than later with a null field. unbind
 * nulls the fields, detaches the listener and clears target; calling it twice throws.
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
import com.galsadex.mworkstation.widget.TitleLayout;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the clicked view only so unbind can detach its listener; the entry has no field of its
   * own on the activity.
   */
  private View view;

  @UiThread
  public SettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TitleLayout.class);
    target.mSound = Utils.findRequiredViewAsType(source, R.id.ts_sound, "field 'mSound'", TextSwitch.class);
    target.mVibrate = Utils.findRequiredViewAsType(source, R.id.ts_vibrate, "field 'mVibrate'", TextSwitch.class);
    target.mAutoRotation = Utils.findRequiredViewAsType(source, R.id.ts_auto_rotation, "field 'mAutoRotation'", TextSwitch.class);
    view = Utils.findRequiredView(source, R.id.tv_advanced_settings, "method 'startAdvanced'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAdvanced();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mSound = null;
    target.mVibrate = null;
    target.mAutoRotation = null;

    view.setOnClickListener(null);
    view = null;

    this.target = null;
  }
}
