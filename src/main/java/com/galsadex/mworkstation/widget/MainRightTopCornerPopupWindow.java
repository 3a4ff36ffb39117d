/*
 * Shows a popup list of creation types beside an anchor view and opens the chosen type as a web
 * page. showPopupWindow asks the server for the hospital's types. One type skips the popup and
 * launches at once; several fill the shared list and show the popup at the top-end corner, using
 * offsets computed once in the constructor. A click goes through judgeTypeToCreate, which builds
 * the page url with addParams; the new-born rescue type also needs the activity's personal info,
 * fetched first if it is not cached. The constructor also queries the locally stored types on a
 * worker thread and hands the result back through a Handler.
 */
package com.galsadex.mworkstation.widget;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.adapter.MainPopupAdapter;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainRightTopCornerPopupWindow {
    /**
     * Message code for the local type query result sent from the worker thread to mHandler.
     */
    public static final int QUERY_SUCCESS = 0x1000;
    private PopupWindow mPop;
    private EmergencyListActivity mActivity;
    /**
     * Horizontal and vertical offsets in pixels for showAtLocation, set once by initPopPosition.
     */
    private int x;
    private int y;
    private String[] items;
    private MainPopupAdapter mAdapter;
    /**
     * Rows shown by the adapter. Click positions index straight into this list, so it is refreshed
     * in place with clear and addAll, each time followed by notifyDataSetChanged.
     */
    private List<CreateTypeItemEntity> mList = new ArrayList<>();
    private List<CreateTypeItemEntity> mSelectedItems = new ArrayList<>();
    private View mAnchor;

    /**
     * Created on the constructing thread, so handleMessage runs on that thread's looper; the
     * worker thread posts its result here instead of writing the field itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_SUCCESS:
                    // The query result replaces the whole list reference.
                    mSelectedItems = (List<CreateTypeItemEntity>) msg.obj;
                    break;
            }
        }
    };

    public MainRightTopCornerPopupWindow(EmergencyListActivity activity, View anchor) {
        mActivity = activity;
        mAnchor = anchor;
        items = activity.getResources().getStringArray(R.array.main_pop);
        // The content is built before the PopupWindow because the popup wraps this view, and the
        // adapter must exist for later list updates.
        View view = initPopContent();
        mPop = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a transparent background drawable, so a tap outside
        // or the back key closes the popup; PopupWindow relies on a background to handle outside
        // touches.
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPop.setAnimationStyle(R.style.PopupWindow_alpha_animation_style);
        // The local database query runs off the calling thread, and its result arrives later
        // through mHandler as QUERY_SUCCESS.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<CreateTypeItemEntity> types = CreateTypeItemManager.queryAllCreateType(SharedPreferencesHelper.getInstance().getDocid());
                mHandler.obtainMessage(QUERY_SUCCESS, types).sendToTarget();
            }
        }).start();
        // The position is computed now, so it uses the anchor's measured height at construction
        // time; an anchor that has not been measured yet gives height 0.
        initPopPosition(view);
    }

    /**
     * Does not show the popup directly: it appears only after the server returns two or more
     * types.
     */
    public void showPopupWindow() {
        getTypeList();
    }

    /**
     * Guarded, so calling this on a popup that is not showing does nothing.
     */
    public void dismiss() {
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    private View initPopContent() {
        // Inflated with a null parent because the PopupWindow, not a view tree, holds this
        // content.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.popup_main_top_right_corner, null);
        RecyclerView popRecycler = (RecyclerView) view.findViewById(R.id.rv_popup);
        popRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        popRecycler.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL));
        mAdapter = new MainPopupAdapter(mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<CreateTypeItemEntity>() {
            @Override
            public void onItemClick(BaseQuickAdapter<CreateTypeItemEntity, ? extends BaseViewHolder> adapter, View view, int postion) {
                // The position is read from mList, the same list the adapter displays.
                CreateTypeItemEntity entity = mList.get(postion);
                judgeTypeToCreate(entity);
            }
        });
        popRecycler.setAdapter(mAdapter);
        return view;
    }

    private void judgeTypeToCreate(final CreateTypeItemEntity entity) {
        // Branches on module name. The new-born rescue type needs personal info (office id and
        // name) for its url; other types only need a non-empty module url.
        if (WebUtil.isNewBornRescue(entity.getModulename())) {
            //跳转到新生儿急救
            if (mActivity.mPersonalInfo != null) {
                startNewBorn(entity);
            } else {//获取不到个人信息
                // Without cached personal info, the doctor id from preferences is needed to
                // request it; if there is no id, nothing can be sent.
                String doctorId = SharedPreferencesHelper.getInstance().getDocid();
                if (doctorId == null) {
                    ToastHint.getInstance().showHint("获取个人信息失败，无法跳转");
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("docid", doctorId);
                // Both callbacks hide this loading dialog before doing anything else.
                mActivity.showDialog("正在获取个人信息");
                MyApplication.getInstance().getRequestManager().getPersonInfo(map, new OkHttpClientManager.ResultCallback<PersonalInfo>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        mActivity.hideDialog();
                        ToastHint.getInstance().showHint("获取个人信息失败，无法跳转");
                    }

                    @Override
                    public void onResponse(PersonalInfo response) {
                        mActivity.hideDialog();
                        if (response == null || response.getErrorCode().intValue() != 0) {
                            ToastHint.getInstance().showHint("获取个人信息失败，无法跳转");
                            return;
                        } else {
                            // Cached on the activity so the next new-born click skips this
                            // request. It is set before startNewBorn because addParamsForNewBorn
                            // reads it.
                            mActivity.mPersonalInfo = response;
                            startNewBorn(entity);
                            SharedPreferencesHelper.getInstance().updateOnline(response.getStatus(), response.getDocname(), response.getOfficename(), response.getOfficeid());
                            // The update-notice flag is on only when the server's notice value is
                            // exactly 2.
                            SharedPreferencesHelper.getInstance().setCaseUpdateNotice(response.getNotice() == 2);
                        }
                    }
                });
            }
        } else {
            if (!TextUtils.isEmpty(entity.getModuleurl())) {
                // Types other than new-born get only the common query parameters.
                String url = addParams(entity.getModuleurl(), entity.getModuleid());
                WebUtil.startWebActivity(mActivity, url, mActivity.getString(R.string.create_new), entity.getModuleid());
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                // The popup closes only after a page is launched; on an empty url it stays open
                // and shows a hint.
                mPop.dismiss();
            } else {
                ToastHint.getInstance().showHint(R.string.url_empty_tip);
            }
        }
    }

    private void startNewBorn(CreateTypeItemEntity entity) {
        if (!TextUtils.isEmpty(entity.getModuleurl())) {
            // The caller must make sure mActivity.mPersonalInfo is set, since this url adds its
            // office fields.
            String url = addParamsForNewBorn(entity.getModuleurl(), entity.getModuleid());
            WebUtil.startWebActivity(mActivity, url, mActivity.getString(R.string.create_new), entity.getModuleid());
            mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
            mPop.dismiss();
        } else {
            ToastHint.getInstance().showHint(R.string.url_empty_tip);
        }
    }

    private void initPopPosition(View view) {
        // The status bar height comes from the system dimension resource, looked up by name.
        int statusBarHeight = Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        int myHeight = mAnchor.getMeasuredHeight();
        // Five density-independent units converted with the horizontal dpi; for example, xdpi 320
        // gives 5 * 320 / 160 = 10 px.
        x = (int) (5 * mActivity.getResources().getDisplayMetrics().xdpi / 160);
        // Anchor height plus status bar plus 20 px; for example, an anchor of 112 and a status bar
        // of 48 give y = 180, which places the popup just below the anchor.
        y = mAnchor.getMeasuredHeight() + statusBarHeight + 20;
    }


    /**
     * Fills the list with two fixed entries and shows the popup at the same position as
     * getTypeList, without sending any request.
     */
    private void getTypeListTesttt() {
        mList.clear();
        CreateTypeItemEntity entity = new CreateTypeItemEntity();
        entity.setModulename("新生儿急救");
        entity.setModuleid(100);
        entity.setModuleurl("http://192.168.0.187:8088/BQJJ-H5/Newborn/Newborn.html");
        CreateTypeItemEntity entity1 = new CreateTypeItemEntity();
        entity1.setModulename("儿童急救");
        entity1.setModuleid(120);
        entity1.setModuleurl("http://192.168.0.187:8088/BQJJ-H5/ChildrenAid/ChildrenAid.html");
        mList.add(entity);
        mList.add(entity1);
        mAdapter.notifyDataSetChanged();
        if (!mPop.isShowing()) {
            mPop.showAtLocation(mAnchor, Gravity.TOP | Gravity.END, x, y);
        }
    }

    private void getTypeList() {
        // Shows a loading dialog that every callback path below hides again.
        mActivity.showDialog(mActivity.getResources().getString(R.string.getcreatetype_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("hospitalid", SharedPreferencesHelper.getInstance().getHospitalId());
        MyApplication.getInstance().getRequestManager().getCreateTypes(map, new OkHttpClientManager.ResultCallback<CreateTypeEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("获取创建类型失败");
                mActivity.hideDialog();
                // After a failed request, offline creation is offered only when that option is
                // enabled in preferences.
                if (SharedPreferencesHelper.getInstance().isOfflineCreateOn()) {
                    mActivity.showLaunchOfflineDialog();
                }
            }

            @Override
            public void onResponse(CreateTypeEntity response) {

                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        mList.clear();
                        // The server list replaces any earlier rows.
                        mList.addAll(response.getTypeList());
                        if (mList.size() > 0) {
                            // With exactly one type the popup is never shown; that type is opened
                            // as if it had been clicked.
                            if (1 == mList.size()) {
                                judgeTypeToCreate(mList.get(0));
                            } else {
                                mAdapter.notifyDataSetChanged();
                                // Shown only if not already visible, so a second call while the
                                // popup is open just refreshes the rows.
                                if (!mPop.isShowing()) {
                                    mPop.showAtLocation(mAnchor, Gravity.TOP | Gravity.END, x, y);
                                }
                            }
                        } else {
                            ToastHint.getInstance().showHint("没有创建类型");
                        }
                    } else {
                        // A non-zero error code shows the server's message and leaves the list
                        // unchanged.
                        ToastHint.getInstance().showHint(response.getErrorMsg());

                    }
                    mActivity.hideDialog();
                } else {
                    mActivity.hideDialog();
                    if (SharedPreferencesHelper.getInstance().isOfflineCreateOn()) {
                        mActivity.showLaunchOfflineDialog();
                    }
                }
            }
        });
    }

    /**
     * Builds "url?docid=..&OperatorID=..&moduleid=.." from preferences, so the module url is
     * expected to carry no query of its own, because "?" is always appended. While emergency
     * timing is on, a locally stored type with the same module id and a non-empty bqId adds a dt
     * list, and a come-hospital type other than -1 adds type. If several stored rows match, the
     * last one wins.
     */
    private String addParams(String url, int moudleId) {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
        String dtParam = "";
        String typeParam = "";
        if (sp.isStartEmergencyTime()) {
            List<CreateTypeItemEntity> types = CreateTypeItemManager.queryAllCreateType(SharedPreferencesHelper.getInstance().getDocid());
            for (CreateTypeItemEntity item : types) {
                if (item.getModuleid() == moudleId && !TextUtils.isEmpty(item.getBqId())) {
                    String[] ids = CommonUtil.getBqIdArrayFromStr(item.getBqId());
                    List<String> params = new ArrayList<>();
                    for (String id : ids) {
                        if (!TextUtils.isEmpty(id)) {
                            params.add(id);
                        }
                    }
                    // List.toString formats the ids, so ids "3", "" and "7" give "&dt=[3, 7]",
                    // because empty ids were dropped above.
                    dtParam = "&dt=" + params.toString();
                    if (sp.getComeHospitalTypeInt() != -1) {
                        // The type parameter is added only together with a matching dt entry.
                        typeParam = "&type=" + sp.getComeHospitalTypeInt();
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder(url).append("?docid=").append(sp.getDocid())
                .append("&OperatorID=").append(sp.getHospitalId()).append("&moduleid=").append(moudleId)
                .append(dtParam).append(typeParam);
        return sb.toString();
    }

    /**
     * Appends the office id and office name from the cached personal info after the common
     * parameters; the info must be non-null.
     */
    private String addParamsForNewBorn(String url, int moudleId) {
        String str = addParams(url, moudleId);
        PersonalInfo info = mActivity.mPersonalInfo;
        StringBuilder sb = new StringBuilder(str).append("&OfficeID=").append(String.valueOf(info.getOfficeid()))
                .append("&SectionOfficeName=").append(info.getOfficename());
        return sb.toString();
    }
}
