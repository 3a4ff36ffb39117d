/*
 * Collects a feedback type from a popup list and a free-text description, then posts them with the
 * stored docid. onSubmin refuses to send without a network connection, an actual type choice or a
 * non-blank description, and shakes the field at fault. submitFeedback shows a loading dialog that
 * both callback paths hide. An error code of zero thanks the user and closes the screen; any other
 * code shows the server's message.
 */
package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.KeyboardUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.squareup.okhttp.Request;
import com.vise.utils.assist.Network;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
    @BindView(R.id.ll_parent)
    LinearLayout parentLl;
    @BindView(R.id.tv_feedback_type)
    TextView feedBackTypetv;
    @BindView(R.id.et_description)
    EditText descriptionEt;

    String phone;
    String selectStr;
    String feedBackType;
    String description;
    /**
     * Popup entries; the picked position indexes into this array, so the popup must list them in
     * the same order.
     */
    String[] feedbackTypeStr = {"功能意见", "新需求", "其他"};

    @OnClick(R.id.ll_feedback_type)
    public void onClick() {
        showListPopupWndow();
    }

    @OnClick(R.id.bt_submit)
    public void onSubmin() {
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
        } else {
            feedBackType = feedBackTypetv.getText().toString().trim();
            description = descriptionEt.getText().toString().trim();
            // A type label that still equals this prompt is treated as no type chosen.
            if (feedBackType.equals("请选择反馈类型")) {
                ToastHint.getInstance().showHint("请选择反馈类型");
                CommonUtil.shakeUtil(context, feedBackTypetv);
            } else if (description.equals("")) {
                ToastHint.getInstance().showHint("请输入反馈内容");
                CommonUtil.shakeUtil(context, descriptionEt);
            } else {
                submitFeedback();
            }
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_feed_back;
    }

    // 展示listPopWindow的方法
    public void showListPopupWndow() {
        // Hides the keyboard before showing the popup, which is anchored on parentLl.
        KeyboardUtils.getInstance().hide((Activity) context);
        CommonListPopupWindow mCommonListPopupWindow = new CommonListPopupWindow(context, parentLl, feedbackTypeStr, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
            @Override
            public void OnItemClick(int position, String city) {
                // Takes the text from feedbackTypeStr by position and ignores the string argument.
                selectStr = feedbackTypeStr[position];
                feedBackTypetv.setText(selectStr);
            }
        });
        mCommonListPopupWindow.show();
    }

    private void submitFeedback(){
        showDialog(getResources().getString(R.string.feed_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        // Type and description are joined with a comma into one value; for example, 新需求 with abc
        // gives 新需求,abc.
        map.put("str",feedBackType+","+description);
        MyApplication.getInstance().getRequestManager().submitAdice(map, new OkHttpClientManager.ResultCallback<BaseResponse>() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks hide the dialog first, so it never stays up after a reply.
                hideDialog();
                ToastHint.getInstance().showHint("提交失败");
            }

            @Override
            public void onResponse(BaseResponse response) {
                hideDialog();
                // A null response only closes the dialog and shows no message.
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        ToastHint.getInstance().showHint("感谢您的反馈！");
                        finish();
                    } else {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }

                }
            }
        });
    }
}
