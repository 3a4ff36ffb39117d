/*
 * Binds the personal info screen's title bar, list, parent layout and submit button into
 * PersonalInfoActivity with ButterKnife, and makes taps on the submit button call submitUpdate.
 * The submit view is looked up once and used twice: it is cast into the mSubmitBtn field and also
 * given the click listener. Field and listener therefore refer to the same view until unbind
 * clears both.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  protected T target;

  private View view2131755333;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.personal_title, "field 'mTitle'", TitleLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.personal_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_parent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    // The description string only feeds the error ButterKnife raises when the id is absent from
    // source, which is why it names both the field and the method.
    view = Utils.findRequiredView(source, R.id.personal_submit, "field 'mSubmitBtn' and method 'submitUpdate'");
    target.mSubmitBtn = Utils.castView(view, R.id.personal_submit, "field 'mSubmitBtn'", Button.class);
    view2131755333 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a quick
    // double tap triggers submitUpdate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitle = null;
    target.mRecyclerView = null;
    target.rl_parent = null;
    target.mSubmitBtn = null;

    view2131755333.setOnClickListener(null);
    view2131755333 = null;

    this.target = null;
  }
}
