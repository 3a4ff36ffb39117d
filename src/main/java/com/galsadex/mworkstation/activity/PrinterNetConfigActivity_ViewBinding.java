/*
 * Binds PrinterNetConfigActivity's title bar, printer card and IP and port inputs into its fields
 * with ButterKnife, and wires two click targets: the help text to onUseHelp and the submit button
 * to onSubmitIpAndPort. Both clickable views are kept in fields so that unbind can detach their
 * listeners. unbind also nulls every bound field and the target, and a second call throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class PrinterNetConfigActivity_ViewBinding<T extends PrinterNetConfigActivity> implements Unbinder {
  protected T target;

  private View view2131755337;

  private View view2131755341;

  @UiThread
  public PrinterNetConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The single view local is reused for each clickable view, and each one is stored in its field
    // before the next lookup overwrites it.
    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_config, "field 'mTitleLayout'", TitleLayout.class);
    target.printerCv = Utils.findRequiredViewAsType(source, R.id.car_view_printer, "field 'printerCv'", CardView.class);
    target.ipEt = Utils.findRequiredViewAsType(source, R.id.et_printer_ip, "field 'ipEt'", EditText.class);
    target.portEt = Utils.findRequiredViewAsType(source, R.id.et_printer_port, "field 'portEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_printer_use_help, "method 'onUseHelp'");
    view2131755337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseHelp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_printer_net_config_submit, "method 'onSubmitIpAndPort'");
    view2131755341 = view;
    // Debouncing keeps a rapid double tap on submit from running the checks and the save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitIpAndPort();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mTitleLayout = null;
    target.printerCv = null;
    target.ipEt = null;
    target.portEt = null;

    view2131755337.setOnClickListener(null);
    view2131755337 = null;
    view2131755341.setOnClickListener(null);
    view2131755341 = null;

    this.target = null;
  }
}
