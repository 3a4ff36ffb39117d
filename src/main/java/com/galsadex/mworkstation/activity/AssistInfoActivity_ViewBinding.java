/*
 * Connects AssistInfoActivity's annotated views and handlers to the views found under a source
 * view, and undoes this later. The constructor assigns each required view to its field and wires
 * the quit click, the do-not-disturb check change and the emergency-name click to the activity's
 * methods. unbind then clears those fields and listeners, so the activity holds no views after it
 * runs.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class AssistInfoActivity_ViewBinding<T extends AssistInfoActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null to tell that it has already run.
     */
    protected T target;

    private View quitClickView;
    private View disturbCheckView;
    private View emergencyNameClickView;

    @UiThread
    public AssistInfoActivity_ViewBinding(final T target, View source) {
        // A required view that is missing from source makes the lookup fail here, during binding,
        // rather than later as a null field.
        this.target = target;

        target.mRecyclerDoctors = Utils.findRequiredViewAsType(source, R.id.rv_doctors, "field 'mRecyclerDoctors'", RecyclerView.class);
        target.mEmergencyName = Utils.findRequiredViewAsType(source, R.id.tv_emergency_name, "field 'mEmergencyName'", TextView.class);
        target.mFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mFinish'", TextView.class);
        // This one lookup serves both the mQuit field and the quit click handler.
        View view = Utils.findRequiredView(source, R.id.btn_quit, "field 'mQuit' and method 'quit'");
        target.mQuit = Utils.castView(view, R.id.btn_quit, "field 'mQuit'", Button.class);
        quitClickView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap cannot open two
        // leave dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.quit();
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'mTitle'", TitleLayout.class);
        view = Utils.findRequiredView(source, R.id.cb_no_disturb, "field 'isDisturbCb' and method 'onChecked'");
        target.isDisturbCb = Utils.castView(view, R.id.cb_no_disturb, "field 'isDisturbCb'", CheckBox.class);
        disturbCheckView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onChecked(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_emergency_name, "method 'onEmergencyNameClicked'");
        emergencyNameClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmergencyNameClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of failing quietly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerDoctors = null;
        target.mEmergencyName = null;
        target.mFinish = null;
        target.mQuit = null;
        target.mTitle = null;
        target.isDisturbCb = null;

        // Listeners are removed before the views are released so the views no longer call into the
        // activity.
        quitClickView.setOnClickListener(null);
        quitClickView = null;
        ((CompoundButton) disturbCheckView).setOnCheckedChangeListener(null);
        disturbCheckView = null;
        emergencyNameClickView.setOnClickListener(null);
        emergencyNameClickView = null;

        this.target = null;
    }
}
