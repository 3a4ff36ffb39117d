/*
 * Wires ModifyPasswordActivity's three password EditText fields and its modify button to the
 * inflated view, and undoes that wiring on unbind. The constructor must run on the UI thread after
 * the layout exists, because each required lookup fails if its view is absent. unbind may run only
 * once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener set below.
   */
  private View btModifyPassword;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.oldPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'oldPasswordEt'", EditText.class);
    target.newPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'newPasswordEt'", EditText.class);
    target.newPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.et_new_password_again, "field 'newPasswordAgainEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_modify_password, "method 'onClick'");
    btModifyPassword = view;
    // The listener is debounced, so a rapid second tap does not run onClick again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oldPasswordEt = null;
    target.newPasswordEt = null;
    target.newPasswordAgainEt = null;

    btModifyPassword.setOnClickListener(null);
    btModifyPassword = null;

    this.target = null;
  }
}
