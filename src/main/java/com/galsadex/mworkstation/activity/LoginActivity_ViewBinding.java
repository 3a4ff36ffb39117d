/*
 * Binds LoginActivity's three views from the inflated layout. Clicks on the server-config text,
 * the login button and the scan-login area go through debouncing listeners to onClick1, onClick
 * and onScanLogin. Views are looked up as required, so a missing id or a wrong type fails at bind
 * time. unbind nulls the fields and detaches the listeners, and it may run only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.ClearEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * Each clicked view is kept so unbind can remove its listener.
     */
    private View view2131755277;
    private View view2131755276;
    private View view2131755272;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.userNameEt = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'userNameEt'", ClearEditText.class);
        target.passwordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEt'", ClearEditText.class);
        View view = Utils.findRequiredView(source, R.id.tv_net_config, "field 'netConfigTv' and method 'onClick1'");
        target.netConfigTv = Utils.castView(view, R.id.tv_net_config, "field 'netConfigTv'", TextView.class);
        view2131755277 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick1();
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_login, "method 'onClick'");
        view2131755276 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_scan_login, "method 'onScanLogin'");
        view2131755272 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScanLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userNameEt = null;
        target.passwordEt = null;
        target.netConfigTv = null;

        view2131755277.setOnClickListener(null);
        view2131755277 = null;
        view2131755276.setOnClickListener(null);
        view2131755276 = null;
        view2131755272.setOnClickListener(null);
        view2131755272 = null;

        this.target = null;
    }
}
