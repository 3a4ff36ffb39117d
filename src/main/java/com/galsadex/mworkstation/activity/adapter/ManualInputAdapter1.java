/*
 * Drives a manual entry list with two row kinds, chosen by each entity's item type. Type 1 is a
 * header with an input field, a switch-to-scan button and a confirm button, and any other type
 * shows a device record with its name and number. The scan mode passed to the constructor fixes
 * the header's prompt, button text and icon. The header registers its click targets and enables
 * confirm only while the input holds text.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.adapter.BaseMultiItemQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;

import java.util.List;

public class ManualInputAdapter1 extends BaseMultiItemQuickAdapter<ManualInputEntity, BaseViewHolder> {

    /**
     * Holds one of CaptureActivity's scan modes, set once in the constructor and read every time
     * the header binds.
     */
    private int mScanMode;
    private List<ManualInputEntity> mList;

    public ManualInputAdapter1(int scanMode, List<ManualInputEntity> data) {
        super(data);
        mScanMode = scanMode;
        mList = data;
        // Type 1 uses the header layout and type 2 the device record layout. convert treats any
        // type other than 1 as a record.
        addItemType(1, R.layout.item_manual_input_first_item);
        addItemType(2, R.layout.item_manual_input_device_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManualInputEntity item) {
        if (1 == item.getItemType()) {
            TextView switchToScanTv = helper.getView(R.id.manual_input_switch_to_scan_tv);
            // SCAN_WRIST and SCAN_DEVICE hide the record title, while UNBIND_DEVICE and BIND_DEVICE
            // leave it unchanged. Any other mode sets no header texts or icon.
            switch (mScanMode) {
                case CaptureActivity.SCAN_WRIST:
                    helper.setText(R.id.manual_input_tip_tv, "请输入腕带编号");
                    switchToScanTv.setText("扫描腕带");
                    // Only SCAN_WRIST uses the wristband icons. The other modes use the device
                    // icons.
                    switchToScanTv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(true), null, null);
                    helper.getView(R.id.manual_input_record_title_tv).setVisibility(View.INVISIBLE);
                    break;
                case CaptureActivity.SCAN_DEVICE:
                    helper.setText(R.id.manual_input_tip_tv, "请输入编号 添加到设备列表");
                    switchToScanTv.setText("扫描设备");
                    switchToScanTv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(false), null, null);
                    helper.getView(R.id.manual_input_record_title_tv).setVisibility(View.INVISIBLE);
                    break;
                case CaptureActivity.UNBIND_DEVICE:
                    helper.setText(R.id.manual_input_tip_tv, "请输入编号 获取设备解绑");
                    switchToScanTv.setText("扫描解绑");
                    switchToScanTv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(false), null, null);
                    break;
                case CaptureActivity.BIND_DEVICE:
                    helper.setText(R.id.manual_input_tip_tv, "请输入编号 获取绑定/关联");
                    switchToScanTv.setText("扫描设备");
                    switchToScanTv.setCompoundDrawablesWithIntrinsicBounds(null, getSwitchTvDrawable(false), null, null);
                    break;

            }
            // The switch, confirm and flashlight views are registered as click targets of this
            // row.
            helper.addOnClickListener(R.id.manual_input_switch_to_scan_tv)
                    .addOnClickListener(R.id.manual_input_confirm_tv)
                    .addOnClickListener(R.id.manual_input_flashlight_cb);
            final TextView confirmTv = helper.getView(R.id.manual_input_confirm_tv);
            final EditText et = helper.getView(R.id.manual_input_et);
            // A recycled header keeps its EditText, so the watcher from the last bind is read from
            // the view's tag and removed first. Without this, each rebind would stack another
            // watcher on the same field.
            Object oldWatcher = et.getTag(R.id.manual_input_et);
            if (oldWatcher instanceof TextWatcher) {
                et.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Confirm is enabled only while the field holds at least one character, so
                    // deleting the text back to empty disables it.
                    confirmTv.setEnabled(et.length() > 0);
                }
            };
            et.addTextChangedListener(watcher);
            // The watcher is stored under the same key read above, so the next bind can find and
            // remove it.
            et.setTag(R.id.manual_input_et, watcher);
        } else {
            // Record rows show the device name and the device number prefixed with "编号：".
            helper.setText(R.id.manual_input_device_name_tv, item.getDeviceName());
            helper.setText(R.id.manual_input_device_number_tv, "编号：" + item.getDeviceNumber());
        }
    }

    /**
     * Builds a pressed-state icon for the switch button. The pressed entry is added before the
     * empty state set because StateListDrawable uses the first matching entry, and an empty set
     * matches any state. true picks the wrist band icons and false the device icons.
     */
    private Drawable getSwitchTvDrawable(boolean isWristBand){
        StateListDrawable state = new StateListDrawable();
        if (isWristBand){
            state.addState(new int[]{android.R.attr.state_pressed},
                    ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_wrist_band_blue));
            state.addState(new int[]{},
                    ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_wrist_band_gray));
        }else {
            state.addState(new int[]{android.R.attr.state_pressed},
                    ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_device_blue));
            state.addState(new int[]{},
                    ContextCompat.getDrawable(mContext, R.mipmap.ic_scan_device_gray));
        }
        return state;
    }
}
