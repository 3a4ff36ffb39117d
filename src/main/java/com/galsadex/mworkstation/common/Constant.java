/*
 * Collects the app's shared string constants: relative paths of the ASMX web-service methods on
 * the configured server, folder paths on external storage, and a few fixed labels and values. The
 * literal strings are compile-time constants, which the compiler copies into each class that uses
 * them. The storage paths and BASE_URL are computed instead, so they are set once, when the
 * interface is first initialized, and never change after that.
 */
package com.galsadex.mworkstation.common;

import android.os.Environment;

import com.galsadex.mworkstation.config.NetConfig;

public interface Constant {

    /**
     * 医院科室医生列表
     */
    String GET_HOSPITAL_DOCTORS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocListByHospitalID";
    String LOGIN_EX = "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLoginEx";
    /**
     * 获取个人信息
     */
    String GET_DOC_INFO = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocInfoByDocId";
    /**
     * 更新医生信息
     */
    String UPDATE_DOC_INFO = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/UpdateDocInfo";


    /**
     * 会话列表
     */
    String GET_SOS_INFO = "AppService/BQMedical/BqSosInfoService.asmx/GetSosMsgList";
    /**
     * Calls GetLatestSosMsgList on the same BqSosInfoService as GET_SOS_INFO.
     */
    String GET_SOSMSG_BEFORE = "/AppService/BQMedical/BqSosInfoService.asmx/GetLatestSosMsgList ";


    /**
     * 医生账号登录
     */
    String LOGIN = "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLogin";


    /**
     * 获取问卷类基本信息By_Id
     */
    String GETBASEINFO_BYID = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalModelByID";

    /**
     * 获取表单URL
     */
    String GET_URL_BY_CREATE = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUrlByCreate";

    String GET_DYNAMIC_DATA_URL = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDynamicDataUrl";


    String GET_STATISTICS_SURVEY_URL = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetCzzbLyfsDataUrl";
    String GET_USER_INFORMATION = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInformation";
    /**
     * 群组医生列表
     */
    String GET_GROUP_DOCTORS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetGroupDoctorList";


    /**
     * 模块列表
     */
    String GET_TYPE_LIST = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetTypeList";

    /**
     * 扫码设备校验
     */
    String SCAN_DEVICE_VALIDATION = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/ScanDeviceValidation";

    /**
     * 根据扫码数据获取详细数据
     */
    String VERIFY_CARD = "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/VerifyCard";

    /**
     * 修改医生密码
     */
    String MODIFY_DOC_PASSWORD = "AppService/BQMedical/WebServiceForLog.asmx/UpdateDocPass";

    /**
     * 设置免打扰状态
     */
    String SET_IS_DISTURB = "AppService/BQMedical/BqSosInfoService.asmx/SetMsgNotice";


    String EMERGENCY_LIST = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalListForApp";

    String GET_ONE_KEY_NOTIFICATION_LIST = "/AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList";


    /**
     * 设置忽略一键通知
     */
    String SET_IGNORE_ONE_KEY_NOTIFY = "/AppService/BQMedical/BqSosInfoService.asmx/SetOneKeyNotice";

    String GET_NETWORK_OPERATOR_MEDICALS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperatorMedicals";
    /**
     * Names the same service method as GET_ONE_KEY_NOTIFICATION_LIST; the two strings differ only
     * in the leading slash.
     */
    String ONE_KEY_NOTICE_LIST = "AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList";
    String REFERRAL_NOTICE_LIST = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetReferralNoticeListForApp";
    String REFERRAL_OPTION_INNER_RESCUE = "院内急救";
    String IGNORE_ONEKEY_NOTIFY = "1";


    String REMOVE_DEVICEBIND = "AppService/BQMedical/WebServiceForMonitorData.asmx/RemoveDeviceBind";

    String GET_NETWORK_OPERATORS = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperators";

    String MEDICAL_ACTION_FOR_APP = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/MedicalActionforapp";

    String GET_USER_INFO_BY_TIME_RECORD = "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInforByTimeRecord";

    String LOGOUT = "AppService/BQMedical/WebServiceForLog.asmx/DoctorLogout";

    String FEEDBACK = "AppService/BQMedical/WebServiceForLog.asmx/SubmitFeedback";

    String SET_MEDICAL_NOTICE = "/AppService/BQMedical/BqSosInfoService.asmx/SetMedicalNotice";

    /**
     * 获取离线急救包
     */
    String GET_OFFLINE_MEDICAL_BY_OPID = "/AppService/BQMedical/WebServiceForLog.asmx/GetOfflineMedicalByOpid";


    String XF_APP_ID = "=XF_APP_ID_PLACEHOLDER";

    /**
     * Read from Environment.getExternalStorageDirectory() once, at interface initialization; the
     * trailing slash lets the folder names below be appended with no separator.
     */
    String EXTERNAL_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mEmergency_shenzhen_apoplexy/";
    /**
     * Each folder path ends in a slash, so a file name can be joined directly; for example,
     * IMAGE_DIR + "a.jpg" gives the base path followed by image/a.jpg.
     */
    String AUDIO_DIR = EXTERNAL_BASE_PATH + "audio/";
    String REORD_DIR = EXTERNAL_BASE_PATH + "voice/";
    String VIDEO_DIR = EXTERNAL_BASE_PATH + "video/";
    String VIDEO_CACHE_DIR = EXTERNAL_BASE_PATH + "videoCache/";
    String VERSION_DIR = EXTERNAL_BASE_PATH + "version/";
    String IMAGE_DIR = EXTERNAL_BASE_PATH + "image/";

    /**
     * Same string as EXTERNAL_BASE_PATH, so files saved here land in the base folder itself rather
     * than in a subfolder.
     */
    String FILE_DIR = EXTERNAL_BASE_PATH;

    /**
     * Copies NetConfig.getBasePath() when Constant is initialized, which happens on first use of
     * any computed field here. basePath starts as an empty string, so if that first use comes
     * before NetConfig.updateBasePath(), BASE_URL stays empty. Later updateBasePath or setBasePath
     * calls never reach it.
     */
    String BASE_URL = NetConfig.getBasePath();

    String BRAIN_DEAD_SOS = "脑卒中急救";
    String CHEST_PAIN_SOS = "胸痛急救";

    String GET_VERSION = "/AppVersion/updateinfo.xml";

    /**
     * A bare folder name with no slashes, unlike the absolute paths above, so it has to be
     * resolved against some parent directory.
     */
    String OFFLINE_CREATE_PAGE_SAVE_RELATIVE_DIR = "offlinePage";
}
