/*
 * The main screen: the signed-in doctor's live emergencies, with the offline records first. The
 * list is loaded from the server on start, on a pull and on return to this screen, and falls back
 * to the rows cached through EmergencyManager when the request fails. A TCP push for a listed
 * emergency only redraws the unread counts that MyApplication keeps; any other push reloads the
 * list. Search filters the loaded rows in SearchDialogFragment. The side menu opens the other
 * screens and logs out.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.MainAdapter;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.fragment.SearchDialogFragment;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.EmergencyList;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CustomLoadingView;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.MainRightTopCornerPopupWindow;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotated methods are called by EmergencyListActivityPermissionsDispatcher, so they must not
 * be private.
 */
@RuntimePermissions
public class EmergencyListActivity extends BaseActivity implements TCPCommunicationService.PushDataListener,
        SearchDialogFragment.OnSearchCompleteListener {

    @BindView(R.id.tv_title)
    TextView mTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.nav_view)
    NavigationView navigationView;
    @BindView(R.id.rv_main)
    RecyclerView mRecyclerView;
    @BindView(R.id.emergency_list_swipe_refresh_l)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.fab_notice_iv)
    ImageView mFabNoticeIv;
    @BindView(R.id.iv_dynamic_data)
    ImageView mDynamicDataIv;
    @BindView(R.id.tv_search_tip)
    TextView mSearchTipTv;
    @BindView(R.id.layout_emergency_list_search)
    View mSearchLayout;

    /**
     * Filled by MainRightTopCornerPopupWindow the first time a newborn-rescue record needs it.
     */
    public PersonalInfo mPersonalInfo;

    /**
     * Every emergency is asked for in one request, since search filters only the loaded rows.
     */
    private static final int LIMIT = 200;

    /**
     * One instance for the activity's life: SearchDialogFragment keeps and filters this list.
     */
    private List<Emergency> mEmergencyList = new ArrayList<>();
    /**
     * Holds the search results apart from mEmergencyList, so the full list stays whole while the
     * adapter shows only the matches.
     */
    private List<Emergency> mSearchList = new ArrayList<>();
    private MainAdapter mMainAdapter;
    /**
     * Created on the first tap on the search tip and reused after that, so it keeps filtering the
     * same list.
     */
    private SearchDialogFragment mSearchDialog;
    /**
     * Created on the first tap of the floating button and reused after that.
     */
    private MainRightTopCornerPopupWindow mPopupWindow;
    /**
     * True while search results, not the full list, are shown.
     */
    private boolean mIsSearching;
    /**
     * The search tip text from the layout, saved so cancelSearch can put it back after the result
     * count has replaced it.
     */
    private CharSequence mSearchTip;
    /**
     * Position of the row whose extra options are open, -1 for none.
     */
    private int mOpenPosition = -1;
    /**
     * An offline record saved or handed on from its page: the rows are loaded again.
     */
    private BroadcastReceiver mOfflineMedicalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getEmergencies();
        }
    };

    @Override
    protected int getViewLayout() {
        return R.layout.activity_emergency_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the activity is recreated, a search dialog restored under the "search" tag belongs
        // to no mSearchDialog of this instance, so it is removed instead of being left on screen.
        Fragment restoredSearch = getFragmentManager().findFragmentByTag("search");
        if (restoredSearch != null) {
            getFragmentManager().beginTransaction().remove(restoredSearch).commit();
        }
        // initView must run before initMonitor, which sets listeners on the adapter that initView
        // creates. getEmergencies comes after both, because its callbacks use the refresh layout
        // and the adapter.
        initView();
        initMonitor();
        applyPolling();
        getEmergencies();
        // Registered here and unregistered in onDestroy, which keeps the two calls paired for the
        // activity's life.
        registerReceiver(mOfflineMedicalReceiver, new IntentFilter(BaseWebActivity.ACTION_OFFLINE_MEDICAL_CHANGED));
        // The devices this doctor checked, kept across restarts, for the bind and unbind screens.
        MyApplication.getInstance().getBindDeviceList().clear();
        MyApplication.getInstance().getBindDeviceList().addAll(ManualInputManager.queryByDocId(SharedPreferencesHelper.getInstance().getDocid()));
    }

    /** Polls one-key notices at the saved interval while the saved switch is on, and stops polling while it is off. */
    private void applyPolling() {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        if (helper.isOpenOneKeyNotificatonFunction()) {
            PollingOneKeyNotification.getInstance().polling(helper.getPollingPeriodTime());
        } else {
            PollingOneKeyNotification.getInstance().cancel();
        }
    }

    private void initView() {
        mTitle.setText(R.string.app_name);
        // Read before any search changes the tip's text.
        mSearchTip = mSearchTipTv.getText();
        toolbar.setNavigationIcon(R.mipmap.ic_header);
        navigationView.inflateMenu(R.menu.activity_main_drawer);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the same list instance that showEmergencies refills. Later,
        // showList switches it between the full list and the search results.
        mMainAdapter = new MainAdapter(mEmergencyList);
        mRecyclerView.setAdapter(mMainAdapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.main_blue, R.color.blue);
    }

    private void initMonitor() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes before the chosen screen opens. Returning false leaves the
                // tapped item unmarked as selected.
                drawer.closeDrawer(GravityCompat.START);
                onMenuClick(item.getItemId());
                return false;
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first tap, when the toolbar it hangs under has been measured.
                if (mPopupWindow == null) {
                    mPopupWindow = new MainRightTopCornerPopupWindow(EmergencyListActivity.this, toolbar);
                }
                mPopupWindow.showPopupWindow();
            }
        });
        mFabNoticeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFromMenu(new Intent(context, NoticeActivity.class));
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getEmergencies();
            }
        });
        mMainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Emergency>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                // Goes through the dispatcher, so the storage permissions are granted before
                // startEmergency runs. The position counts rows of the list on screen, which may
                // be the search results.
                EmergencyListActivityPermissionsDispatcher.startEmergencyWithCheck(EmergencyListActivity.this, position, false, null);
            }
        });
        mMainAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<Emergency>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                // adapter.getData() is whichever list is shown, so position picks from the search
                // results while a search is on.
                Emergency emergency = adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_show_more:
                        // notifyChanged gets the tapped row and the row that was open before.
                        // Afterwards the emergency's isOpen flag tells whether the tapped row is
                        // now open, and that position or -1 is kept.
                        mMainAdapter.notifyChanged(position, mOpenPosition);
                        mOpenPosition = emergency.isOpen() ? position : -1;
                        break;
                    case R.id.tv_device_attach:
                        startCapture(CaptureActivity.BIND_DEVICE, emergency);
                        break;
                    case R.id.iv_bar_code:
                        startCapture(CaptureActivity.SCAN_SIGN, emergency);
                        break;
                    case R.id.tv_review_data:
                        // Without a test-data address, only a hint is shown.
                        if (TextUtils.isEmpty(emergency.getTestDataUrl())) {
                            ToastHint.getInstance().showHint(R.string.url_empty_tip);
                        } else {
                            SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                            // For example, docid 12, emergency ID 34 and hospital 5 open
                            // testDataUrl followed by ?docid=12&meid=34&OperatorID=5.
                            WebUtil.startWebActivity(EmergencyListActivity.this, emergency.getTestDataUrl() + "?docid=" + helper.getDocid()
                                    + "&meid=" + emergency.getID() + "&OperatorID=" + helper.getHospitalId(), getString(R.string.monitor_data));
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again is harmless; the TCP service may have bound only after onCreate.
        MyApplication.getInstance().registerPushListener(this);
        // Asks for the offline page's path only when offline creation is switched on and no
        // offline record is finished or in progress.
        if (SharedPreferencesHelper.getInstance().isOfflineCreateOn() && !WebUtil.OFFLINE_MEDICAL_DONE && !WebUtil.HANDLING_OFFLINE_MEDICAL) {
            MyApplication.getInstance().getRequestManager().getOfflineMedicalPathByOpid();
        }
    }

    /**
     * Back from another screen, where messages may have been read, offline records saved or the
     * one-key polling setting changed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        applyPolling();
        getEmergencies();
    }

    @Override
    protected void onDestroy() {
        // Removed first, so later pushes stop reaching a destroyed screen.
        MyApplication.getInstance().unregisterPushListener(this);
        PollingOneKeyNotification.getInstance().cancel();
        // Pairs with registerReceiver in onCreate. Android reports a receiver still registered
        // when the activity is destroyed as leaked.
        unregisterReceiver(mOfflineMedicalReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void getEmergencies() {
        // The spinner is shown here and hidden by showEmergencies on both the success and the
        // failure path.
        mSwipeRefreshLayout.setRefreshing(true);
        HashMap<String, String> params = new HashMap<>();
        // HistoryActivity asks for the ended records with "0".
        params.put("IsHistory", "1");
        params.put("UserID", SharedPreferencesHelper.getInstance().getDocid());
        // Reads from the first record, up to LIMIT (200) rows.
        params.put("Start_MEID", "0");
        params.put("Numtoread", String.valueOf(LIMIT));
        params.put("Keyword", "");
        MyApplication.getInstance().getRequestManager().getEmergencyList(params, new OkHttpClientManager.ResultCallback<EmergencyList>() {
            @Override
            public void onError(Request request, Exception e) {
                // The false flag reads back the same group of rows that onResponse writes with
                // insertEmergencys(result, false).
                List<Emergency> cached = EmergencyManager.queryEmergencys(false);
                if (cached != null && cached.size() > 0) {
                    ToastHint.getInstance().showHint("已加载本地数据");
                } else {
                    ToastHint.getInstance().showHint("数据加载失败");
                }
                // ERROR only chooses the empty view, which is shown when the cache and the offline
                // records are both empty.
                showEmergencies(cached, CustomLoadingView.ERROR);
            }

            @Override
            public void onResponse(EmergencyList response) {
                // A missing body or a non-zero error code is handled like a network failure, so
                // the cached rows are shown instead.
                if (response == null || response.getErrorCode() != 0) {
                    onError(null, null);
                    return;
                }
                // A null result becomes an empty list, so caching, counting and showing always get
                // a list.
                List<Emergency> result = response.getResult() == null ? new ArrayList<Emergency>() : response.getResult();
                // Stored so the next failed request can fall back to these rows.
                EmergencyManager.insertEmergencys(result, false);
                // The server's last message numbers give the unread counts afresh.
                MyApplication.getInstance().getAllEmergencyNotRead(result, true);
                // EMPTY shows the no-data view only when the server sent no rows and no offline
                // records exist.
                showEmergencies(result, CustomLoadingView.EMPTY);
            }
        });
    }

    /**
     * Puts the offline records and then emergencies into the list; a running search is done again
     * on the new rows.
     */
    private void showEmergencies(List<Emergency> emergencies, int emptyState) {
        mSwipeRefreshLayout.setRefreshing(false);
        mEmergencyList.clear();
        // Offline records are added first, so they head the list; when the request failed, the
        // cached rows follow them.
        mEmergencyList.addAll(OfflineMedicalManager.getAllOfflineMedicalByDocidInEmergency());
        if (emergencies != null) {
            mEmergencyList.addAll(emergencies);
        }
        // The empty view is set only when both sources gave nothing.
        if (mEmergencyList.isEmpty()) {
            mMainAdapter.setEmptyView(CustomLoadingView.getInstance().create(context, emptyState));
        }
        // The dialog filters the same mEmergencyList that was just refilled, so running the search
        // again brings the results up to date with the new rows.
        if (mIsSearching) {
            mSearchDialog.reSearch();
        } else {
            showList(mEmergencyList);
        }
    }

    private void showList(List<Emergency> list) {
        // Rows may have moved, so no row is treated as open. A stale index would otherwise reach
        // notifyChanged on the next tap.
        mOpenPosition = -1;
        mMainAdapter.setNewData(list);
    }

    @Override
    public void receiverPushData(SosMsgList pushData) {
        // Failed, erroneous or empty pushes change nothing.
        if (pushData == null || pushData.getErrorCode() != 0 || !pushData.exist()) {
            return;
        }
        // Only the first message of the push decides what happens.
        final SosMsg sosMsg = pushData.getMsglst().get(0);
        // Pushes arrive on the TCP thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns without work when the base class's context is null.
                if (context == null) {
                    return;
                }
                // 207 ends an emergency and a 107 naming this doctor removes them from it.
                if (sosMsg.getType() != SosMsgType.END_EMERGENCY && !MyApplication.getInstance().isContianMe(sosMsg) && isListed(sosMsg.getMeid())) {
                    // For example, a chat message for a listed emergency only redraws the rows,
                    // which show the unread counts. A message for an emergency not in
                    // mEmergencyList, such as one just started, reloads the list.
                    mMainAdapter.notifyDataSetChanged();
                } else {
                    getEmergencies();
                }
            }
        });
    }

    /**
     * Checks the full list, not the search results, so a push for a row hidden by a search still
     * counts as listed.
     */
    private boolean isListed(Long meid) {
        for (Emergency emergency : mEmergencyList) {
            // A null meid never matches. equals compares by value, which == on boxed numbers would
            // not do.
            if (meid != null && meid.equals(emergency.getID())) {
                return true;
            }
        }
        return false;
    }

    @OnClick({R.id.tv_search_tip, R.id.tv_cancel_search})
    void onSearchBeginOrCancel(View view) {
        if (view.getId() == R.id.tv_cancel_search) {
            cancelSearch(true);
            return;
        }
        if (mSearchDialog == null) {
            // Given mEmergencyList itself, so every later reload is visible to the dialog's
            // filtering.
            mSearchDialog = new SearchDialogFragment(mEmergencyList);
            mSearchDialog.setListener(this);
        }
        // Showing a fragment that is already added would throw, so a second tap while the dialog
        // is open does nothing.
        if (!mSearchDialog.isAdded()) {
            mSearchDialog.show(getFragmentManager(), "search");
        }
    }

    /**
     * Closes the search dialog. With clear, or when no results are shown yet, the search is also
     * reset and the full list shown again; otherwise the shown results stay.
     */
    public void cancelSearch(boolean clear) {
        // Before the first search there is no dialog and nothing to undo.
        if (mSearchDialog == null) {
            return;
        }
        if (mSearchDialog.isAdded()) {
            mSearchDialog.dismiss();
        }
        // For example, cancelSearch(false) after results are shown only closes the dialog and
        // keeps the results. cancelSearch(true) also resets the search and shows every row again.
        if (clear || !mIsSearching) {
            mSearchDialog.onSearchCanceled();
            mIsSearching = false;
            mSearchTipTv.setText(mSearchTip);
            showList(mEmergencyList);
        }
    }

    @Override
    public void onSearchComplete(List<Emergency> searchResult, boolean fromUser) {
        mIsSearching = true;
        // Copied into mSearchList, so the adapter never holds the dialog's own result list.
        mSearchList.clear();
        mSearchList.addAll(searchResult);
        // The tip shows the number of matches, for example 3 rows gives a count of 3.
        mSearchTipTv.setText("搜索结果：" + mSearchList.size() + "条");
        showList(mSearchList);
        // Only a search started by the user scrolls to the top. A re-search after a reload keeps
        // the place in the list.
        if (fromUser) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @OnClick(R.id.iv_dynamic_data)
    void onDynamicDataClick() {
        openServerPage(true);
    }

    /**
     * Asks the server for the address of the dynamic-data or the statistics page and opens it;
     * the reply carries it as "url".
     */
    private void openServerPage(final boolean dynamicData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        map.put("OperatorID", SharedPreferencesHelper.getInstance().getHospitalId());
        OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取地址失败");
            }

            @Override
            public void onResponse(String response) {
                hideDialog();
                String url = null;
                try {
                    // optString gives an empty string when "url" is missing. A reply that is not
                    // JSON leaves url null, and both cases end in the empty-address hint.
                    url = new JSONObject(response).optString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(url)) {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                } else if (dynamicData) {
                    WebUtil.startWebActivity(EmergencyListActivity.this, url, "动态数据");
                } else {
                    // The statistics page leaves downwards, so it comes in from the bottom.
                    WebUtil.startWebActivity(EmergencyListActivity.this, url, getString(R.string.statistics_survey));
                    // Called right after the page is started, so this animation applies to that
                    // transition.
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }
            }
        };
        // Shown before the request, and hidden in both callbacks.
        showDialog("正在获取地址");
        if (dynamicData) {
            MyApplication.getInstance().getRequestManager().getDynamicDataUrl(map, callback);
        } else {
            MyApplication.getInstance().getRequestManager().getStatisticsSurveyUrl(map, callback);
        }
    }

    private void onMenuClick(int id) {
        switch (id) {
            case R.id.nav_scan:
                // Scanning needs the camera, so the dispatcher asks for it before startScanQrCode
                // runs.
                EmergencyListActivityPermissionsDispatcher.startScanQrCodeWithCheck(this);
                break;
            case R.id.nav_history:
                startFromMenu(new Intent(this, HistoryActivity.class));
                break;
            case R.id.nav_notice:
                startFromMenu(new Intent(this, NoticeActivity.class));
                break;
            case R.id.nav_one_key_notice:
                startFromMenu(new Intent(this, OneKeyNoticeLoopSettingActivity.class));
                break;
            case R.id.nav_network_hospital:
                startFromMenu(new Intent(this, NetworkHospitalActivity.class));
                break;
            case R.id.nav_create_new:
                startFromMenu(new Intent(this, CreateNewActivity.class));
                break;
            case R.id.nav_speech_recognition:
                startFromMenu(new Intent(this, SpeechRecognitionActivity.class));
                break;
            case R.id.nav_car_info:
                startFromMenu(new Intent(this, CarInfoActivity.class));
                break;
            case R.id.nav_transfer:
                startFromMenu(new Intent(this, TransferActivity.class));
                break;
            case R.id.nav_statistics:
                openServerPage(false);
                break;
            case R.id.nav_personal_info:
                startFromMenu(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.nav_modify_password:
                startFromMenu(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.nav_settings:
                startFromMenu(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_guide:
                startFromMenu(new Intent(this, GuideActivity.class).putExtra("fromIntro", true));
                break;
            case R.id.nav_help:
                startFromMenu(new Intent(this, UseHelpActivity.class));
                break;
            case R.id.nav_protocol:
                startFromMenu(new Intent(this, UseProtocolActivity.class));
                break;
            case R.id.nav_feedback:
                startFromMenu(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.nav_logout:
                // Logging out needs a confirmation first.
                confirm("确定退出登录吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                break;
        }
    }

    private void startFromMenu(Intent intent) {
        Bundle bundle = new Bundle();
        // Marks the start as coming from the menu, through BaseActivity's IS_MENU_START_ACTIVITY
        // key.
        bundle.putBoolean(IS_MENU_START_ACTIVITY, true);
        startActivityFromMenu(intent, bundle);
    }

    /**
     * Tells the server, then logs out locally whatever it answers: MyApplication.reLogin closes
     * the TCP session and every screen and opens the login screen.
     */
    private void logout() {
        showDialog("正在退出登录");
        HashMap<String, String> map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        SharedPreferencesHelper.getInstance().updateLogin(false); // the session the server drops now is not logged in again
        MyApplication.getInstance().getRequestManager().LoginOut(map, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request takes the same path as an answer, so the local logout always
                // happens.
                onResponse(null);
            }

            @Override
            public void onResponse(BaseResponse response) {
                hideDialog();
                // Polling stops before reLogin leaves this screen.
                PollingOneKeyNotification.getInstance().cancel();
                MyApplication.getInstance().reLogin();
            }
        });
    }

    /**
     * Offered by MainRightTopCornerPopupWindow when the create types cannot be fetched.
     */
    public void showLaunchOfflineDialog() {
        confirm("获取急救类型失败，是否离线新建急救？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebUtil.startOfflinePage(EmergencyListActivity.this, null);
            }
        });
    }

    private void confirm(String message, DialogInterface.OnClickListener onConfirm) {
        new MDialog.Builder(this).setTitle("提示").setMessage(message)
                .setPositiveButton(R.string.confirm, onConfirm)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
    }

    private void startCapture(int scanMode, Emergency emergency) {
        // Scanning is refused while a video call is busy.
        if (MyApplication.getInstance().isVideoBusy()) {
            ToastHint.getInstance().showHint(R.string.video_busy_tip);
            return;
        }
        // The emergency goes along both as its ID, turned to an int under "meid", and as the whole
        // object.
        startActivity(new Intent(this, CaptureActivity.class).putExtra("scanmode", scanMode)
                .putExtra("meid", emergency.getID().intValue()).putExtra("emergency", emergency));
    }

    /**
     * Scanning a wristband starts a new emergency.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void startScanQrCode() {
        // Needs the camera permission, which the dispatcher checks before calling this.
        startActivity(new Intent(this, CaptureActivity.class).putExtra("scanmode", CaptureActivity.SCAN_WRIST));
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(PermissionRequest request) {
        showRationale(R.string.allow_camera_or_not, request);
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onDenyCamera() {
        ToastHint.getInstance().showHint(R.string.not_allow_camera);
    }

    /**
     * Opens the row at position of the list on screen: an offline record opens its offline page,
     * an emergency its group chat. The rows open without download and path, which the dispatcher
     * only carries.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergency(int position, boolean download, String path) {
        // Indexes adapter.getData(), the list on screen, matching the position that the item click
        // passed.
        Emergency emergency = mMainAdapter.getData().get(position);
        if (emergency.getOfflineMedicalEntity() != null) {
            WebUtil.startOfflinePage(this, emergency.getOfflineMedicalEntity());
        } else {
            // Recorded in MyApplication before the chat screen opens.
            MyApplication.getInstance().setCurrentEmergency(emergency);
            startActivity(new Intent(this, AidChatActivity.class).putExtra("emergency", emergency));
        }
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(PermissionRequest request) {
        showRationale(R.string.allow_sdcard, request);
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenyStorage() {
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
    }

    private void showRationale(int messageId, final PermissionRequest request) {
        new MDialog.Builder(this).setMessage(messageId)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed shows the system permission request. cancel makes the dispatcher
                        // call the matching denied method, onDenyCamera or onDenyStorage.
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which calls startScanQrCode, startEmergency or the
        // denied method. Without this call, a grant would never reach them.
        EmergencyListActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
