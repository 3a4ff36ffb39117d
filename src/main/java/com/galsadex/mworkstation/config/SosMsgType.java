/*
 * Defines the integer type codes that tag messages in the SOS chat, one constant per kind. Codes
 * in 101–125 cover content, group, device, monitoring and notice messages, and 180 marks a data
 * revert. Codes 200–207 record case-record edits, 208–214 mark transfer and consultation steps,
 * and 300 marks a basic-info change. No two constants share a value.
 */
package com.galsadex.mworkstation.config;

/**
 * 聊天中SOS发的消息的类型
 */
public interface SosMsgType {

    /**
     * The four content codes run 101–104. The codes that follow are not declared in numeric order;
     * for example, 106 comes before 105, and 212 sits among the 11x codes.
     */
    public static final int TEXT_MSG = 101;

    public static final int PIC_MSG = 102;

    public static final int VOICE_MSG = 103;

    public static final int VIDEO_MSG = 104;

    // 邀请医生
    public static final int ADD_DOCS_MSG = 106;

    // 绑定设备
    public static final int BIND_DEVICE_MSG = 105;

    // 踢出群组
    public static final int DEL_DOCS_MSG = 107;

    // 退出群组
    public static final int LEAVE_GROUP_MSG = 108;

    // 撤回消息
    public static final int WITHDRAW_MSG = 109;

    // 拒绝转入
    public static final int REFUSE_TRANSFORM_TREAMENT_MSG = 110;

    // 接受转入
    public static final int ACCEPT_TRANSFORM_TREAMENT_MSG = 212;

    // 心电回放
    public static final int RECORD_MSG = 113;
    // 会诊取消
    public static final int CANCEL_CONSULATION = 211;

    // 会诊发起
    public static final int START_CONSULATION = 210;
    // 转送取消
    public static final int CANCEL_TRANSFER = 209;
    // 转送发起
    public static final int START_TRANSFER = 208;

    // 实时监护开始
    public static final int REALTIME_MONITOR_MSG = 114;

    // 实时监护结束
    public static final int REALTIME_MONITOR_END_MSG = 115;

    // 视频开始MSG
    public static final int START_VIDEO_MSG = 116;

    // 视频结束MSG
    public static final int END_VIDEO_MSG = 117;

    // 数据回退
    public static final int DATA_REVERT = 180;

    // 额外提示
    public static final int EXTRA_TIP = 118;

    // @
    public static final int AT_MSG = 119;

    // 已读消息通知
    public static final int MSG_READ_NOTIFY = 120;

    /**
     * 更新一键通知动态
     */
    int START_ONE_KEY_NOTICE = 121;

    /**
     * 处理过一键动态了
     */
    int DEALT_ONE_KEY_NOTICE = 122;

    /**
     * 疑似卒中
     */
    int LIKE_APOPLEXY = 123;

    // 转诊请求
    public static final int CONSULTATION_SIGN = 124;

    /**
     * 转诊、转送     接收方收到是    更新发送人 ,
     * 转出方收到是    更新接收人
     */
    // 医院人员转送
    public static final int START_TRANSFER_FOR_RECEIVER = 213;
    // 取消转送
    public static final int CANCEL_TRANSFER_FOR_RECEIVER = 214;

    /**
     * At 10000 it lies above every type code in this interface, the largest of which is 300.
     */
    public static final int SND_OFFSET = 10000;
    /**
     * Declared without modifiers, like 121–123, but interface fields are implicitly public static
     * final, so it behaves exactly like the others.
     */
    int SET_FIRST_ECG=125;//设置首次心电

    /**
     * These 200–207 codes sit just below the 208–214 transfer and consultation codes, so together
     * they fill 200–214 without a gap.
     */
    public static final int CREATE_EMERGENCY =200;//创建医案
    public static final int MODIFY_INFO=201;//基础信息
    public static final int SCORE_MEASURE=202;//评分评估
    public static final int VITAL_SIGN=203;//生命体征
    public static final int TREATMENT_MEASURE=204;//院前治疗措施
    public static final int TIME_NODE=205;//时间节点
    public static final int MEDICAL_RECORDS=206;//病史采集-病历
    public static final int END_EMERGENCY=207;//结束医案

    public static final int CASE_COMMON_MODIFY=300;//基本信息修改
}
