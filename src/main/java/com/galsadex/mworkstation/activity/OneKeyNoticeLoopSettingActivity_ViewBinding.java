/*
 * Wires the views of the one-key notice loop settings screen into the activity's fields with
 * ButterKnife, and sends clicks on the finish view to onFinishClicked. The constructor looks up
 * each required view in source, so it must run after the layout is inflated. unbind reverses every
 * field assignment and the listener, and it can run only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;

public class OneKeyNoticeLoopSettingActivity_ViewBinding<T extends OneKeyNoticeLoopSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the finish view so that unbind can detach its listener after the target's fields are
   * cleared.
   */
  private View view2131755217;

  @UiThread
  public OneKeyNoticeLoopSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mOneKeyNotice = Utils.findRequiredViewAsType(source, R.id.ts_one_key_notice, "field 'mOneKeyNotice'", TextSwitch.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEdit'", EditText.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onFinishClicked'");
    view2131755217 = view;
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
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mOneKeyNotice = null;
    target.mEdit = null;
    target.mContent = null;

    view2131755217.setOnClickListener(null);
    view2131755217 = null;

    this.target = null;
  }
}
