/*
 * Builds a form of labelled input rows in a vertical RecyclerView, checks it on confirm and shows
 * the collected values as a toast. generateItemList fixes the rows and their order once in
 * onCreate. The same list goes to CreateNewAdapter and is later read by generateSubmit, so entered
 * values must live on those item objects. generateSubmit stops at the first empty row or rejected
 * ID number and returns null, which onClick treats as nothing to show. A touch outside a focused
 * EditText hides the soft keyboard.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.CreateNewAdapter;
import com.galsadex.mworkstation.utils.IdCardChecker;
import com.galsadex.mworkstation.utils.ToastHint;

import java.util.ArrayList;
import java.util.List;

public class CreateNewActivity extends BaseActivity {
    @BindView(R.id.create_new_exit_iv)
    ImageView mExitIv;
    @BindView(R.id.create_new_confirm_btn)
    Button mConfirmBtn;
    @BindView(R.id.create_new_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Shared by the adapter and generateSubmit; its order sets both the row order on screen and
     * the order of lines in the submit text.
     */
    private List<CreateNewAdapter.CreateNewItem> mList;
    private CreateNewAdapter mAdapter;
    /**
     * Created on the first ID-number check and reused after that by resetting its number, so one
     * instance serves every confirm press.
     */
    private IdCardChecker mIdCardChecker;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_create_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = generateItemList();
        mAdapter = new CreateNewAdapter(mList);
        // Runs after super.onCreate and needs mRecyclerView to be non-null by then; calling this
        // any earlier would hit an unset field.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    @OnClick({R.id.create_new_exit_iv, R.id.create_new_confirm_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_new_exit_iv:
                finish();
                break;
            case R.id.create_new_confirm_btn:
                // A null result means generateSubmit has already shown the reason, so only a
                // complete result is toasted here.
                String submit = generateSubmit();
                if (submit != null) {
                    ToastHint.getInstance().showHint(submit);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks mList in order and appends one label:value line per input row, returning null at the
     * first row that fails. Rows with a null hint are headers and are skipped, so they never block
     * submit or appear in the text.
     */
    public String generateSubmit() {
        StringBuilder result = new StringBuilder();
        for (CreateNewAdapter.CreateNewItem item : mList) {
            if (item.getHint() == null) {
                continue;
            }
            String value = item.getValue();
            // An empty or null value shows that row's hint as the error and aborts, so only the
            // first missing field is reported on each press.
            if (TextUtils.isEmpty(value)) {
                ToastHint.getInstance().showHint(item.getHint());
                result = null;
                break;
            }
            // Only the row labelled 身份证号 gets a format check; any isCorrect result other than 0 is
            // treated as invalid.
            if ("身份证号".equals(item.getLabel())) {
                if (mIdCardChecker == null) {
                    mIdCardChecker = new IdCardChecker(value);
                } else {
                    mIdCardChecker.setIdCardNum(value);
                }
                if (mIdCardChecker.isCorrect() != 0) {
                    ToastHint.getInstance().showHint("请填写正确的证件号码！");
                    result = null;
                    break;
                }
            }
            // For example, a row labelled 年龄 with value 30 adds 年龄:30 followed by CRLF. result
            // cannot be null here because each null assignment above is followed by break.
            result.append(item.getLabel() + ":" + value).append("\r\n");
        }
        return result == null ? null : result.toString();
    }

    private List<CreateNewAdapter.CreateNewItem> generateItemList() {
        List<CreateNewAdapter.CreateNewItem> list = new ArrayList<>();
        // Title rows pass a null hint, which is how generateSubmit tells them apart from input
        // rows; every other row needs a value.
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TITLE, "基本信息", null));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TEXT_EDIT_IV, "病历编号", "请输入病历编号"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TEXT_EDIT_IV, "身份证号", "请输入身份证号"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TEXT_EDIT, "姓名", "请输入姓名"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TEXT_EDIT, "年龄", "请输入年龄"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_DOUBLE_TEXT, "性别", "请选择性别"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TEXT_EDIT, "患者电话", "请输入患者电话"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TITLE, "病患信息", null));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_DOUBLE_TEXT, "接诊医院", "请选择接诊医院"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_DOUBLE_TEXT, "急救症状", "请选择急救症状"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_DOUBLE_TEXT, "严重程度", "请选择严重程度"));
        list.add(new CreateNewAdapter.CreateNewItem(CreateNewAdapter.CreateNewItem.CREATE_TEXT_BIG_EDIT, "文字描述", "请输入文字描述"));
        return list;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so moves and the release of the same gesture do not
        // re-run the focus test.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap meant for
        // another view.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch is not strictly
        // inside its rectangle; a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with the forced flag.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
