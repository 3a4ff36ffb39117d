/*
 * Connects NetConfigActivity's IP, HTTP port and TCP port fields, and its scan, restore-default
 * and submit clicks, to the inflated layout, and clears them again on unbind. Every lookup is
 * required, so a layout missing one of these ids fails in the constructor. The three click views
 * are kept only so that unbind can detach their listeners.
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

public class NetConfigActivity_ViewBinding<T extends NetConfigActivity> implements Unbinder {
  protected T target;

  private View tvScanServer;

  private View tvRestoreDefault;

  private View btNetConfigSubmit;

  @UiThread
  public NetConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ipEt = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'ipEt'", EditText.class);
    target.portEt = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'portEt'", EditText.class);
    target.tcpPortEt = Utils.findRequiredViewAsType(source, R.id.et_tcp_port, "field 'tcpPortEt'", EditText.class);
    // One local is reused for each click view, and each listener is debounced so that a quick
    // second tap is dropped.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_scan_server, "method 'onScanServer'");
    tvScanServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanServer();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore_default, "method 'restoreDefault'");
    tvRestoreDefault = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_net_config_submit, "method 'onClick'");
    btNetConfigSubmit = view;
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
    // unbind works only once: a second call fails here because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields and listeners drops the references to the views once the activity is done
    // with them.
    target.ipEt = null;
    target.portEt = null;
    target.tcpPortEt = null;

    tvScanServer.setOnClickListener(null);
    tvScanServer = null;
    tvRestoreDefault.setOnClickListener(null);
    tvRestoreDefault = null;
    btNetConfigSubmit.setOnClickListener(null);
    btNetConfigSubmit = null;

    this.target = null;
  }
}
