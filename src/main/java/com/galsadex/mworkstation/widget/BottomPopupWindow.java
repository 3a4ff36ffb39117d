/*
 * Builds a full-width menu that slides in at the bottom of an Activity. Callers set the title and
 * cancel-button flag in the constructor, supply item texts and a click listener, then call show().
 * Each show() inflates a fresh layout, adds one button per text, creates a new PopupWindow and
 * fades the Activity window to half opacity. Dismissing by Cancel, outside touch or dismiss()
 * fades it back through the dismiss listener, and item clicks pass the item's index to the
 * listener without closing the popup.
 */
package com.galsadex.mworkstation.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

import java.util.List;

/**
 * 自定义 底部弹窗
 *
 *
 */
public class BottomPopupWindow {

    /**
     * Must be an Activity, because setWindowAlpa casts it to reach the window.
     */
    private Context context;
    private LayoutInflater inflater;
    private String mTitle;
    /**
     * Defaults to true; only the three-argument constructor changes it.
     */
    private boolean cancelBtnShow = true;
    /**
     * Read only when show() builds the view, so changes made after show() appear on the next
     * show().
     */
    private List<String> itemStr;
    private PopupWindow mPopupWindow;
    /**
     * May stay null; item clicks are then ignored.
     */
    public onPopupWindowItemClickListener itemClickListener;

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    public BottomPopupWindow(Context context) {
        // No title, so the title view is hidden.
        this(context, null);
    }

    public BottomPopupWindow(Context context, String title) {
        this.context = context;
        this.mTitle = title;
        inflater = LayoutInflater.from(context);
    }

    public BottomPopupWindow(Context context, String title, boolean cancelBtnShow) {
        this.context = context;
        this.mTitle = title;
        this.cancelBtnShow = cancelBtnShow;
        inflater = LayoutInflater.from(context);
    }

    public void setItemText(List<String> itemStr) {
        this.itemStr = itemStr;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // A new layout on each call, so items are never added twice to the same container.
        View bottomPopupWinsowLayout = inflater.inflate(R.layout.layout_bottom_popup_window, null);

        addItemView(bottomPopupWinsowLayout);

        mPopupWindow = new PopupWindow(
                bottomPopupWinsowLayout,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //設置動畫
        mPopupWindow.setAnimationStyle(R.style.BottomPopupWindowAnimStyle);
        //設置背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //設置焦點
        mPopupWindow.setFocusable(true);
        //設置外部可點擊
        mPopupWindow.setOutsideTouchable(true);
        //設置取消監聽事件
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge, and MATCH_PARENT
            // makes it span the width.
            mPopupWindow.showAtLocation(bottomPopupWinsowLayout, Gravity.BOTTOM, 0, 0);

        }
        // Dimming starts after the popup is placed; the matching fade back runs from the dismiss
        // listener.
        setWindowAlpa(true);
    }

    /**
     * 取消彈窗
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 設置背景黑暗程度
     */
    public void setWindowAlpa(boolean isOpen) {
        // Throws ClassCastException if the context is not an Activity.
        final Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
//设置此项 窗口框架及状态栏等外区域也变色
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        ValueAnimator alpaObjectAnimator;
        if (isOpen) {
            // Opening fades the window alpha from 1.0 to 0.5 over 500 ms; closing runs the
            // reverse.
            alpaObjectAnimator = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            alpaObjectAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        alpaObjectAnimator.setDuration(500);
        alpaObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpa = (float) animation.getAnimatedValue();
                // lp is the same object on every frame; setAttributes is what applies the new
                // alpha.
                lp.alpha = alpa;
                window.setAttributes(lp);
            }
        });
        alpaObjectAnimator.start();

    }

    /***
     * 动态添加item
     */
    private void addItemView(View view) {
        //顶部标题
        TextView tv_popup_title = (TextView) view.findViewById(R.id.tv_popup_title);
        // A null or empty title hides the title row.
        if (mTitle == null || mTitle.equals("")) {
            tv_popup_title.setVisibility(View.GONE);
        } else {
            tv_popup_title.setText(mTitle);
        }

        //"取消"按钮
        Button bt_popup_cancel = (Button) view.findViewById(R.id.bt_popup_cancel);
        bt_popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏弹出框--取消
                dismiss();
            }
        });
        // The listener is set either way; when the button is hidden, outside touches or dismiss()
        // still close the popup.
        if (cancelBtnShow) {
            bt_popup_cancel.setVisibility(View.VISIBLE);
        } else {
            bt_popup_cancel.setVisibility(View.GONE);
        }
        //Item显示数据
        LinearLayout ll_popup_add_item = (LinearLayout) view.findViewById(R.id.ll_popup_add_item);
        if (itemStr != null && itemStr.size() > 0) {
            for (int i = 0; i < itemStr.size(); i++) {
                // Copied to a final local so each anonymous listener captures its own index.
                final int position = i;
                //实例化获得Button
                View item = inflater.inflate(R.layout.layout_bottom_popup_item, null);
                Button bt_popup_item = (Button) item.findViewById(R.id.bt_popup_item);
                bt_popup_item.setText(itemStr.get(i));

                bt_popup_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking an item does not dismiss; the listener must call dismiss() if
                        // the popup should close.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
                // Items are added in list order, so the reported index matches the button's
                // position in itemStr.
                ll_popup_add_item.addView(item);
            }
        }
    }

    /**
     * 添加Popupwindow条目点击事件
     */
    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
        // Can be set before or after show(), since the click handler reads the field at click
        // time.
        this.itemClickListener = itemClickListener;
    }

}
