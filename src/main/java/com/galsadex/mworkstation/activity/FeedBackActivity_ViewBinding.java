/*
 * Connects a FeedBackActivity to its layout. It stores three required views in the activity's
 * fields and routes debounced clicks on the type row and the submit button to onClick and
 * onSubmin. unbind detaches those two listeners, clears every field it set and throws if the
 * bindings were already cleared.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener on the type row.
   */
  private View view2131755248;

  /**
   * Kept only so unbind can remove the listener on the submit button.
   */
  private View view2131755252;

  @UiThread
  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'parentLl'", LinearLayout.class);
    target.feedBackTypetv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_type, "field 'feedBackTypetv'", TextView.class);
    target.descriptionEt = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'descriptionEt'", EditText.class);
    // Looked up for its click only; the activity gets no field for this row.
    view = Utils.findRequiredView(source, R.id.ll_feedback_type, "method 'onClick'");
    view2131755248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onSubmin'");
    view2131755252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is nulled at the end of unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentLl = null;
    target.feedBackTypetv = null;
    target.descriptionEt = null;

    view2131755248.setOnClickListener(null);
    view2131755248 = null;
    view2131755252.setOnClickListener(null);
    view2131755252 = null;

    this.target = null;
  }
}
