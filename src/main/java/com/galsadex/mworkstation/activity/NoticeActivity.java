/*
 * Shows a doctor's notification screen as one RecyclerView list with two sections: one-key notices
 * first (a header plus type 2 rows), then transfer notices (a header plus type 1 rows). onCreate
 * fills the transfer section from the launching intent. Two HTTP requests then each rebuild only
 * their own section of the shared mList, so they may answer in either order. TCP pushes and send
 * results arrive through registered listeners and trigger those refreshes, or a local removal
 * through mHandler. Accepting or refusing a transfer sets mOperatingTransfer until the server
 * answers, and while it is set, pushes do not refresh the transfer list.
 */
package com.galsadex.mworkstation.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.NoticeActivityAdapter;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NoticeActivityEntity;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.OneKeyNoticeList;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知界面
 */

public class NoticeActivity extends BaseActivity implements
        TCPCommunicationService.PushDataListener, DataSendHelper.SendDataListener,
        BaseQuickAdapter.OnItemChildClickListener<NoticeActivityEntity>,
        SwipeItemClickListener {
    @BindView(R.id.notice_title_layout)
    protected TitleLayout mTitleLayout;

    @BindView(R.id.recycler_view_notice)
    protected SwipeMenuRecyclerView mNewRecyclerView;

    /**
     * The adapter is built over mList itself, so every change to mList must be followed by
     * notifyDataSetChanged to keep rows and positions in step.
     */
    private NoticeActivityAdapter mAdapter;

    /**
     * True from the start of acceptOrRefuseAction until either callback of its request runs; while
     * true, receiverPushData skips transfer-list refreshes.
     */
    private boolean mOperatingTransfer = false;

    /**
     * Item type 0 is a header, 1 a transfer notice and 2 a one-key notice. The order is always the
     * one-key header and rows first, then the transfer header and rows. The code finds the section
     * boundary with indexOf on the two header fields below, so these same instances must be the
     * ones inserted.
     */
    private List<NoticeActivityEntity> mList = new ArrayList<>();

    // 一键通知item，用于分隔通知和一键通知
    private NoticeActivityEntity mOneKeyNoticeEntity = new NoticeActivityEntity(NoticeActivityAdapter.TYPE_HEADER, "一键通知");
    // 转诊通知item，用于分隔通知和一键通知
    private NoticeActivityEntity mTransferEntity = new NoticeActivityEntity(NoticeActivityAdapter.TYPE_HEADER, "转诊通知");

    @Override
    protected int getViewLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Routed through onBackPressed so the result code set there also applies to the title
        // bar's back button.
        mTitleLayout.setOnLeftImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fills the transfer section from the intent so rows show before the network reply; a
        // missing or empty extra leaves mList empty.
        ArrayList<NoticeListEntity.NoticeEntity> list = getIntent().getParcelableArrayListExtra("noticeList");
        if (list != null && list.size() > 0) {
            mList.add(mTransferEntity);
            for (NoticeListEntity.NoticeEntity noticeEntity : list) {
                mList.add(new NoticeActivityEntity(NoticeActivityAdapter.TYPE_TRANSFER, noticeEntity));
            }
        }

        initRecyclerView();

        // Both requests are asynchronous; each replaces only its own section, so the order in
        // which they answer does not change the final layout.
        requestForOneKeyNotice();

        requestForNoticeList();

        // Paired with the unregister calls in onDestroy so the activity stops receiving push and
        // send callbacks once destroyed.
        MyApplication.getInstance().registerPushListener(this);

        DataSendHelper.getInstance().registerSendDataListener(this);
    }

    private void initRecyclerView() {
        mNewRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Only transfer rows (view type 1) get a right-side swipe menu, holding a single
                // refuse item; headers and one-key rows have no menu.
                if (NoticeActivityAdapter.TYPE_TRANSFER == viewType) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(NoticeActivity.this).setBackgroundColor(Color.parseColor("#FF0000"))
                            .setText("  拒绝转诊  ").setTextColor(ContextCompat.getColor(NoticeActivity.this, R.color.white))
                            .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(deleteItem);
                }
            }
        });
        mNewRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();
                // Reads the row at the swiped adapter position; only type 1 rows carry this menu,
                // so the cast to NoticeEntity matches, and passing false makes
                // acceptOrRefuseAction send a refusal.
                NoticeListEntity.NoticeEntity noticeEntity = (NoticeListEntity.NoticeEntity) mList.get(menuBridge.getAdapterPosition())
                        .getData();
                acceptOrRefuseAction(noticeEntity.getID(), false, noticeEntity.getTempletName());
            }
        });
        mNewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds the bottom spacing between rows, which the inner decoration class computes from
        // mList.
        mNewRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
        mNewRecyclerView.setSwipeItemClickListener(this);
        mNewRecyclerView.setAdapter(mAdapter = new NoticeActivityAdapter(mList));
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * 请求一键通知
     */
    private void requestForOneKeyNotice() {
        HashMap<String, String> params = new HashMap<>();
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getOneKeyNoticeList(params,
                new OkHttpClientManager.ResultCallback<OneKeyNoticeList>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(OneKeyNoticeList response) {
                        // The list changes only when errorCode is 0 and the result is non-null;
                        // other responses and onError leave the current rows as they are.
                        if (response.getErrorCode() == 0 && response.getResult() != null) {
                            List<OneKeyNoticeList.OneKeyNotice> result = response.getResult();
                            if (result != null) {
                                // Keeps the transfer section. When its header is found, everything
                                // before it (the old one-key section) is removed from the back so
                                // the indices still to remove do not shift, then the new rows are
                                // inserted at the front. Example: with the header at 3 and two
                                // results, entries 2, 1 and 0 are removed, the one-key header goes
                                // to 0 and the rows to 1 and 2, and the transfer header ends up at
                                // 3 again.
                                int index = mList.indexOf(mTransferEntity);
                                if (-1 != index) {
                                    for (int i = index - 1; i >= 0; i--) {
                                        mList.remove(i);
                                    }
                                    if (!result.isEmpty()) {
                                        mList.add(0, mOneKeyNoticeEntity);
                                        for (int i = 0; i < result.size(); i++) {
                                            mList.add(i + 1, new NoticeActivityEntity(NoticeActivityAdapter.TYPE_ONE_KEY_NOTIFY, result.get(i)));
                                        }
                                    }
                                } else {
                                    // Without a transfer header the whole list is one-key content,
                                    // so it is cleared and rebuilt; an empty result leaves the
                                    // list empty, with no one-key header.
                                    mList.clear();
                                    if (!result.isEmpty()) {
                                        mList.add(mOneKeyNoticeEntity);
                                        for (OneKeyNoticeList.OneKeyNotice oneKeyNotice : result) {
                                            mList.add(new NoticeActivityEntity(NoticeActivityAdapter.TYPE_ONE_KEY_NOTIFY, oneKeyNotice));
                                        }
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * 请求转诊通知
     */
    public void requestForNoticeList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", SharedPreferencesHelper.getInstance().getDocid());
        MyApplication.getInstance().getRequestManager().getNoticeList(params,
                new OkHttpClientManager.ResultCallback<NoticeListEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(NoticeListEntity response) {
                        if (response != null) {
                            if (response.getErrorCode() == 0) {
                                // Drops the transfer header and everything after it, walking back
                                // from the end; the one-key section before it is untouched.
                                int index = mList.indexOf(mTransferEntity);
                                if (-1 != index) {
                                    for (int i = mList.size() - 1; i >= index; i--) {
                                        mList.remove(i);
                                    }
                                }
                                List<NoticeListEntity.NoticeEntity> result = response.getResult();
                                // A null or empty result leaves no transfer header at all, so
                                // onBackPressed can report an empty list when the one-key section
                                // is empty too.
                                if (result != null && !result.isEmpty()) {
                                    mList.add(mTransferEntity);
                                    for (NoticeListEntity.NoticeEntity entity : result) {
                                        mList.add(new NoticeActivityEntity(NoticeActivityAdapter.TYPE_TRANSFER, entity));
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A non-zero errorCode shows the server's message and keeps the
                                // list unchanged; a null response or onError does nothing.
                                ToastHint.getInstance().showHint(response.getErrorMsg());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {

        MyApplication.getInstance().unregisterPushListener(this);

        DataSendHelper.getInstance().unregisterSendDataListener(this);
        super.onDestroy();
    }

    /**
     * 接收推送
     *
     * @param sosMsgList 推送内容集合
     */
    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        // Only the first message of the batch decides which section is refreshed.
        if (sosMsgList.getErrorCode() == 0 && sosMsgList.exist()) {
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            // While a transfer operation is pending, a refresh type falls through to the one-key
            // check. Type 207 is in both sets, so during an operation it still reloads the one-key
            // list. Types 121, 122, or any message accepted by the application's isContianMe
            // check, also reload the one-key list.
            if (rightTypeToRefresh(sosMsg.getType()) && !mOperatingTransfer) {
                // 如果本页面在操作转诊，那么就忽略新增的转诊信息
                requestForNoticeList();
            } else if (SosMsgType.DEALT_ONE_KEY_NOTICE == sosMsg.getType() ||
                    SosMsgType.START_ONE_KEY_NOTICE == sosMsg.getType() ||
                    SosMsgType.END_EMERGENCY == sosMsg.getType() ||
                    MyApplication.getInstance().isContianMe(sosMsg)) {
                // 一键通知相关的消息，都去刷新一次一键通知列表
                requestForOneKeyNotice();
            }
        }
    }

    /**
     * 发送数据的返回结果
     *
     * @param sosMsgList 结果
     */
    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        // Closes the progress dialog opened by the deal confirmation in onItemChildClick.
        hideDialog();
        if (sosMsgList.getErrorCode() == 0 && sosMsgList.exist()) {
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            if (SosMsgType.DEALT_ONE_KEY_NOTICE == sosMsg.getType()) {
                // Passes the sent message to mHandler as what 101, which removes the matching
                // one-key row; other successful types change nothing here.
                mHandler.sendMessage(mHandler.obtainMessage(101, sosMsg));
            }
        } else if (sosMsgList.getErrorCode() == 176) {
            // Only errorCode 176 is shown to the user; other failures pass without a hint.
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
        }
    }

    /**
     * Handles what 101 posted by sendDataResult. It matches each one-key row's note id against the
     * note id in the message content.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    // 如果返回处理状态成功，就删除这条信息
                    int index = mList.indexOf(mTransferEntity);
                    // The one-key section ends at the transfer header, or at the list end when
                    // there is no transfer section; the scan starts at 1 to skip the one-key
                    // header at 0.
                    if (-1 == index) {
                        index = mList.size();
                    }
                    for (int i = 1; i < index; i++) {
                        OneKeyNoticeList.OneKeyNotice oneKeyNotice = (OneKeyNoticeList.OneKeyNotice) mList.get(i).getData();
                        // Integer.parseInt throws NumberFormatException if the content's note id
                        // is not a decimal integer.
                        if (oneKeyNotice.getNoteid() == Integer.parseInt(((SosMsg) msg.obj).getContent().getNoteid())) {
                            // 找到这条信息
                            mList.remove(i);
                            // index was measured before the removal, so 2 means the section held
                            // only its header and one row; the header is then removed too.
                            // Example: [header, row, transferHeader, …] gives index 2 and leaves
                            // [transferHeader, …].
                            if (index <= 2) {
                                mList.remove(mOneKeyNoticeEntity);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Stops at the first match, since every later index has shifted down
                            // by one.
                            break;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * item子view的点击事件
     *
     * @param adapter  适配器
     * @param view     被点击的view
     * @param position 位置
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter<NoticeActivityEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_view_case://查看病例
                // Opens the case page for the transfer row's notice.
                WebUtil.startFirstaidCase(this, (NoticeListEntity.NoticeEntity) mList.get(position).getData());
                break;
            case R.id.tv_agree://同意转诊
                NoticeListEntity.NoticeEntity noticeEntity = (NoticeListEntity.NoticeEntity) mList.get(position).getData();
                // true requests acceptance; the template name lets acceptOrRefuseAction look up
                // the module id.
                acceptOrRefuseAction(noticeEntity.getID(), true, noticeEntity.getTempletName());
                break;

            case R.id.tv_deal://处理一次
                final OneKeyNoticeList.OneKeyNotice oneKeyNotice = (OneKeyNoticeList.OneKeyNotice) mList.get(position).getData();
                // Nothing is sent until the user confirms; the negative button only closes the
                // dialog.
                new MDialog.Builder(this).setMessage("您确定要对此患者进行一次处理？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showDialog("正在处理一键通知");
                                SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                                // The doctor id from preferences goes through Integer.parseInt,
                                // which throws if it is not a decimal integer. The message text
                                // joins the office name, the nickname and the notice's short
                                // template name.
                                SosMsg sosMsg = SosMsgCreator.getInstance().createDealOneKeyNoticeMsg(oneKeyNotice.getMeid(), Integer.parseInt(helper.getDocid()), String.valueOf(oneKeyNotice.getNoteid()),
                                        helper.getOfficeName() + helper.getNickname() + "已处理一次" + oneKeyNotice.getTempletnameSub() + "通知");
                                // The answer arrives asynchronously in sendDataResult, which hides
                                // the progress dialog shown above.
                                DataSender.getInstance().sendDealOneKeyNoticeMsg(sosMsg);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
                break;
        }
    }

    /**
     * item点击事件
     *
     * @param itemView item的视图
     * @param position 选中位置
     */
    @Override
    public void onItemClick(View itemView, int position) {
        // Header rows (type 0) match no case, so tapping them does nothing.
        NoticeActivityEntity entity = mList.get(position);
        switch (entity.getItemType()) {
            case NoticeActivityAdapter.TYPE_TRANSFER:
                NoticeListEntity.NoticeEntity noticeEntity = (NoticeListEntity.NoticeEntity) entity.getData();
                String transferDetailUrl = noticeEntity.getTransferDetailsUrl();
                // A null or empty URL shows a hint instead of opening a page.
                if (!TextUtils.isEmpty(transferDetailUrl)) {
                    WebUtil.startWebActivity(this, addParams(transferDetailUrl, String.valueOf(noticeEntity.getID())), "转诊单详情");
                } else {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                }
                break;
            case NoticeActivityAdapter.TYPE_ONE_KEY_NOTIFY:
                OneKeyNoticeList.OneKeyNotice oneKeyNotice = (OneKeyNoticeList.OneKeyNotice) entity.getData();
                // The emergency is read from the local database by meid; if none is stored, the
                // tap does nothing.
                Emergency emergency = EmergencyManager.queryEmergency(oneKeyNotice.getMeid());
                if (emergency != null) {
                    // Fills a missing time node URL from the notice, without overwriting one that
                    // is already stored.
                    if (TextUtils.isEmpty(emergency.getTimeNodeUrl())) {
                        emergency.setTimeNodeUrl(oneKeyNotice.getTimeNodeUrl());
                    }
                    WebUtil.startFirstaidCase(this, emergency, WebUtil.FromPage.NOTIFY);
                }
                break;
        }
    }

    /**
     * Joins with "?" followed by two parameters; for example, base "detail" with docid "12" and id
     * "57" gives "detail?docid=12&id=57".
     */
    private String addParams(String baseUrl, String id) {
        return baseUrl + "?docid=" + SharedPreferencesHelper.getInstance().getDocid() + "&id=" + id;
    }

    /**
     * 接受或拒绝转诊
     *
     * @param ID   转诊id
     * @param flag true是接受，false是拒绝
     */
    private void acceptOrRefuseAction(int ID, boolean flag, String moduleName) {
        // Set before the request starts and cleared in both callbacks, whether the request
        // succeeds or fails.
        mOperatingTransfer = true;
        showDialog("正在操作转诊");
        HashMap<String, String> map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        map.put("meid", String.valueOf(ID));
        map.put("type", flag ? "accept" : "Refuse");
        // The module id is looked up in the local database by doctor id and template name; -1 goes
        // to addDtParams when no entry is found.
        CreateTypeItemEntity entity = CreateTypeItemManager.queryModelId(SharedPreferencesHelper.getInstance().getDocid(), moduleName);
        int moduleId = -1;
        if (entity != null) {
            moduleId = entity.getModuleid();
        }
        MyApplication.getInstance().getRequestManager().medicalActionforapp(CommonUtil.addDtParams(map, moduleId), new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                mOperatingTransfer = false;
                hideDialog();
                ToastHint.getInstance().showHint("操作转诊失败");
            }

            @Override
            public void onResponse(BaseResponse response) {
                mOperatingTransfer = false;
                hideDialog();
                if (response == null) {
                    ToastHint.getInstance().showHint("操作转诊失败");
                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    if (response.getErrorCode() == 0) {
                        // Only on errorCode 0 is the swipe menu closed and the transfer section
                        // reloaded from the server; any other code just shows the server message.
                        mNewRecyclerView.smoothCloseMenu();
                        requestForNoticeList();
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // These animations apply on every finish, including the back-button path.
        overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }

    @Override
    public void onBackPressed() {
        // 告知调用方是否还有通知
        if (mList.size() > 0) {
            // Header rows count as entries, so RESULT_OK is returned only when both sections are
            // empty.
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * An inner class, so it reads the activity's mList directly; RecyclerView positions index into
     * mList, which therefore has to match the adapter.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;

        public SimplePaddingDecoration(Context context) {
            // The dp_15 dimension, converted to whole pixels once at construction.
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);

            NoticeActivityEntity entity = mList.get(childAdapterPosition);
            // Headers get no bottom gap, and neither does a row whose next entry is a header, so
            // each header sits directly against the row above it.
            if (entity.getItemType() == NoticeActivityAdapter.TYPE_HEADER || isItemAboveHeader(childAdapterPosition)) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = dividerHeight;
            }
        }

        private boolean isItemAboveHeader(int childAdapterPosition) {
            // The bound check keeps the position + 1 lookup inside the list before reading the
            // next entry's type.
            return childAdapterPosition < mList.size() - 3 ? mList.get(childAdapterPosition + 1).getItemType() == NoticeActivityAdapter.TYPE_HEADER : false;
        }
    }

    /**
     * Push message types that make receiverPushData reload the transfer section.
     */
    private static final int[] NOTICE_REFRESH_MSG_TYPE = {SosMsgType.START_TRANSFER_FOR_RECEIVER, SosMsgType.CANCEL_TRANSFER_FOR_RECEIVER, SosMsgType.REFUSE_TRANSFORM_TREAMENT_MSG, SosMsgType.ACCEPT_TRANSFORM_TREAMENT_MSG, SosMsgType.CREATE_EMERGENCY, SosMsgType.END_EMERGENCY, SosMsgType.LEAVE_GROUP_MSG};

    /**
     * A linear scan of NOTICE_REFRESH_MSG_TYPE: 110 returns true, while 121, which is not listed,
     * returns false.
     */
    public static boolean rightTypeToRefresh(int msgType) {
        boolean result = false;
        for (int refreshType : NOTICE_REFRESH_MSG_TYPE) {
            if (refreshType == msgType) {
                result = true;
                break;
            }
        }
        return result;
    }
}
