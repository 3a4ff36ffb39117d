/*
 * Shows a first-run guide of four full-screen images in a ViewPager, then sends the user to either
 * the main list or the login screen. onCreate marks the app as installed in shared preferences and
 * builds one Glide-loaded ImageView for each entry in pictures. It then reads the fromIntro extra
 * to decide whether the skip button is shown. Page selection makes the start button appear only on
 * the last page. Both buttons go through jump, which picks the next screen from the stored login
 * state, records the current version and finishes the guide.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.GuideAdapter;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页面
 */

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @BindView(R.id.vp_guide)
    protected ViewPager mViewPager;
    @BindView(R.id.btn_start)
    protected Button mStart;
    @BindView(R.id.btn_jump)
    protected Button mJump;
    /**
     * Set from the fromIntro intent extra in getDataFromLastActivity; true hides the skip button
     * and gates the work in onPageScrollStateChanged.
     */
    private boolean bFromIntro;
    /**
     * Overscroll edge effects read out of the ViewPager by reflection in initViewPager; both stay
     * null if that lookup fails, so readers must check for null.
     */
    private EdgeEffectCompat mLeftEdge;
    private EdgeEffectCompat mRightEdge;


    /**
     * One guide page per entry, in display order; its length also fixes the last page index
     * checked in onPageSelected, so four entries give index 3.
     */
    private int[] pictures = new int[]{
            R.mipmap.bg_guide_1,
            R.mipmap.bg_guide_2,
            R.mipmap.bg_guide_3,
            R.mipmap.bg_guide_4
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The install flag is written as soon as the guide opens, before the user reaches either
        // button.
        initConfig();
        initViewPager();
        getDataFromLastActivity();
    }

    /**
     * 初始化配置
     */
    private void initConfig() {
        SharedPreferencesHelper mHelper = SharedPreferencesHelper.getInstance();
        mHelper.setInstalled(true);
    }

    private void initViewPager() {
        List<View> views = new ArrayList<>();
        // One shared params object makes every page fill the pager.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int picture : pictures) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            Glide.with(this).load(picture).fitCenter().into(imageView);
            views.add(imageView);
        }
        mViewPager.setAdapter(new GuideAdapter(views));
        mViewPager.setOnPageChangeListener(this);
        try {
            // getDeclaredField looks only at the runtime class itself, so a ViewPager subclass or
            // a ViewPager without these fields throws; the catch below absorbs that and leaves
            // both edges null.
            Field mLeftEdgeField = mViewPager.getClass().getDeclaredField("mLeftEdge");
            Field mRightEdgeField = mViewPager.getClass().getDeclaredField("mRightEdge");
            if (mLeftEdgeField != null && mRightEdgeField != null) {
                mLeftEdgeField.setAccessible(true);
                mRightEdgeField.setAccessible(true);

                mLeftEdge = (EdgeEffectCompat) mLeftEdgeField.get(mViewPager);
                mRightEdge = (EdgeEffectCompat) mRightEdgeField.get(mViewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.btn_start, R.id.btn_jump})
    protected void jump() {
        boolean isLogin = SharedPreferencesHelper.getInstance().isLogin();
        // Opening the main list needs both the login flag and a non-empty operator rule; if either
        // is missing, the user goes to login.
        if (isLogin && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance().getOperatorRule())) {
            startActivity(new Intent(this, EmergencyListActivity.class));//主界面
        } else {
            startActivity(new Intent(this, LoginActivity.class));//登录
        }
        // The version is saved whichever screen opens, and finish removes the guide from the back
        // stack.
        SharedPreferencesHelper.getInstance().setVersion(CommonUtil.getVersion(this));
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the last page shows the start button; with four pictures, position 3 shows it and
        // positions 0 to 2 hide it.
        if (position == pictures.length - 1) {
            mStart.setVisibility(View.VISIBLE);
        } else {
            mStart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (bFromIntro) {
            if (mRightEdge != null && mRightEdge.isFinished() || mRightEdge == null) {
                if (mRightEdge != null && mRightEdge.isFinished() && !mLeftEdge.isFinished()) {
                }
            } else {
            }
        }
    }

    private void getDataFromLastActivity() {
        // Defaults to false when the extra is absent, which leaves the skip button visible.
        bFromIntro = getIntent().getBooleanExtra("fromIntro", false);
        if (bFromIntro) {
            mJump.setVisibility(View.GONE);
        } else {
            mJump.setVisibility(View.VISIBLE);
        }
    }
}
