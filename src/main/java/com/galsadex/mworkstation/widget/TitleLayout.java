/*
 * A title bar view with a title, a left image and two right images, set up from XML attributes and
 * then through setters. The constructor inflates the bar into itself, applies whichever
 * TitleLayout attributes the XML sets, and makes the left image finish the host activity by
 * default. The setters replace click listeners, show or hide the right image, and switch between
 * the white background and the manual_input_black_alpha background.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;

public class TitleLayout extends RelativeLayout {
    private ImageView mImgLeft;
    private ImageView mImgRight;
    private ImageView mImgRightSecond;
    private TextView mTitle;
    /**
     * Kept so the default left click can finish the activity that hosts the bar.
     */
    private Context mContext;
    private View mRootView;
    private View mBottomLineView;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root adds the bar's children to this layout and returns this
        // layout, so mRootView and this share one background.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_title, this);
        mRootView.setBackgroundResource(R.color.white);
        mImgLeft = (ImageView) findViewById(R.id.iv_left);
        mImgRight = (ImageView) findViewById(R.id.iv_right);
        mImgRightSecond = (ImageView) findViewById(R.id.iv_right_second);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mBottomLineView = findViewById(R.id.bottom_line_v);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        // Only attributes actually set in XML are visited, so an image attribute that is left out
        // keeps the visibility the layout file gives it.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            // indexes within the TitleLayout styleable: title, left image, right image, second right image
            switch (attr) {
                case R.styleable.TitleLayout_titleText:
                    mTitle.setText(typedArray.getString(attr));
                    break;
                case R.styleable.TitleLayout_leftImage:
                    // -1 is the fallback when the attribute is not a resource reference, and in
                    // that case the image is hidden.
                    int leftImg = typedArray.getResourceId(R.styleable.TitleLayout_leftImage, -1);
                    if (leftImg != -1) {
                        mImgLeft.setVisibility(VISIBLE);
                        mImgLeft.setImageResource(leftImg);
                    } else {
                        mImgLeft.setVisibility(GONE);
                    }
                    break;
                case R.styleable.TitleLayout_rightImage:
                    int rightImg = typedArray.getResourceId(R.styleable.TitleLayout_rightImage, -1);
                    if (rightImg != -1) {
                        mImgRight.setVisibility(VISIBLE);
                        mImgRight.setImageResource(rightImg);
                    } else {
                        mImgRight.setVisibility(GONE);
                    }
                    break;
                case R.styleable.TitleLayout_rightSecondImage:
                    int rightSecondImg = typedArray.getResourceId(R.styleable.TitleLayout_rightSecondImage, -1);
                    if (rightSecondImg != -1) {
                        mImgRightSecond.setVisibility(VISIBLE);
                        mImgRightSecond.setImageResource(rightSecondImg);
                    } else {
                        mImgRightSecond.setVisibility(GONE);
                    }
            }
        }
        // The TypedArray goes back to the pool once all attributes are read and must not be used
        // after this.
        typedArray.recycle();
        // Default back action: finish the host activity, which requires the context to be a
        // BaseActivity. setOnLeftImgClickListener replaces this listener.
        mImgLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) mContext).finish();
            }
        });
    }

    /**
     * 设置主题
     *
     * @param title Title
     */
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Returns the current title text as a String, whichever setTitle overload set it.
     */
    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * 设置主题
     *
     * @param resId Resource id
     */
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setOnLeftImgClickListener(OnClickListener listener) {
        // Replaces the default finish action installed in init.
        mImgLeft.setOnClickListener(listener);
    }

    public void setOnRightImgCLickListener(OnClickListener listener) {
        mImgRight.setOnClickListener(listener);
    }

    public void setRightImgShow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden right image takes no space.
        mImgRight.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnSecondRightImgClickListener(OnClickListener listener) {
        mImgRightSecond.setOnClickListener(listener);
    }

    public void setLeftImageRes(int left) {
        mImgLeft.setImageResource(left);
    }

    /**
     * True sets the manual_input_black_alpha background and a white title, and makes the bottom
     * line INVISIBLE, so it still keeps its space. False restores the white background and the
     * main_black title and shows the line again.
     */
    public void enableDarkBgTitle(boolean enabled) {
        if (enabled) {
            mRootView.setBackgroundResource(R.color.manual_input_black_alpha);
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mBottomLineView.setVisibility(INVISIBLE);
        } else {
            mRootView.setBackgroundResource(R.color.white);
            mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.main_black));
            mBottomLineView.setVisibility(VISIBLE);
        }
    }
}
