/*
 * Routes each decoded scan string to a flow chosen by the current scan mode, and reports every
 * outcome back through the IScanView as progress dialogs, toasts, preview restarts, navigation or
 * finishing the screen. The wristband, unbind, device-validation and time-record flows call the
 * app's request manager with callbacks; each callback hides the dialog first, then either moves on
 * or restarts the preview so the user can scan again. Sign-in and device binding instead send a
 * socket message through DataSender and register this presenter as a SendDataListener, so the
 * reply arrives in sendDataResult. The caller sets the mode with changeScanMode before scanning
 * (wristband creation is the default) and calls onDestroy when the view goes away. The bind flow
 * stores the scanned device number in a field and reads it back when the reply arrives.
 */
package com.galsadex.mworkstation.zxing.handleScanResult;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.ScanCreateSelectTempletActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.DeviceValidationEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.ScanWristlet;
import com.galsadex.mworkstation.entity.ScanWristletResult;
import com.galsadex.mworkstation.entity.TimeRecord;
import com.galsadex.mworkstation.entity.TimeRecordResult;
import com.galsadex.mworkstation.entity.VerifyCardEntity;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.kpswitch.util.KeyboardUtil;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Presenter for the scan screen; it also implements the socket reply listener so that sign-in and
 * bind replies return here.
 */
public class ScanResultPresenter implements DataSendHelper.SendDataListener {

    // 默认为腕带扫码创建模式
    private int mScanMode = CaptureActivity.SCAN_WRIST;
    /**
     * Set once in the constructor and used by every flow and callback to drive the UI.
     */
    private IScanView mScanView;
    /**
     * 存储扫描得到的设备编号
     */
    private String mAttachDeviceNumber;

    public ScanResultPresenter(@NonNull IScanView scanView) {
        this.mScanView = scanView;
    }

    /**
     * Chooses the flow from mScanMode alone, without looking at the string first; a mode with no
     * matching case is ignored, and nothing is shown or restarted.
     */
    public void handleScanResult(String result) {
        switch (mScanMode) {
            case CaptureActivity.SCAN_DEVICE:
                scanDeviceValidation(result);
                break;
            case CaptureActivity.UNBIND_DEVICE:
                unBindDevice(result);
                break;
            case CaptureActivity.SCAN_WRIST:
                scanWristBandToCreate(result);
                break;
            case CaptureActivity.BIND_DEVICE:
                attachDevice(result);
                break;
            // These modes do no checking here: the raw string is sent back to the calling screen
            // under "result_string", with "result_type" set to 1, and the scan screen is closed.
            case CaptureActivity.H5_SCAN_WRITST:
            case CaptureActivity.H5_SCAN_CASE:
            case CaptureActivity.SCAN_SERVER_ADDRESS:
            case CaptureActivity.SCAN_LOGIN:
                //采血、输液、耗材手动输入时扫码
                //ecg、体征仪 手动输入时扫码
                //采血、输液、耗材、ecg、体征仪扫码返回结果给参与扫码的子Activity
                Intent resultIntent = new Intent();
                Bundle resultBundle = new Bundle();
                resultBundle.putInt("result_type", 1);
                resultBundle.putString("result_string", result);
                resultIntent.putExtras(resultBundle);
                mScanView.setResultOkAndIntentThenFinishSelf(resultIntent);
                break;
            // Emergency sign-in expects "<number>|...", for example "123|abc" gives meid 123 and
            // the whole string is still sent as the message payload.
            case CaptureActivity.SCAN_SIGN:
                // 急救签到
                if (TextUtils.isEmpty(result) || !result.contains("|")) {
                    ToastHint.getInstance().showHint("您扫描的内容有误");
                    mScanView.restartPreview();
                    return;
                }
                long meid;
                // The first '|' segment must parse as a long; for "|abc" that segment is empty, so
                // parsing fails and the preview restarts.
                try {
                    meid = Long.parseLong(result.split("\\|")[0]);
                } catch (NumberFormatException e) {
                    ToastHint.getInstance().showHint("您扫描的内容有误");
                    mScanView.restartPreview();
                    return;
                }
                // The listener is registered before the message is sent so that the reply reaches
                // sendDataResult.
                DataSendHelper.getInstance().registerSendDataListener(this);
                int docid = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                SosMsg msg = SosMsgCreator.getInstance().createSignMsg(meid, docid, result);
                // The dialog stays open until sendDataResult hides it.
                mScanView.showDialog("正在进行签到，请稍后...");
                DataSender.getInstance().sendCommonMsg(msg);
                break;
            default:
                break;
        }
    }

    /**
     * The mode persists across scans until it is changed again, so each later scan result goes
     * through the same flow.
     */
    public void changeScanMode(int scanMode) {
        this.mScanMode = scanMode;
    }

    /**
     * 取消data数据的发送处理
     */
    public void onDestroy() {
        // sendDataResult also calls this after handling a bind (105) or 124 reply, so later socket
        // messages are no longer delivered to this presenter.
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    /**
     * 腕带扫码验证后创建，手环扫码显示弹窗
     */
    private void scanWristBandToCreate(String result) {
        // Both prefixes are nine characters long including the hyphen, so substring(9) keeps only
        // the ID part; "BQFJZZID-AB12CD34" becomes "AB12CD34", which is then verified with the
        // server.
        if (checkWristbandPattern(result)) {//条码扫码腕带
            String wristletcard = result.substring(9, result.length());
            //验证腕带
            verifyCard(wristletcard);
        } else if (checkTimeRecordPattern(result)) {//手环
            String wristletcard = result.substring(9, result.length());
            mScanView.showPopupWindos(wristletcard);
        } else {
            // Anything matching neither pattern shows the error dialog instead of restarting the
            // preview.
            mScanView.showErrorDialog();
        }
    }

    private boolean checkWristbandPattern(String result) {
        // The whole string must match, with at least eight ASCII letters or digits after the
        // prefix; the pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^BQFJZZID-[a-z0-9A-Z]{8,}$");
        Matcher matcher = pattern.matcher(result);
        return matcher.matches();
    }

    private boolean checkTimeRecordPattern(String result) {
        // Exactly six digits with no leading zero, so the ID lies in the range 100000 to 999999;
        // "BQFJTTID-012345" is rejected.
        Pattern pattern = Pattern.compile("^BQFJTTID-[1-9][0-9]{5}$");
        Matcher matcher = pattern.matcher(result);
        return matcher.matches();
    }


    /**
     * 扫码时需要把数据发给服务器进行验证
     */
    private void verifyCard(final String wristletcard) {
        mScanView.showDialog("验证腕带中");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", wristletcard);
        MyApplication.getInstance().getRequestManager().verifyCard(map, new OkHttpClientManager.ResultCallback<VerifyCardEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                mScanView.hideDialog();
                ToastHint.getInstance().showHint(R.string.verify_card_fail_tip);
                mScanView.restartPreview();
            }

            @Override
            public void onResponse(VerifyCardEntity response) {
                mScanView.hideDialog();
                if (response != null) {
                    // Error code 0 with a true result leads on to creation through scanQrCode. A
                    // false result sends the user to template selection with the wristband ID, and
                    // any non-zero code shows the server's message.
                    if (response.getErrorCode() == 0) {
                        if (response.isResult()) {
                            scanQrCode(wristletcard);
                        } else {
                            mScanView.goToSelectTemplateActivity(wristletcard, ScanCreateSelectTempletActivity.TYPE_WRIST);
                        }
                    } else {
                        mScanView.restartPreview();
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                } else {
                    mScanView.restartPreview();
                    ToastHint.getInstance().showHint(R.string.verify_card_fail_tip);
                }
            }
        });
    }

    /**
     * 扫码成功 跳转到急救
     */
    private void scanQrCode(final String wristletcard) {
        String doctorId = SharedPreferencesHelper.getInstance().getDocid();
        // With no stored doctor ID the preview restarts silently, and no request or toast follows.
        if (doctorId == null) {
            mScanView.restartPreview();
            return;
        }
        mScanView.showDialog("正在扫码创建");
        HashMap<String, String> scanMap = new HashMap<>();
        scanMap.put("docid", doctorId);
        scanMap.put("id", wristletcard);
        // The template ID is fixed at "2" for wristband creation.
        scanMap.put("templetid", "2");
        MyApplication.getInstance().getRequestManager().scanQrCode(CommonUtil.addDtParams(scanMap, 2), new OkHttpClientManager.ResultCallback<ScanWristlet>() {
            @Override
            public void onError(Request request, Exception e) {
                mScanView.hideDialog();
                mScanView.restartPreview();
                ToastHint.getInstance().showHint("扫码创建失败");
            }

            @Override
            public void onResponse(ScanWristlet response) {
                mScanView.hideDialog();
                if (response == null) {
                    ToastHint.getInstance().showHint("扫码创建失败");
                    mScanView.restartPreview();
                    return;
                }
                if (response.getErrorCode() == 0) {
                    ScanWristletResult swr = response.getResult();
                    // Builds the Emergency handed to the chat screen from the server result;
                    // fields the result lacks are filled with empty strings and a zero message
                    // count.
                    final Emergency emergency = new Emergency();
                    emergency.setID(swr.getID());
                    emergency.setAccountID(swr.getAccountID());
                    emergency.setAccountName(swr.getAccountName());
                    emergency.setFirstaidCaseUrl(swr.getFirstaidCaseUrl());
                    emergency.setVoiceRecordsUrl(swr.getVoiceRecordsUrl());
                    emergency.setCreateTime(swr.getCreateTime());
                    emergency.setEndTime(swr.getEndTime());
                    emergency.setTempletName(swr.getTempletName());
                    // If the stored hospital ID is not numeric, the exception is only printed and
                    // the operator ID stays unset.
                    try {
                        emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emergency.setTestDataUrl(swr.getTestDataUrl());
                    emergency.setTimeNodeUrl(swr.getTimeNodeUrl());
                    // Type 1, or an operator name equal to the stored hospital name, is shown as
                    // "本院". Any other type shows the server's operator name.
                    if (1 == swr.getType()) {
                        emergency.setOperatorName("本院");
                    } else {
                        if (SharedPreferencesHelper.getInstance().getHospitalName()
                                .equals(swr.getOperatorName())) {
                            emergency.setOperatorName("本院");
                        } else {
                            emergency.setOperatorName(swr.getOperatorName());
                        }
                    }
                    emergency.setCreateName("");
                    emergency.setCurrentDoctorId("");
                    emergency.setMessages(0L);
                    emergency.setSex("");
                    emergency.setSeverity("");
                    emergency.setSosSymptom("");
                    // For type 0, navigation waits for the button in the tip dialog, and nothing
                    // happens until the user clicks it. Other types open the chat and finish the
                    // screen at once.
                    if (swr.getType() == 0) {
                        mScanView.showScanExitTip(R.string.scan_exist_tip, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mScanView.goToAidChatActivity(emergency);
                                mScanView.finishSelf();
                            }
                        });
                    } else {
                        mScanView.goToAidChatActivity(emergency);
                        mScanView.finishSelf();
                    }

                } else {
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                    mScanView.restartPreview();
                }
            }
        });
    }


    /***
     * 解绑
     * @param result
     */
    private void unBindDevice(String result) {
        // Accepts any string containing "R3A" or "RLT" anywhere in it, not only as a prefix; other
        // codes show the error dialog.
        if (result.contains("R3A") || result.contains("RLT")) {
            unBindScan(result);
        } else {
            mScanView.showErrorDialog();
        }
    }

    private void unBindScan(final String code) {
        mScanView.showDialog("正在解绑");
        HashMap<String, String> scanMap = new HashMap<>();
        scanMap.put("strCode", code);
        MyApplication.getInstance().getRequestManager().scanUNBindCode(scanMap, new OkHttpClientManager.ResultCallback<DeviceValidationEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                mScanView.hideDialog();
                ToastHint.getInstance().showHint("解绑设备失败");
                mScanView.restartPreview();
            }

            @Override
            public void onResponse(DeviceValidationEntity response) {
                mScanView.hideDialog();
                // On success the device number and the name returned by the server are stored
                // through insertOrUpdate, and the screen closes; a null response or a non-zero
                // code counts as failure.
                if (response != null && response.getErrorCode() == 0) {
                    ToastHint.getInstance().showHint("解绑设备成功");
                    ManualInputEntity e = new ManualInputEntity();
                    e.setDeviceNumber(code);
                    e.setDeviceName(response.getDeviceName());
                    ManualInputManager.insertOrUpdate(e);
                    mScanView.finishSelf();
                } else {
                    ToastHint.getInstance().showHint("解绑设备失败");
                    mScanView.restartPreview();
                }
            }
        });
    }

    /**
     * 设备管理界面扫码，验证设备编号
     */
    private void scanDeviceValidation(final String deviceNumber) {
        // Sends the stored hospital ID together with the raw scanned string for validation; no
        // format check is made here.
        mScanView.showDialog("正在验证设备编号");
        HashMap<String, String> params = new HashMap<>();
        params.put("OperatorID", SharedPreferencesHelper.getInstance().getHospitalId());
        params.put("DeviceInfo", deviceNumber);
        MyApplication.getInstance().getRequestManager().scanDeviceValidation(params, new OkHttpClientManager.ResultCallback<DeviceValidationEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                mScanView.hideDialog();
                mScanView.restartPreview();
                ToastHint.getInstance().showHint("验证设备编号失败");
            }

            @Override
            public void onResponse(DeviceValidationEntity response) {
                mScanView.hideDialog();
                if (response == null) {
                    mScanView.restartPreview();
                    ToastHint.getInstance().showHint("验证设备编号失败");
                } else if (response.getErrorCode() != 0) {
                    mScanView.restartPreview();
                    ToastHint.getInstance().showHint(response.getErrorMsg());
                } else {
                    ScanHistoryEntity entity = new ScanHistoryEntity();
                    entity.setDeivceId(deviceNumber);
                    entity.setDeviceType(response.getDeviceType());
                    entity.setDeviceName(response.getDeviceName());
                    // A false result from the history insert is reported as an already existing
                    // device, and the user may scan again.
                    boolean success = ScanHistoryManager.insertScanHistory(entity);
                    if (success) {
                        // The keyboard is hidden before the device list is shown, and only when
                        // some view holds focus.
                        if (mScanView.getCurrFocus() != null) {
                            KeyboardUtil.hideKeyboard(mScanView.getCurrFocus());
                        }
                        mScanView.showDeviceList();
                    } else {
                        mScanView.restartPreview();
                        ToastHint.getInstance().showHint("该设备已存在！");
                    }
                }
            }
        });
    }


    /**
     * 绑定设备
     */
    private void attachDevice(String result) {
        // Uses the same "R3A"/"RLT" check as unbinding. A missing emergency only shows a toast and
        // returns, with no preview restart and no error dialog.
        if (result.contains("R3A") || result.contains("RLT")) {
            if (mScanView.getEmergency() == null) {
                ToastHint.getInstance().showHint("未获取到急救信息！");
                return;
            }
            mScanView.showDialog("正在绑定");
            // Registered before sending so that the type-105 reply reaches sendDataResult.
            DataSendHelper.getInstance().registerSendDataListener(this);
            SosMsg sosMsg = new SosMsg();
            sosMsg.setMeid(mScanView.getEmergency().getID());
            sosMsg.setDocid(Integer.valueOf(SharedPreferencesHelper.getInstance().getDocid()));
            // Type 105 marks a bind request; sendDataResult recognises the reply by this same
            // type.
            sosMsg.setType(105);
            // Kept so that the device number can be saved when the reply arrives; it is not
            // cleared afterwards.
            this.mAttachDeviceNumber = result;
            sosMsg.setDatadevice(result);
            DataSender.getInstance().sendDataDevices(sosMsg);
        } else {
            mScanView.showErrorDialog();
        }
    }

    /**
     * 绑定返回消息
     *
     * @param sosMsgList
     */
    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        // A reply without a message list is ignored, and so is an empty list with error code 0;
        // only the first message is inspected.
        if (sosMsgList.getMsglst() == null) {
            return;
        }
        if (sosMsgList.getErrorCode() == 0) {
            if (sosMsgList.getMsglst().size() > 0) {
                SosMsg sosMsg = sosMsgList.getMsglst().get(0);
                // A bind reply unregisters the listener, then stores the kept device number with
                // the name the reply carries in datadevice. It then opens chat with the view's
                // emergency, without finishing the scan screen.
                if (105 == sosMsg.getType()) {
                    onDestroy();
                    mScanView.hideDialog();
                    ToastHint.getInstance().showHint("绑定成功");
                    if (!TextUtils.isEmpty(mAttachDeviceNumber)) {
                        ManualInputEntity e = new ManualInputEntity();
                        e.setDeviceNumber(mAttachDeviceNumber);
                        e.setDeviceName(sosMsg.getDatadevice());
                        ManualInputManager.insertOrUpdate(e);
                    }
                    Log.e("noteEmergency", "sendDataResult : "
                            + (mScanView.getEmergency() == null) + " : " + sosMsg.getType());
                    mScanView.goToAidChatActivity(mScanView.getEmergency());
                } else if (124 == sosMsg.getType()) {
                    onDestroy();
                    Emergency emergency = new Emergency();
                    emergency.setID(sosMsg.getMeid());
                    Content content = sosMsg.getContent();
                    try {
                        emergency.setAccountID(Integer.parseInt(content.getNoteaccount()));
                    } catch (NumberFormatException e) {
                        // 账号无法解析时不设置
                    }
                    emergency.setAccountName(content.getNotename());
                    emergency.setTempletName(content.getNotetemplet());
                    emergency.setFirstaidCaseUrl(content.getSosurl());
                    emergency.setTestDataUrl(content.getDataurl());
                    emergency.setTimeNodeUrl(content.getTimenodeurl());
                    emergency.setOperatorID(content.getOpid());
                    emergency.setOperatorName(content.getOpname());
                    emergency.setCreateTime(content.getCrttime());
                    emergency.setEndTime(content.getEndtime());
                    mScanView.hideDialog();
                    mScanView.goToAidChatActivity(emergency);
                    AppManager.getInstance().removeAllExceptMainAnd(BaseWebActivity.class);
                }
            }
        } else {
            // When reLogin returns true the error is treated as handled elsewhere, so nothing is
            // shown here; otherwise the server message is shown and scanning resumes. A successful
            // reply of any other type leaves the listener registered and the dialog open.
            if (!MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
                ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
                mScanView.hideDialog();
                mScanView.restartPreview();
            }
        }
    }

    /**
     * 手环扫码创建急救
     */
    public void getUserInfoByTimeRecord(String result) {
        // Public entry point that takes a time-record ID; as in scanQrCode, a missing doctor ID
        // only restarts the preview.
        String doctorId = SharedPreferencesHelper.getInstance().getDocid();
        if (doctorId == null) {
            mScanView.restartPreview();
            return;
        }
        mScanView.showDialog("正在查询");
        HashMap<String, String> scanMap = new HashMap<>();
        scanMap.put("docid", doctorId);
        scanMap.put("id", result);
        scanMap.put("templetid", "2");
        // Unlike wristband creation, this request also sends type "0" alongside the fixed template
        // ID "2".
        scanMap.put("type", "0");
        MyApplication.getInstance().getRequestManager().getUserInfoByTimeRecord(scanMap, -1, new OkHttpClientManager.ResultCallback<TimeRecord>() {
            @Override
            public void onError(Request request, Exception e) {
                mScanView.hideDialog();
                mScanView.restartPreview();
                ToastHint.getInstance().showHint("查询失败");
            }

            @Override
            public void onResponse(TimeRecord response) {
                mScanView.hideDialog();
                // A null response falls back to the generic failure text; a non-zero code shows
                // the server's own message.
                if (response == null || response.getErrorCode() != 0) {
                    String msg = "查询失败";
                    if (response != null) {
                        msg = response.getErrorMsg();
                    }
                    ToastHint.getInstance().showHint(msg);
                    mScanView.restartPreview();
                    return;
                }

                TimeRecordResult result = response.getResult();

                Log.e("result", "result: " + result);
                /*手动创建急救类封装*/
                Emergency emergency = new Emergency();
                // The result ID is widened to long to fit the Emergency ID. The mapping below
                // follows scanQrCode, including the "本院" rule.
                emergency.setID((long) result.getID());
                emergency.setAccountID(result.getAccountID());
                emergency.setAccountName(result.getAccountName());
                emergency.setFirstaidCaseUrl(result.getFirstaidCaseUrl());
                emergency.setCreateTime(result.getCreateTime());
                emergency.setEndTime(result.getEndTime());
                emergency.setTempletName(result.getTempletName());
                try {
                    emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emergency.setTestDataUrl(result.getTestDataUrl());
                emergency.setTimeNodeUrl(result.getTimeNodeUrl());
                emergency.setVoiceRecordsUrl(result.getVoiceRecordsUrl());
                if (1 == result.getType()) {
                    emergency.setOperatorName("本院");
                } else {
                    if (SharedPreferencesHelper.getInstance().getHospitalName().
                            equals(result.getOperatorName())) {
                        emergency.setOperatorName("本院");
                    } else {
                        emergency.setOperatorName(result.getOperatorName());
                    }
                }
                emergency.setCreateName("");
                emergency.setCurrentDoctorId("");
                emergency.setMessages(0L);
                emergency.setSex("");
                emergency.setSeverity("");
                emergency.setSosSymptom("");

                // Unlike the wristband flow, there is no tip dialog for any type; chat opens and
                // the screen finishes at once.
                mScanView.goToAidChatActivity(emergency);
                mScanView.finishSelf();
            }
        });
    }
}
