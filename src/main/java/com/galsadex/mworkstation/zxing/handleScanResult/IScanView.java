package com.galsadex.mworkstation.zxing.handleScanResult;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.galsadex.mworkstation.entity.Emergency;

/**
 * Contract between the scan screen and ScanResultPresenter; the presenter drives every dialog,
 * preview restart and navigation through these calls, often from network callbacks.
 */
public interface  IScanView {

    /**
     * 获取当前焦点
     *
     * @return android.view.View
     */
    View getCurrFocus();

    /**
     * 显示已保存的设备列表
     */
    void showDeviceList();

    /**
     * 显示正在自定义窗口
     * @param string
     */
    void showPopupWindos(String string);

    /**
     * 退出扫码创建页面
     */
    void finishSelf();

    /***
     * @param message
     */
    void showScanExitTip(int message, DialogInterface.OnClickListener onClickListener);

    /**
     * 显示错误提示
     */
    void showErrorDialog();

    /**
     * 显示dialog
     *
     * @param content
     */
    void showDialog(String content);

    /**
     * 隐藏整个dialog
     */
    void hideDialog();

    /**
     * 重新开始预览
     */
    void restartPreview();

    /**
     * 返回扫码结果并关闭页面
     *
     * @param intent
     */
    void setResultOkAndIntentThenFinishSelf(Intent intent);

    /**
     * 获取急救信息
     */
    Emergency getEmergency();

    /**
     * 前往急救聊天信息
     *
     * @param emergency
     */
    void goToAidChatActivity(Emergency emergency);

    /***
     *  跳转模板选择页面
     * @param barCode
     * @param type
     */
    void goToSelectTemplateActivity(String barCode, String type);
}
