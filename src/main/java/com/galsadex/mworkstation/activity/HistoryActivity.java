/*
 * Shows a paged list of past emergency records for the signed-in user, with pull-to-refresh,
 * load-more paging and a keyword search box. Every fetch goes through getHistory, whose mode
 * (refresh, load more or search) decides how the returned batch is merged into the shared lists
 * and handed to HistoryAdapter. Network callbacks touch the UI only through the activity's
 * Handler, either by posting runnables or by sending message codes that stop the spinner or show
 * error and empty views. A failed fetch falls back to records cached locally through
 * EmergencyManager. Tapping a row or one of its buttons opens web pages through WebUtil.
 */
package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.HistoryAdapter;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.EmergencyList;
import com.galsadex.mworkstation.entity.HistoryEntity;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.KeyboardUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CenteredImageSpan;
import com.galsadex.mworkstation.widget.ClearEditText;
import com.galsadex.mworkstation.widget.CustomLoadingView;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HistoryActivity extends BaseActivity {

    @BindView(R.id.title_history)
    TitleLayout mTitle;
    @BindView(R.id.srl_history)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_history)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_search)
    ClearEditText mSearchEt;

    /**
     * Set to false and never changed here; duplicate requests are blocked instead by checking
     * whether the swipe layout is refreshing.
     */
    private boolean mIsLoadingData = false;

    private HistoryAdapter mHistoryAdapter;

    /**
     * Page size sent as Numtoread; the load-more checks compare against a literal 20 instead, so
     * both must change together.
     */
    private int limit = 20;

    /**
     * Cursor for paging: the ID of the last record in the most recent non-search batch, sent as
     * Start_MEID so the next page continues after it.
     */
    public Long startMeId = 0L;

    private int start = 0;
    private int end = 0;

    /**
     * Size of the last non-search batch, reset to 0 on every refresh, error and search; -1 only
     * until the first request, and load more is offered only while this is at least 20.
     */
    private int resultSize = -1;


    /**
     * Request modes and Handler message codes share one int range; LOADMORE, REFERSH and SEARCH
     * choose how getHistory merges a batch, while the rest are Message.what values read by
     * handler.
     */
    private final int LOADMORE = 0;
    private final int REFERSH = 1;
    private final int SEARCH = 2;
    private final int REFERSH_COMPLETE = 4;
    private final int SUCCESS = 5;
    public final int ERROR = 6;
    public final int EMPTY = 7;
    public final int NONETWORK = 8;

    private List<HistoryEntity> mAllHistoryList = new ArrayList<>();

    /**
     * The full paged list shown when the search box is empty; the adapter is built on it, and
     * search results never go into it.
     */
    private List<Emergency> mEmergencyList = new ArrayList<>();

    /**
     * Holds the current search results, which are shown in place of mEmergencyList while a keyword
     * is active.
     */
    private List<Emergency> mSearchList = new ArrayList<>();

    /**
     * The latest batch, taken from the network or from the local cache, and copied into one of the
     * display lists on the main thread.
     */
    private List<Emergency> mTempList = new ArrayList<>();

    @Override
    protected int getViewLayout() {
        return R.layout.activity_history;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        initMonitor();

        initData();
    }

    private void initData() {
        // Shows the spinner before the first request; the REFERSH_COMPLETE message at the end of
        // getHistory hides it again.
        mSwipeRefreshLayout.setRefreshing(true);
        getHistory(REFERSH, 0L, limit, "", false);
    }

    private void initView() {

        initUnfocusedHint();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryAdapter = new HistoryAdapter(context, mEmergencyList);
        mRecyclerView.setAdapter(mHistoryAdapter);
        // Load more stays off until a refresh returns a full page of 20 or more rows.
        mHistoryAdapter.setEnableLoadMore(false);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.main_blue, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the paging count so that a load-more request arriving before the new page
                // is stored cannot ask for another page.
                resultSize = 0;
                String searchStr = mSearchEt.getText().toString().trim();
                // While a keyword is in the box, a pull does not reload anything; the spinner is
                // cancelled at once so search results are not replaced by the full list.
                if (searchStr.length() > 0) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getHistory(REFERSH, 0L, limit, "", false);
                }
            }
        });
    }

    private void initUnfocusedHint() {
        String str = getString(R.string.search_history);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        // The leading space is a placeholder that the image span below draws over, which puts the
        // search icon inline before the centred hint text.
        spb.append(" ");
        spb.append(str);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_search_32);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // 用ImageSpan包装居中的drawable
        ImageSpan imageSpan = new CenteredImageSpan(drawable);
        // 给content设置drawable
        spb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchEt.setHint(spb);
        mSearchEt.setGravity(Gravity.CENTER);
        // Removes the left compound icon that the focused layout sets, so the icon is not drawn
        // twice next to the inline span.
        mSearchEt.setCompoundDrawables(null, null, null, null);
    }

    private String addParams(String baseUrl, String meid) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        // Adds the user's docid, the record ID and the hospital ID as query parameters to the
        // given base URL, for example base?docid=D&meid=42&OperatorID=H; none of the values are
        // encoded.
        return baseUrl + "?docid=" + helper.getDocid() + "&meid=" + meid + "&OperatorID=" + helper.getHospitalId();
    }

    private void initMonitor() {

        mHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A batch of 20 or more means the server may hold more rows, so the next page
                // starts after startMeId; a shorter batch ends paging. For example, 20 rows lead
                // to another request, while 13 rows close load more.
                if (resultSize >= 20) {
                    getHistory(LOADMORE, startMeId, limit, "", false);
                } else {
                    mHistoryAdapter.loadMoreComplete();
                    mHistoryAdapter.setEnableLoadMore(false);
                }
            }
        }, mRecyclerView);

        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<Emergency>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                // Uses the adapter's current data, which is either the full list or the search
                // results, so the position matches whichever list is on screen.
                WebUtil.startFirstaidCase(HistoryActivity.this, adapter.getData().get(position), WebUtil.FromPage.HISTORY);
            }
        });

        mHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<Emergency>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<Emergency, ? extends BaseViewHolder> adapter, View view, int position) {
                Emergency emergency = adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_show_more:
                        mHistoryAdapter.notifyChanged(position);
                        break;
                    case R.id.tv_review_data:
                        if (!TextUtils.isEmpty(emergency.getTestDataUrl())) {
                            hideSoftInput();
                            WebUtil.startWebActivity(HistoryActivity.this, addParams(emergency.getTestDataUrl(), String.valueOf(emergency.getID())), getResources().getString(R.string.monitor_data));
                        }
                        break;
                    case R.id.tv_review_cases:
                        hideSoftInput();
                        WebUtil.startFirstaidCase(HistoryActivity.this, emergency, WebUtil.FromPage.HISTORY);
                        break;
                }
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing focus on any touch of the list runs the focus listeners, which hide the
                // keyboard and restore the centred hint when the box is empty.
                if (mSearchEt.isFocused()) {
                    mSearchEt.clearFocus();
                }
                // Returning false lets the RecyclerView still scroll and handle clicks.
                return false;
            }
        });

        mSearchEt.setOnCustomListener(new ClearEditText.OnCustomListener() {
            @Override
            public void setOnFocusListener(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.getInstance().hide((Activity) context);
                }
            }

            @Override
            public void setOnTextListener() {

                // Runs on text changes in the box: a non-empty keyword starts a server search, and
                // an empty one shows the full list again without a new request.
                String content = mSearchEt.getText().toString().trim();

                if (content.length() > 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getHistory(SEARCH, 0L, limit, content, true);
                } else {
                    mHistoryAdapter.updateRecyclerView(mEmergencyList);
                    // With no stored records, the empty placeholder is shown again, because the
                    // search path may have replaced it with its own no-match view.
                    if (mEmergencyList.size() == 0) {
                        handler.sendEmptyMessage(EMPTY);
                    }
                }
            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 输入法动作键或回车键触发搜索
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String content = mSearchEt.getText().toString().trim();
                    // The refreshing check stops a second search from starting while a request is
                    // still running; the trimmed keyword must not be empty.
                    if (!mSwipeRefreshLayout.isRefreshing() && content.length() > 0) {
                        ViseLog.e("isRefreshing---");
                        mSwipeRefreshLayout.setRefreshing(true);
                        getHistory(SEARCH, 0L, limit, content, true);
                    }
                }
                // Always returns true, so the editor action is consumed and the IME default is not
                // run, even when no search starts.
                return true;
            }
        });


        mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // A focused box, or one that still holds text, gets a left-aligned layout with the
                // icon as a compound drawable; an empty box without focus goes back to the centred
                // span hint.
                if (hasFocus || !TextUtils.isEmpty(mSearchEt.getText())) {
                    Drawable drawable = ContextCompat.getDrawable(HistoryActivity.this, R.mipmap.ic_search_32);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mSearchEt.setCompoundDrawables(drawable, null, null, null);
                    mSearchEt.setHint(R.string.search_history);
                    mSearchEt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    initUnfocusedHint();
                }

                // The clear button shows only while the box has focus.
                mSearchEt.setClearIconVisible(hasFocus);
                if (!hasFocus) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        });
    }

    /**
     * Sends one emergency-list request. The status picks the merge rule: REFERSH replaces
     * mEmergencyList, LOADMORE appends to it, and SEARCH fills mSearchList. Only non-search
     * batches move the paging cursor and are written to the local cache.
     */
    private void getHistory(int status, Long startMeID, final Integer number, final String search, final boolean isSearch) {

        final int STATUS = status;

        String doctorId = SharedPreferencesHelper.getInstance().getDocid();

        HashMap<String, String> historyParams = new HashMap<>();
        // Start_MEID 0 asks for the first page; refresh and search always pass 0, and only load
        // more passes startMeId.
        historyParams.put("IsHistory", "0");
        historyParams.put("UserID", doctorId);
        historyParams.put("Start_MEID", String.valueOf(startMeID));
        historyParams.put("Numtoread", String.valueOf(number));
        historyParams.put("Keyword", search);

        ViseLog.e("historyParams: " + status + "--" + historyParams);

        MyApplication.getInstance().getRequestManager().getEmergencyList(historyParams, new OkHttpClientManager.ResultCallback<EmergencyList>() {
            @Override
            public void onError(Request request, Exception e) {
                resultSize = 0;
                // Falls back to locally cached records. Since resultSize is 0 afterwards, load
                // more stays off for this data.
                mTempList = EmergencyManager.queryEmergencys(true);
                if (mTempList.size() > 0) {
                    final List<Emergency> batch = mTempList;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only a refresh replaces the visible list with cached rows; in
                            // load-more or search mode the display stays as it was.
                            if (STATUS == REFERSH) {
                                mEmergencyList.clear();
                                mEmergencyList.addAll(batch);
                                mHistoryAdapter.updateRecyclerView(mEmergencyList);
                            }
                        }
                    });
                    ToastHint.getInstance().showHint("已加载本地数据");
                } else {
                    handler.sendEmptyMessage(ERROR);
                }

                // Queued after any posted runnable on the same handler, so the spinner stops after
                // the list has been updated.
                handler.sendEmptyMessage(REFERSH_COMPLETE);
            }

            @Override
            public void onResponse(EmergencyList response) {

                if (response == null) {
                    // A null response stops the spinner and returns without touching the lists.
                    handler.sendEmptyMessage(REFERSH_COMPLETE);
                    return;
                }
                resultSize = 0;
                int errorCode = response.getErrorCode();

                if (errorCode == 0) {
                    if (mTempList != null) {
                        mTempList.clear();
                    }
                    mTempList = response.getResult();

                    if (mTempList != null && mTempList.size() > 0) {
                        ViseLog.e("mTempList.size: " + mTempList.size());
                        final List<Emergency> batch = new ArrayList<>(mTempList);
                        if (STATUS != SEARCH) {
                            // Searches leave resultSize at 0 and the cursor unchanged, so paging
                            // through the full list is not advanced or enabled by search results.
                            resultSize = mTempList.size();
                            // The last record's ID becomes the next cursor; for example, a batch
                            // whose last ID is 1050 makes the next load-more request send
                            // Start_MEID 1050.
                            startMeId = mTempList.get(mTempList.size() - 1).getID();
                            EmergencyManager.insertEmergencys(mTempList, true);
                        }

                        // The list changes are posted to the main-thread handler because the
                        // adapter and the lists backing it are touched only there.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (STATUS == REFERSH) {
                                    mEmergencyList.clear();
                                    mEmergencyList.addAll(batch);
                                    mHistoryAdapter.updateRecyclerView(mEmergencyList);
                                    // Load more is enabled only after a full page; shorter pages
                                    // leave it off, as initView set it.
                                    if (resultSize >= 20) {
                                        mHistoryAdapter.setEnableLoadMore(true);
                                    }
                                } else if (STATUS == LOADMORE) {
                                    // Appends first and then calls loadMoreComplete, so the new
                                    // rows and the end of the footer's loading state appear
                                    // together.
                                    mEmergencyList.addAll(batch);
                                    mHistoryAdapter.loadMoreComplete();
                                    if (resultSize < 20) {
                                        mHistoryAdapter.setEnableLoadMore(false);
                                    }
                                    mHistoryAdapter.updateRecyclerView(mEmergencyList);
                                } else if (STATUS == SEARCH) {
                                    mSearchList.clear();
                                    mSearchList.addAll(batch);
                                    mHistoryAdapter.updateRecyclerView(mSearchList);
                                }
                            }
                        });
                    } else {
                        // An empty or null result list is handled per mode: a refresh shows the
                        // empty view, load more ends paging, and a search shows a no-match view.
                        switch (STATUS) {
                            case REFERSH:
                                ToastHint.getInstance().showHint("刷新数据为空");
                                handler.sendEmptyMessage(EMPTY);
                                break;
                            case LOADMORE:
                                ViseLog.e("Thread11: " + Thread.currentThread().getId());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHistoryAdapter.loadMoreComplete();
                                        ToastHint.getInstance().showHint("无更多历史记录");
                                        mHistoryAdapter.setEnableLoadMore(false);
                                        mHistoryAdapter.updateRecyclerView(mEmergencyList);
                                    }
                                });
                                break;
                            case SEARCH:
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mSearchEt != null) {
                                            View emptyView;
                                            String searchStr = mSearchEt.getText().toString().trim();
                                            // The box is read again when the runnable runs,
                                            // because the user may have cleared it since the
                                            // request; stale results are cleared only while a
                                            // keyword is still present.
                                            if (searchStr.length() > 0) {
                                                emptyView = CustomLoadingView.getInstance().create(context, CustomLoadingView.NOTFIND);
                                                mSearchList.clear();
                                                mHistoryAdapter.updateRecyclerView(mSearchList);
                                                mHistoryAdapter.setEmptyView(emptyView);
                                            } else {
                                                emptyView = CustomLoadingView.getInstance().create(context, CustomLoadingView.EMPTY);
                                                mHistoryAdapter.setEmptyView(emptyView);
                                            }
                                        }
                                    }
                                });
                                break;
                        }
                    }

                    handler.sendEmptyMessage(REFERSH_COMPLETE);

                } else {
                    // A non-zero errorCode stops the spinner and shows the error placeholder
                    // without touching the lists or the cache.
                    handler.sendEmptyMessage(REFERSH_COMPLETE);
                    handler.sendEmptyMessage(ERROR);
                }
            }
        });

    }

    private void judgeStaus(int status, int size, Long meId) {
        switch (status) {
            case LOADMORE:
                //除去SEARCH
                resultSize = size;
                end += resultSize;
                start = end;
                startMeId = meId;
                break;
            case REFERSH:
                end = 0;
                start = 0;
                resultSize = size;
                end += resultSize;
                start = end;
                startMeId = meId;
                break;
            default:
                break;
        }

    }

    /**
     * 模糊查询
     */
    public List<HistoryEntity> search(String content) {
        List<HistoryEntity> filterList = new ArrayList<>();
        // The pattern also matches an empty string, so empty content takes the ID branch and
        // returns every record whose ID is not null.
        if (content.matches("[0-9]*")) {
            for (final HistoryEntity history : mAllHistoryList) {
                if (history.getId() != null && history.getId().contains(content)) {
                    filterList.add(history);
                }
            }
        } else {
            for (final HistoryEntity history : mAllHistoryList) {
                if (history.getName() != null) {
                    // Each field is compared in lower case, using the Chinese locale, against the
                    // name text and its simpleSpell and wholeSpell tokens, so a partial match on
                    // any of the three is enough.
                    boolean isNameContains = history.getName().toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE));
                    boolean isSimpleContains = history.nameToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE));
                    boolean isWholeSpellContains = history.nameToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE));
                    // The contains check keeps a record that matches on both name and disease from
                    // being added twice; results keep the order of mAllHistoryList.
                    if ((isNameContains || isSimpleContains || isWholeSpellContains) && !filterList.contains(history)) {
                        filterList.add(history);
                    }
                }
                if (history.getDisease() != null) {
                    boolean isNameContains = history.getDisease().toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE));
                    boolean isSimpleContains = history.diseaseToken.simpleSpell.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE));
                    boolean isWholeSpellContains = history.diseaseToken.wholeSpell.toLowerCase(Locale.CHINESE).contains(content.toLowerCase(Locale.CHINESE));
                    if ((isNameContains || isSimpleContains || isWholeSpellContains) && !filterList.contains(history)) {
                        filterList.add(history);
                    }
                }
            }
        }
        return filterList;
    }

    private void hideSoftInput(IBinder token) {
        // A view without a window has a null token, and then nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Built with the no-argument constructor when the activity is created, so it runs on the main
     * thread's looper; both posted runnables and message codes from getHistory run here in the
     * order they were queued.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFERSH_COMPLETE:
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // Ends any load-more footer that is still spinning and turns load more off;
                    // the next full-page refresh turns it back on.
                    if (mHistoryAdapter != null && mHistoryAdapter.isLoading()) {
                        mHistoryAdapter.loadMoreComplete();
                        mHistoryAdapter.setEnableLoadMore(false);
                    }
                    break;
                case ERROR:
                    // Shows the error placeholder inside the list and a toast; it is used when no
                    // cached data is available or when the server returns an error code.
                    View errorView = CustomLoadingView.getInstance().create(context, CustomLoadingView.ERROR);
                    mHistoryAdapter.setEmptyView(errorView);
                    ToastHint.getInstance().showHint("数据加载失败");
                    break;
                case EMPTY:
                    // Shows the empty placeholder used when a refresh returns no rows or the
                    // search box is cleared with no stored records.
                    View emptyView = CustomLoadingView.getInstance().create(context, CustomLoadingView.EMPTY);
                    mHistoryAdapter.setEmptyView(emptyView);
                    break;
            }
        }
    };
}
