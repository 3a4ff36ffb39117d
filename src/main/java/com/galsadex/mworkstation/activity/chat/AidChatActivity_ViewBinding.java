/*
 * Wires the chat activity's layout to its fields and handlers with Butter Knife. The constructor
 * looks up each view by id in source and casts it into the activity's field. It attaches touch,
 * click and text listeners that forward events to activity methods. Views that carry listeners are
 * also kept here, so unbind can detach them. unbind must be called once; it clears the activity
 * fields and all listeners, and a second call throws.
 */
package com.galsadex.mworkstation.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.galsadex.mworkstation.widget.TitleLayout;

public class AidChatActivity_ViewBinding<T extends AidChatActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Private copies of the listened-to views, kept only so that unbind can remove their listeners
     * after the activity's fields are nulled.
     */
    private View aidTitleView;
    private View chatRecyclerView;
    private View addView;
    private View sendView;
    private View inputEditView;
    private TextWatcher inputEditTextWatcher;
    private View voiceView;
    private View recordView;
    private View reviewCaseView;
    private View monitorDataView;
    private View deviceAttachView;

    @UiThread
    public AidChatActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string only appears in the exception thrown when the id is missing from
        // source or the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.aid_title, "field 'mTitleLayout' and method 'onChatRecyclerViewTouch'");
        target.mTitleLayout = Utils.castView(view, R.id.aid_title, "field 'mTitleLayout'", TitleLayout.class);
        aidTitleView = view;
        // The handler's boolean result decides whether the touch is consumed; returning true stops
        // the view's own touch handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onChatRecyclerViewTouch(p0, p1);
            }
        });
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_chat, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.rv_aid_chat, "field 'mAidChat' and method 'onChatRecyclerViewTouch'");
        target.mAidChat = Utils.castView(view, R.id.rv_aid_chat, "field 'mAidChat'", RecyclerView.class);
        chatRecyclerView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onChatRecyclerViewTouch(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'mAdd' and method 'showBottom'");
        target.mAdd = Utils.castView(view, R.id.iv_add, "field 'mAdd'", ImageView.class);
        addView = view;
        // A debouncing listener drops further clicks until the current click has been handled, so
        // a double tap sends one message.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showBottom();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'mSendTv' and method 'sendTxtMsg'");
        target.mSendTv = Utils.castView(view, R.id.tv_send, "field 'mSendTv'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendTxtMsg();
            }
        });
        target.mPanelLayout = Utils.findRequiredViewAsType(source, R.id.panel_layout, "field 'mPanelLayout'", KPSwitchPanelLinearLayout.class);
        target.mChatInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_chat_input, "field 'mChatInputLayout'", LinearLayout.class);
        // The edit box drives two handlers: onEditChanged on every change and
        // onEditChangedListener with the final Editable; beforeTextChanged is left empty.
        view = Utils.findRequiredView(source, R.id.et_input, "field 'mEdit', method 'onEditChangedListener', and method 'onEditChanged'");
        target.mEdit = Utils.castView(view, R.id.et_input, "field 'mEdit'", EditText.class);
        inputEditView = view;
        // The watcher is kept in a field because removeTextChangedListener needs the same
        // instance; the cast is needed because the field type is View.
        inputEditTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onEditChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.onEditChangedListener(p0);
            }
        };
        ((TextView) view).addTextChangedListener(inputEditTextWatcher);
        target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.rv_bottom, "field 'mBottomFunction'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoice', method 'onVoiceButtonClicked', and method 'onChatRecyclerViewTouch'");
        target.mVoice = Utils.castView(view, R.id.iv_voice, "field 'mVoice'", ImageView.class);
        voiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVoiceButtonClicked();
            }
        });
        // Voice has both a click and a touch listener; if onChatRecyclerViewTouch returns true,
        // the touch is consumed and onVoiceButtonClicked never fires for that tap.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onChatRecyclerViewTouch(p0, p1);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_record, "field 'mRecord' and method 'onRecording'");
        target.mRecord = Utils.castView(view, R.id.btn_record, "field 'mRecord'", TextView.class);
        recordView = view;
        // Recording uses only a touch listener, so onRecording sees every down, move and up event
        // of a press.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onRecording(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.aid_chat_review_case_tv, "field 'mReviewCaseTv' and method 'onBottomFunctionSectionClick'");
        target.mReviewCaseTv = Utils.castView(view, R.id.aid_chat_review_case_tv, "field 'mReviewCaseTv'", TextView.class);
        reviewCaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBottomFunctionSectionClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.aid_chat_monitor_data_tv, "field 'mMonitorDataTv' and method 'onBottomFunctionSectionClick'");
        target.mMonitorDataTv = Utils.castView(view, R.id.aid_chat_monitor_data_tv, "field 'mMonitorDataTv'", TextView.class);
        monitorDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBottomFunctionSectionClick(p0);
            }
        });
        target.isVisibilityLayout = Utils.findRequiredViewAsType(source, R.id.ll_chat_all_is_visibility, "field 'isVisibilityLayout'", LinearLayout.class);
        // The device-attach view has no activity field; it is found only to attach the click
        // handler, and is kept here for unbind.
        view = Utils.findRequiredView(source, R.id.aid_chat_device_attach_tv, "method 'onBottomFunctionSectionClick'");
        deviceAttachView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBottomFunctionSectionClick(p0);
            }
        });
    }

    /**
     * Subclasses that override unbind must call this implementation.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Throws on a second call, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding views after unbind.
        target.mTitleLayout = null;
        target.mRefreshLayout = null;
        target.mAidChat = null;
        target.mAdd = null;
        target.mSendTv = null;
        target.mPanelLayout = null;
        target.mChatInputLayout = null;
        target.mEdit = null;
        target.mBottomFunction = null;
        target.mVoice = null;
        target.mRecord = null;
        target.mReviewCaseTv = null;
        target.mMonitorDataTv = null;
        target.isVisibilityLayout = null;

        // Listeners are removed so the views no longer reference the activity through the
        // anonymous handlers.
        aidTitleView.setOnTouchListener(null);
        aidTitleView = null;
        chatRecyclerView.setOnTouchListener(null);
        chatRecyclerView = null;
        addView.setOnClickListener(null);
        addView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        ((TextView) inputEditView).removeTextChangedListener(inputEditTextWatcher);
        inputEditTextWatcher = null;
        inputEditView = null;
        voiceView.setOnClickListener(null);
        voiceView.setOnTouchListener(null);
        voiceView = null;
        recordView.setOnTouchListener(null);
        recordView = null;
        reviewCaseView.setOnClickListener(null);
        reviewCaseView = null;
        monitorDataView.setOnClickListener(null);
        monitorDataView = null;
        deviceAttachView.setOnClickListener(null);
        deviceAttachView = null;

        // Cleared last; this marks the bindings as released.
        this.target = null;
    }
}
