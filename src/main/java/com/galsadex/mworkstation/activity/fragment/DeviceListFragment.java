/*
 * Shows saved scan history as a list whose rows can be swiped to reveal a delete button. Once the
 * host activity is created, it sets up the RecyclerView, the swipe menu and the adapter. It then
 * reads the history on a worker thread and hands the result to mHandler, which replaces mList and
 * gives it to the adapter. A delete removes the row from the database first and only then from
 * mList, and deleting the default device is refused.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.app.Fragment;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.DeviceListAdapter;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends Fragment {

    private static final String TAG = "DeviceListFragment";

    /**
     * The fragment's own copy of the rows: the handler refills it, and the delete listener removes
     * from it before passing it to setScanData again.
     */
    private List<ScanHistoryEntity> mList = new ArrayList<>();


    @BindView(R.id.rv_scan_history)
    SwipeMenuRecyclerView mRecyclerView;


    private DeviceListAdapter mDeviceListAdapter;

    /**
     * Message.what value for the history query result; the handler's switch ignores any other
     * value.
     */
    public static final int QUERY_DEVICE_LIST = 256;


    private Unbinder unbinder;


    /**
     * Built without a Looper, so it delivers on the thread that constructs the fragment. The
     * worker thread in initData posts here, so mList and the adapter are not touched from that
     * worker.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){


                case QUERY_DEVICE_LIST:
                    // Unchecked cast; the only sender in this class posts a non-empty
                    // List<ScanHistoryEntity>.
                    List<ScanHistoryEntity> scanHistoryEntityList= (List<ScanHistoryEntity>) msg.obj;
                    // Clearing first makes each result replace the list instead of adding to it.
                    mList.clear();
                    mList.addAll(scanHistoryEntityList);
                    mDeviceListAdapter.setScanData(mList);
                    break;

            }

        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters on the layout's root are not
        // resolved against container.
        View view = inflater.inflate(R.layout.fragment_device_list, null);

        // The bound mRecyclerView is valid from here until unbind in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run before initData, because the handler message that initData triggers
        // calls setScanData on the adapter that initView creates.
        initView();

        initMonitor();

        initData();

    }

    private void initView() {
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                // Only rows whose adapter view type is 1 get the delete item; other rows have no
                // swipe menu.
                if (1 == viewType) {

                    SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())                    .setBackgroundColor(Color.parseColor("#E64240"))
                        .setText("   删除   ")
                        .setTextColor(ContextCompat.getColor(getActivity(),R.color.white))
                        .setTextSize(20)                // Text Size.
                        .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                    swipeRightMenu.addMenuItem(deleteItem);// Add menuItem to right.
                }
            }
        });

        /**
         * RecyclerView侧滑菜单点击监听。
         */
        mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // adapterPosition indexes the adapter's list below; menuPosition and direction are
                // only logged.
                int adapterPosition=menuBridge.getAdapterPosition();
                int menuPosition=menuBridge.getPosition();
                int direction=menuBridge.getDirection();
                Log.e(TAG, "adapterPosition: "+adapterPosition+" menuPosition: "+menuPosition+" direction: "+direction);

                // With no adapter data, the tap only shows the failure toast.
                if(mDeviceListAdapter.getmList()!=null&&mDeviceListAdapter.getmList().size()>0){
                    ScanHistoryEntity entity= mDeviceListAdapter.getmList().get(adapterPosition);
                    // A default device is kept. The tip appears, and the menu closes on the dialog
                    // button, only when the host is a CaptureActivity; otherwise the tap does
                    // nothing and the menu stays open.
                    if(entity.getIsDefault()){
                        //当前设备为默认设备，不允许删除
                        if(getActivity() instanceof CaptureActivity){
                            ((CaptureActivity)getActivity()).showScanExitTip(R.string.delete_default_device_tip, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mRecyclerView.smoothCloseMenu();//关闭的这个item的菜单
                                }
                            });
                        }

                    }else{

                        // The database delete runs synchronously on the calling thread, keyed by
                        // device id, and the list and adapter change only when it reports success.
                        Boolean isDelete= ScanHistoryManager.deleteByDeviceId(entity.getDeivceId());
                        if(isDelete){
                            // The row is removed by entity, not by position, so mList loses the
                            // element equal to the row taken from the adapter.
                            mList.remove(entity);
                            // 更新数据，并刷新列表。
                            mDeviceListAdapter.setScanData(mList);
                            mRecyclerView.smoothCloseMenu();
                            //删除成功
                            ToastHint.getInstance().showHint("删除成功");
                        }else{
                            //删除失败
                            ToastHint.getInstance().showHint("删除失败");

                        }

                    }

                }else{
                    //删除失败
                    ToastHint.getInstance().showHint("删除失败");
                }

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDeviceListAdapter = new DeviceListAdapter(getActivity());
        mRecyclerView.setAdapter(mDeviceListAdapter);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(getActivity()));
    }
    private void initMonitor() {
    }

    private void initData() {

        // 开启线程查询上次扫描的记录
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScanHistoryEntity> scanHistoryEntityList= ScanHistoryManager.queryScanHistorys();

                // A null or empty result posts nothing, so the list stays empty.
                if(scanHistoryEntityList!=null&&scanHistoryEntityList.size()>0){
                    mHandler.obtainMessage(QUERY_DEVICE_LIST, scanHistoryEntityList).sendToTarget();
                }
            }
        }).start();

    }

    /**
     * Adds a dp_15 gap below every row, the last one included, and nothing above.
     */
    public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;

        public SimplePaddingDecoration(Context context) {
            this.dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_15);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = dividerHeight;

        }
    }

}
