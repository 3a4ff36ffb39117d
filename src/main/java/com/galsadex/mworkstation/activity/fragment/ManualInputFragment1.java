/*
 * Provides the manual-entry page of the scanning screen as a list. Row 0 (item type 1) holds the
 * input field, the flashlight toggle and the switch-to-scan control, and in bind or unbind mode
 * the rows after it are the bound devices from the application. The typed text, or a tapped
 * device's number, is handed to analyzeCallback together with the mode. The host must call
 * setScanMode before the view is created and setAnalyzeCallback before any confirm or row tap. The
 * flashlight manager is built on the first toggle and switched off on pause, and the bind-mode
 * flip animators are cached per view and released in onDestroyView.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.ManualInputAdapter1;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.utils.FlashLightManager;
import com.galsadex.mworkstation.utils.KeyboardUtils;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.galsadex.mworkstation.zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手动输入
 */

public class ManualInputFragment1 extends Fragment implements BaseQuickAdapter.OnItemChildClickListener<ManualInputEntity>,
        BaseQuickAdapter.OnItemClickListener<ManualInputEntity>{

    /**
     * Set through setScanMode before the view is created; UNBIND_DEVICE and BIND_DEVICE add bound
     * devices to the list, and only BIND_DEVICE gets a background and flip animations.
     */
    private int mScanMode; // 扫描模式
    private RecyclerView mRecyclerView;

    private ManualInputAdapter1 mAdapter;
    /**
     * Null until the flashlight box is first tapped, which is why onPause and onDestroyView check
     * it.
     */
    private FlashLightManager mFlashLightManager;
    /**
     * Called with no null check by the confirm button and by the device rows.
     */
    private CodeUtils.AnalyzeCallback1 analyzeCallback;

    private CaptureActivity.OnScanOrManualInputSwitchListener mSwitchListener;

    /**
     * Used only to re-enable the flashlight box after a delay.
     */
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_input_1, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.manual_input_recyclerview);
        List<ManualInputEntity> list = new ArrayList<>();
        // Placeholder entry for the input row; item type 1 marks it, and it always sits at
        // position 0.
        ManualInputEntity m = new ManualInputEntity();
        m.setItemType(1);
        list.add(m);
        // mScanMode is read here, so setScanMode has to run before onCreateView.
        if (CaptureActivity.BIND_DEVICE == mScanMode){
            view.setBackgroundResource(R.color.background);
        }
        if (CaptureActivity.BIND_DEVICE == mScanMode || CaptureActivity.UNBIND_DEVICE == mScanMode){
            // The bound devices follow the header, so the device at index i of that list shows at
            // position i + 1.
            list.addAll(MyApplication.getInstance().getBindDeviceList());
        }

        mAdapter = new ManualInputAdapter1(mScanMode, list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(getActivity()));
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);


        return view;
    }
    @Override
    public void onDestroyView() {
        if (mFlashLightManager != null) {
            mFlashLightManager.onNoCameraPageDestroy();
            // Below Lollipop the manager reference is dropped, so a later toggle builds and inits
            // a new one; from Lollipop on, the same instance is kept.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mFlashLightManager = null;
            }
        }

        // Each animator targets the view that existed when it was built, so dropping it here lets
        // the next view get fresh animators.
        if (null != mEnterAnimator) {
            mEnterAnimator.removeAllListeners();
            mEnterAnimator.removeAllUpdateListeners();
            mEnterAnimator = null;
        }

        if (null != mExitAnimator) {
            mExitAnimator.removeAllListeners();
            mExitAnimator.removeAllUpdateListeners();
            mExitAnimator = null;
        }

        super.onDestroyView();
    }
    @Override
    public void onPause() {
        // 退出页面时判断闪光灯是否关闭
        if (mFlashLightManager != null && mFlashLightManager.isSupportFlash()) {
            if (mFlashLightManager.isTurnOnFlash()) {
                // performClick toggles the CheckBox and runs its click handling, so the light goes
                // off by the same path as a user tap and the label is reset. If row 0's view
                // cannot be found, the light is left on.
                View checkView = mAdapter.getViewByPosition(0, R.id.manual_input_flashlight_cb);
                if (checkView != null) {
                    checkView.performClick();
                }
            }
        }
        super.onPause();
    }

    public void setScanMode(int mScanMode) {
        this.mScanMode = mScanMode;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback1 analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setSwitchListener(CaptureActivity.OnScanOrManualInputSwitchListener switchListener) {
        mSwitchListener = switchListener;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<ManualInputEntity, ? extends BaseViewHolder> adapter, final View view, int position) {
        switch (view.getId()) {
            case R.id.manual_input_confirm_tv:
                // The raw text is passed untrimmed and may be empty, and the first callback
                // argument is null here.
                EditText et = (EditText) adapter.getViewByPosition(position, R.id.manual_input_et);
                String content = et.getText().toString();
                analyzeCallback.onAnalyzeSuccess(null, content, mScanMode);
                break;
            case R.id.manual_input_flashlight_cb:
                // The box stays unclickable for 200 ms after each toggle, so quick repeat taps are
                // dropped.
                view.setClickable(false);
                if (mFlashLightManager == null) {
                    mFlashLightManager = new FlashLightManager(getActivity());
                    mFlashLightManager.init();
                }
                final CheckBox checkBox = (CheckBox) view;
                // A CheckBox flips its checked state before the click is delivered, so isChecked
                // is the state the user just asked for.
                if (checkBox.isChecked()) { // 打开
                    if (mFlashLightManager.isSupportFlash()) {
                        mFlashLightManager.turnOn();
                        checkBox.setText(R.string.click_to_close_flashlight);
                    } else {
                        ToastHint.getInstance().showHint(R.string.do_not_support_flashlight);
                        // With no flash, the box is reverted so its checked state keeps matching
                        // the light.
                        checkBox.setChecked(false);
                    }
                } else { // 关闭
                    mFlashLightManager.turnOff();
                    checkBox.setText(R.string.click_to_turn_on_flashlight);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                }, 200);

                break;
            case R.id.manual_input_switch_to_scan_tv:
                if (mSwitchListener != null) {
                    KeyboardUtils.getInstance().hide(getActivity());
                    // Runs only when a listener was set: the keyboard is hidden first, then the
                    // current mode and true are passed.
                    mSwitchListener.switchToManualInput(mScanMode, true);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<ManualInputEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        // Position 0 is the input row, so only device rows send their number.
        if (0 != position){
            String deviceNumber = adapter.getItem(position).getDeviceNumber();
            analyzeCallback.onAnalyzeSuccess(null, deviceNumber, mScanMode);
        }
    }



    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private int dimensionTop;

        public SimplePaddingDecoration(Context context) {
            this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
            this.dimensionTop = context.getResources().getDimensionPixelSize(R.dimen.dp_96);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition can return NO_POSITION (-1) for a row being removed, and
            // that row then gets only the bottom gap.
            int position = parent.getChildAdapterPosition(view);
            // A dp_96 gap goes above the first row only, and every row gets dp_10 below.
            if (position == 0){
                outRect.top = dimensionTop;
            }
            outRect.bottom = dividerHeight;
        }
    }




    private ObjectAnimator mEnterAnimator;
    private ObjectAnimator mExitAnimator;

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator = null;

        // Only BIND_DEVICE animates; null leaves the default transition.
        if (CaptureActivity.BIND_DEVICE != mScanMode) {
            return null;
        }

        if (enter) { // 进入
            if (mEnterAnimator == null) {
                // Three evenly spaced values over 600 ms: rotationY holds at 90 for the first 300
                // ms, then turns from 90 to 0 in the last 300 ms, so the turn starts at the point
                // where a 300 ms exit flip would end.
                mEnterAnimator = ObjectAnimator.ofFloat(getView(), "rotationY", 90, 90, 0)
                        .setDuration(600);
            }
            animator = mEnterAnimator;
        } else { // 退出
            if (mExitAnimator == null) {
                // Turns the outgoing page from 0 to 90 degrees, edge-on, in 300 ms.
                mExitAnimator = ObjectAnimator.ofFloat(getView(), "rotationY", 0, 90)
                        .setDuration(300);
            }
            animator = mExitAnimator;
        }
        return animator;
    }
}
