/*
 * Binds UseHelpActivity's logo and version fields, and routes taps on the two rows to its shared
 * OnClick method. unbind releases all of them.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class UseHelpActivity_ViewBinding<T extends UseHelpActivity> implements Unbinder {
  protected T target;

  /**
   * Fields that keep the two clickable rows so their listeners can be detached in unbind.
   */
  private View view2131755375;

  private View view2131755376;

  @UiThread
  public UseHelpActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Required lookups fail immediately if either view is missing or has the wrong type.
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoIv'", ImageView.class);
    target.versonTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versonTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_use_protocol, "method 'OnClick'");
    view2131755375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked View to LinearLayout before the call. Both rows arrive at
        // the same method, which tells them apart by id.
        target.OnClick(Utils.<LinearLayout>castParam(p0, "doClick", 0, "OnClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'OnClick'");
    view2131755376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(Utils.<LinearLayout>castParam(p0, "doClick", 0, "OnClick", 0, LinearLayout.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields and listeners leaves no reference from this object or the views back to
    // the activity.
    target.logoIv = null;
    target.versonTv = null;

    view2131755375.setOnClickListener(null);
    view2131755375 = null;
    view2131755376.setOnClickListener(null);
    view2131755376 = null;

    this.target = null;
  }
}
