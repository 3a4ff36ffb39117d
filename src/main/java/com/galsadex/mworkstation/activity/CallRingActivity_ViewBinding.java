/*
 * ButterKnife binding for CallRingActivity. The constructor looks up the four views by id and
 * assigns them to the activity's fields, and unbind sets those fields back to null. BaseActivity
 * keeps the Unbinder returned by ButterKnife.bind and calls unbind in onDestroy.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class CallRingActivity_ViewBinding<T extends CallRingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CallRingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view has another type; the string names the field in that
    // error.
    target.entry = Utils.findRequiredViewAsType(source, R.id.image_call, "field 'entry'", ImageButton.class);
    target.refuse = Utils.findRequiredViewAsType(source, R.id.image_refuse, "field 'refuse'", ImageButton.class);
    target.caller_name = Utils.findRequiredViewAsType(source, R.id.caller_name, "field 'caller_name'", TextView.class);
    target.video_caller = Utils.findRequiredViewAsType(source, R.id.video_caller, "field 'video_caller'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.entry = null;
    target.refuse = null;
    target.caller_name = null;
    target.video_caller = null;

    this.target = null;
  }
}
