/*
 * Wires HeadPersonalInfoActivity's annotated fields to views found by id under a given root view,
 * and routes taps on the call icon to onCallPhoneClicked. The constructor fills every field and
 * fails if a required view is absent or of the wrong type. It also keeps the call icon view so its
 * listener can be removed later. unbind reverses all of this once; a second call throws because
 * target is already null.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class HeadPersonalInfoActivity_ViewBinding<T extends HeadPersonalInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Call icon view, kept only so unbind can detach its click listener.
   */
  private View view2131755262;

  @UiThread
  public HeadPersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameTv'", TextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'sexIv'", ImageView.class);
    target.docTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_doc_title, "field 'docTitleTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTv'", TextView.class);
    target.hospitalTv = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'hospitalTv'", TextView.class);
    target.officeTv = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'officeTv'", TextView.class);
    target.skillTv = Utils.findRequiredViewAsType(source, R.id.tv_skill, "field 'skillTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_call_phone, "field 'mCallPhone' and method 'onCallPhoneClicked'");
    target.mCallPhone = Utils.castView(view, R.id.iv_call_phone, "field 'mCallPhone'", ImageView.class);
    view2131755262 = view;
    // The debouncing listener ignores a tap that follows too closely on one already handled, so a
    // quick double tap starts one permission check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallPhoneClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headIv = null;
    target.userNameTv = null;
    target.sexIv = null;
    target.docTitleTv = null;
    target.phoneTv = null;
    target.hospitalTv = null;
    target.officeTv = null;
    target.skillTv = null;
    target.mCallPhone = null;

    // Clearing the listener drops its reference to target, so the view no longer holds the
    // activity.
    view2131755262.setOnClickListener(null);
    view2131755262 = null;

    this.target = null;
  }
}
