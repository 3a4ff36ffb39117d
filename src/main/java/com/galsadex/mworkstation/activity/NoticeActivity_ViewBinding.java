/*
 * Binds NoticeActivity's title layout and swipe recycler view from the inflated source view, and
 * clears both on unbind. findRequiredViewAsType fails with the quoted field name if either id is
 * missing or has another type.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class NoticeActivity_ViewBinding<T extends NoticeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.notice_title_layout, "field 'mTitleLayout'", TitleLayout.class);
        target.mNewRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_notice, "field 'mNewRecyclerView'", SwipeMenuRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleLayout = null;
        target.mNewRecyclerView = null;

        this.target = null;
    }
}
