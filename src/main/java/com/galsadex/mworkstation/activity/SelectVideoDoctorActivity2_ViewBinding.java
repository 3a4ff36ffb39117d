/*
 * Binds the activity's annotated view fields from a root view and wires the OK button to
 * onOkClicked. unbind clears the same fields, removes the click listener and forgets the target.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class SelectVideoDoctorActivity2_ViewBinding<T extends SelectVideoDoctorActivity2> implements
        Unbinder {
    protected T target;

    private View selectOkView;

    @UiThread
    public SelectVideoDoctorActivity2_ViewBinding(final T target, View
            source) {
        // Each findRequired call throws if source lacks that id, and the message names the field
        // it was meant for.
        this.target = target;

        target.mTitleLayout = Utils
                .findRequiredViewAsType(source, R.id.aid_video_title,
                        "field 'mTitleLayout'",
                        TitleLayout.class);
        View view = Utils.findRequiredView(source, R.id.select_ok, "field 'bt_ok' and method 'onOkClicked'");
        target.bt_ok = Utils.castView(view, R.id.select_ok, "field 'bt_ok'", TextView.class);
        // The button is kept so that unbind can detach its listener.
        selectOkView = view;
        // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double
        // tap sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClicked();
            }
        });
        target.mSelectRecyclerView = Utils
                .findRequiredViewAsType(source, R.id.select_recycle,
                        "field 'mSelectRecyclerView'",
                        RecyclerView.class);
        target.imageRecycle =  Utils
                .findRequiredViewAsType(source, R.id.image_recycle,
                        "field 'imageRecycle'",
                        RecyclerView.class);
    }


    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end, so a second unbind throws.
        if (target == null) throw new IllegalStateException
                ("Bindings already cleared.");

        target.mTitleLayout = null;
        target.bt_ok = null;
        target.mSelectRecyclerView = null;
        target.imageRecycle=null;
        selectOkView.setOnClickListener(null);
        selectOkView = null;
        this.target = null;
    }
}
