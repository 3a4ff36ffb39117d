/*
 * Connects GuideActivity's pager and two buttons to the views in source, and sends clicks on
 * either button to the activity's jump(). The constructor runs on the main thread once the layout
 * exists. unbind() undoes every field assignment, detaches both click listeners and drops the
 * target, and it can succeed only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  /**
   * The start button's view, kept so unbind() can detach the listener set on it.
   */
  private View view2131755601;

  private View view2131755602;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if source has no vp_guide view or that view is not a ViewPager; the quoted text names
    // the field in the exception message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mStart' and method 'jump'");
    target.mStart = Utils.castView(view, R.id.btn_start, "field 'mStart'", Button.class);
    view2131755601 = view;
    // Both buttons lead to the same jump(). Each listener captures target, so it has to be removed
    // in unbind() for the views to stop referencing the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jump, "field 'mJump' and method 'jump'");
    target.mJump = Utils.castView(view, R.id.btn_jump, "field 'mJump'", Button.class);
    view2131755602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mStart = null;
    target.mJump = null;

    // The listeners are detached before target is nulled, so after this neither button can reach
    // the activity through a click.
    view2131755601.setOnClickListener(null);
    view2131755601 = null;
    view2131755602.setOnClickListener(null);
    view2131755602 = null;

    this.target = null;
  }
}
