/*
 * Fetches the network hospitals for the hospital ID stored in SharedPreferencesHelper and shows
 * them in a RecyclerView indexed by letter. onCreate starts getNetData. Its callback either
 * reveals the list through setUI or shows the empty TextView, and clicking that view repeats the
 * request. setUI calls separateLists, which copies each result into a new entity with a sort
 * letter, sorts the entities with PinyinComparator and appends them to mAllLists. The adapter, the
 * item-click handler and the side bar lookup all use mAllLists. Tapping a hospital opens
 * NetworkHospitalEmergencyTypeActivity and passes the entry as the Parcelable extra "hospital".
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.NetworkHospitals;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.indexrecyclerview.adapter.ContactAdapter;
import com.galsadex.mworkstation.indexrecyclerview.adapter.expand.StickyRecyclerHeadersDecoration;
import com.galsadex.mworkstation.indexrecyclerview.widget.DividerDecoration;
import com.galsadex.mworkstation.indexrecyclerview.widget.SideBar;
import com.galsadex.mworkstation.indexrecyclerview.widget.ZSideBar;
import com.galsadex.mworkstation.utils.CharacterParser;
import com.galsadex.mworkstation.utils.PinyinComparator;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络医院
 */


public class NetworkHospitalActivity extends BaseActivity {
    /**
     * Letter index strip. Its letter-change listener is attached only in setUI, after a successful
     * load.
     */
    @BindView(R.id.contact_sidebar)
    protected SideBar mSideBar;

    @BindView(R.id.contact_zsidebar)
    protected ZSideBar mZSideBar;

    /**
     * Given to mSideBar through setTextView in onCreate.
     */
    @BindView(R.id.contact_dialog)
    protected TextView mUserDialog;

    @BindView(R.id.contact_member)
    protected RecyclerView mRecyclerView;

    /**
     * Shows either the failure text or the no-data text, and clicking it calls getNetData again.
     */
    @BindView(R.id.tv_empty)
    protected TextView mEmpty;
    /**
     * Turns each hospital name into a spelling string with getSelling, and the first character of
     * that string becomes the sort letter.
     */
    private CharacterParser characterParser;
    /**
     * Staging list that separateLists fills and sorts before appending its contents to mAllLists.
     */
    private List<NetworkHospitals.NetworkHospital> mMembers = new ArrayList<>();
    /**
     * Created on the first setUI call. Later calls only notify it of changes.
     */
    private ContactAdapter mAdapter;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Last response, stored in onResponse and then read by setUI, which passes it to
     * separateLists.
     */
    NetworkHospitals mModel;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_network_hospital;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mSideBar.setTextView(mUserDialog);

        mEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        // Loads data as soon as the activity is created. The same method also serves as the retry
        // action.
        getNetData();
    }

    public void getNetData() {

        Map<String, String> params = new HashMap<>();
        // The stored hospital ID is sent as the OperatorID request parameter.
        params.put("OperatorID", SharedPreferencesHelper.getInstance().getHospitalId());
        // Both callbacks call hideDialog first, so the progress dialog closes on both success and
        // failure.
        showDialog("正在加载，请稍候");
        MyApplication.getInstance().getRequestManager().getNetWorkOperators(params, new OkHttpClientManager.ResultCallback<NetworkHospitals>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                // Passing true selects the failure wording "加载失败，点击重试".
                showEmptyView(true);
                ViseLog.e(e);
            }

            @Override
            public void onResponse(NetworkHospitals response) {
                hideDialog();
                mModel = response;
                // A null or empty result counts as no data rather than an error, so the
                // no-hospitals message appears instead of the failure message.
                if (mModel.getResult() != null && mModel.getResult().size() > 0) {
                    hideEmptyView();
                    setUI();
                } else {
                    showEmptyView(false);
                }
            }

        });
    }

    /**
     * Hides the list and shows mEmpty. requestFail chooses plain retry text; otherwise the text is
     * a two-line message followed by a retry phrase.
     */
    private void showEmptyView(boolean requestFail) {
        mRecyclerView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
        if (requestFail) {
            mEmpty.setText("加载失败，点击重试");
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder("没有获取到任何网络医院\r\n\r\n");
            SpannableString ss = new SpannableString("点击重试");
            // The span runs from 0 to ss.length(), which is 4, so after appending only "点击重试" is
            // blue and the first line keeps the default color.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
            mEmpty.setText(ssb);
        }

    }

    private void hideEmptyView() {
        mEmpty.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    private void setUI() {
        // Converts the touched letter's first char to an adapter position. A result of -1 leaves
        // the scroll position unchanged.
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mRecyclerView.getLayoutManager().scrollToPosition(position);
                }
            }
        });

        // Must run before the adapter is created, because the adapter is built from mAllLists.
        separateLists(mModel);
        if (mAdapter == null) {
            // The adapter is built from mAllLists, the same list the click handler below indexes
            // into.
            mAdapter = new ContactAdapter(this, mAllLists);

            // attach adapter and item decorations
            int orientation = LinearLayoutManager.VERTICAL;
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, orientation, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(int position) {
                    Intent intent = new Intent(NetworkHospitalActivity.this, NetworkHospitalEmergencyTypeActivity.class);
                    // Looks up the clicked position in mAllLists and sends that entry under the
                    // key "hospital", which NetworkHospitalEmergencyTypeActivity reads.
                    intent.putExtra("hospital", (Parcelable) mAllLists.get(position));
                    startActivity(intent);
                }
            });
            mRecyclerView.setAdapter(mAdapter);

            // The observer below calls invalidateHeaders on every onChanged, including the one
            // triggered by notifyDataSetChanged in the else branch.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            mRecyclerView.addItemDecoration(new DividerDecoration(this));
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Runs on every setUI call, after the adapter has been attached or notified.
        mZSideBar.setupWithRecycler(mRecyclerView);
    }

    private List<NetworkHospitals.NetworkHospital> mAllLists = new ArrayList<>();

    /**
     * Builds one entity per result and assigns its sort letter from the first character of
     * getSelling, upper-cased. For example, a spelling that starts with "b" gives "B", while one
     * that starts with a digit or a symbol fails the [A-Z] test and gives "#". The entities are
     * sorted and then appended to mAllLists; a null or empty result adds nothing.
     */
    private void separateLists(NetworkHospitals mModel) {


        if (mModel.getResult() != null && mModel.getResult().size() > 0) {
            for (int i = 0; i < mModel.getResult().size(); i++) {
                // Copies only OperatorID, OperatorName and Templets into a new entity. SortLetters
                // is set below.
                NetworkHospitals.NetworkHospital entity = new NetworkHospitals.NetworkHospital();
                entity.setOperatorID(mModel.getResult().get(i).getOperatorID());
                entity.setOperatorName(mModel.getResult().get(i).getOperatorName());
                entity.setTemplets(mModel.getResult().get(i).getTemplets());
                //汉字转换成拼音
                String sortString = characterParser.getSelling(mModel.getResult().get(i).getOperatorName()).substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    entity.setSortLetters(sortString.toUpperCase());
                } else {
                    entity.setSortLetters("#");
                }

                mMembers.add(entity);
            }
            //成员排序
            Collections.sort(mMembers, pinyinComparator);

            // Appends the entries to mAllLists rather than replacing its contents.
            mAllLists.addAll(mMembers);
        }
    }

}
