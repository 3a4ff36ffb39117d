/*
 * Builds query-string URLs for emergency case records, time-node pages, voice records and the
 * offline template, and opens them in web-based activities. Every launching method first calls
 * isTopNecessaryActivityShow, which shows a toast and blocks the launch while
 * MyApplication.X5_INIT_STATIC is false on a non-x86 device. Query values come from two places:
 * the SharedPreferencesHelper singleton supplies docid, hospital id and the worker flag, and the
 * Emergency or notice supplies the case fields. FromPage supplies the frompage value. An empty
 * base URL shows a toast instead of opening a page, and a null Emergency or notice does nothing.
 */
package com.galsadex.mworkstation.activity.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;

import java.io.File;

/**
 * web跳转工具类
 */

public class WebUtil {
    public static final boolean TEST = false;
    private static final String RESCUE_TYPE_CHILD = "儿童急救";
    private static final String RESCUE_TYPE_NEW_BORN = "新生儿急救";
    public static boolean OFFLINE_MEDICAL_DONE = false;
    public static boolean HANDLING_OFFLINE_MEDICAL = false;

    public static void startWebActivity(BaseActivity context, String url, String title) {
        // Passes the fixed moduleMainId -2 to the four-argument overload.
        startWebActivity(context, url, title, -2);
    }

    public static void startWebActivity(BaseActivity context, String url, String title, int moduleMainId) {
        // When the guard blocks, its own toast is the only feedback and nothing is started.
        if (!isTopNecessaryActivityShow()) {
            // The url, title and moduleMainId extras are passed unchanged; no docid or other query
            // parameters are added here, unlike the case launchers below.
            context.startActivity(new Intent(context, BaseWebActivity.class)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("moduleMainId", moduleMainId));
        }
    }

    public static void startFirstaidCase(BaseActivity context, Emergency emergency, FromPage fromPage) {
        // A null emergency is ignored silently, while an empty case URL shows url_empty_tip
        // instead.
        if (!isTopNecessaryActivityShow()) {
            if (emergency != null) {
                if (!TextUtils.isEmpty(emergency.getFirstaidCaseUrl())) {
                    String iscurrenthospital = "no";
                    SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                    // iscurrenthospital compares the stored hospital id text with the operator id
                    // turned into a string, so hospital id "12" and OperatorID 12 give "yes", and
                    // anything else gives "no".
                    if (helper.getHospitalId().equals(String.valueOf(emergency.getOperatorID()))) {
                        iscurrenthospital = "yes";
                    }
                    String isWarkman = helper.isWarkman() ? "yes" : "no";

                    // "?docid=" is appended directly, so the base URL must not already carry a
                    // query string.
                    StringBuilder urlBuilder = new StringBuilder(emergency.getFirstaidCaseUrl());
                    // Values are appended without URL encoding, and StringBuilder writes a null
                    // value as the text "null".
                    urlBuilder.append("?docid=").append(helper.getDocid())
                            .append("&meid=").append(emergency.getID())
                            .append("&iscurrenthospital=").append(iscurrenthospital)
                            .append("&isWarkman=").append(isWarkman)
                            .append("&frompage=").append(fromPage.getPageName())
                            .append("&OperatorID=").append(emergency.getOperatorID())
                            .append("&UploadBeginTime=").append(emergency.getCreateTime())
                            .append("&UploadEndTime=").append(emergency.getEndTime())
                            .append("&isPad=").append(CommonUtil.isPad(context) ? "yes" : "no");

                    // Adds six extra referral and office parameters for both the newborn and the
                    // child rescue templates, since isNewBornRescue accepts either name.
                    if (isNewBornRescue(emergency.getTempletName())) {
                        urlBuilder
                                .append("&IntSpareField20=").append(emergency.getIntSpareField20())
                                .append("&StrSpareField20=").append(emergency.getStrSpareField20())
                                .append("&ReferralOption=").append(emergency.getReferralOption())
                                .append("&ReferralType=").append(emergency.getReferralType())
                                .append("&OfficeID=").append(emergency.getOfficeID())
                                .append("&SectionOfficeName=").append(emergency.getSectionOfficeName());
                    }

                    // meid is sent as an int through intValue(), so getID() must be non-null for
                    // the launch to succeed.
                    context.startActivity(new Intent(context, BaseWebActivity.class)
                            .putExtra("url", urlBuilder.toString())
                            .putExtra("title", emergency.getTempletName() + "病历")
                            .putExtra("meid", emergency.getID().intValue())
                            .putExtra("fromPage", fromPage.getPageName()));
                } else {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                }
            }
        }
    }

    /**
     * 从实况通知页面跳转到急救病例
     */
    public static void startFirstaidCaseFormNotification(Emergency emergency) {
        if (!isTopNecessaryActivityShow()) {
            if (emergency != null) {
                if (!TextUtils.isEmpty(emergency.getFirstaidCaseUrl())) {
                    // No Activity is available on this path, so the application context is used;
                    // this is why the intent below needs FLAG_ACTIVITY_NEW_TASK, without which
                    // Android rejects starting an activity from a non-Activity context.
                    Context context = MyApplication.getInstance();
                    String iscurrenthospital = "no";
                    SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                    if (helper.getHospitalId().equals(String.valueOf(emergency.getOperatorID()))) {
                        iscurrenthospital = "yes";
                    }
                    String isWarkman = helper.isWarkman() ? "yes" : "no";

                    StringBuilder urlBuilder = new StringBuilder(emergency.getFirstaidCaseUrl());
                    // frompage is always "history" here, whatever page raised the notification.
                    urlBuilder.append("?docid=").append(helper.getDocid())
                            .append("&meid=").append(emergency.getID())
                            .append("&iscurrenthospital=").append(iscurrenthospital)
                            .append("&isWarkman=").append(isWarkman)
                            .append("&frompage=").append(FromPage.HISTORY.getPageName())
                            .append("&OperatorID=").append(emergency.getOperatorID())
                            .append("&UploadBeginTime=").append(emergency.getCreateTime())
                            .append("&UploadEndTime=").append(emergency.getEndTime())
                            .append("&isPad=").append(CommonUtil.isPad(context) ? "yes" : "no");

                    if (isNewBornRescue(emergency.getTempletName())) {
                        urlBuilder
                                .append("&IntSpareField20=").append(emergency.getIntSpareField20())
                                .append("&StrSpareField20=").append(emergency.getStrSpareField20())
                                .append("&ReferralOption=").append(emergency.getReferralOption())
                                .append("&ReferralType=").append(emergency.getReferralType())
                                .append("&OfficeID=").append(emergency.getOfficeID())
                                .append("&SectionOfficeName=").append(emergency.getSectionOfficeName());
                    }

                    context.startActivity(new Intent(context, BaseWebActivity.class)
                            .putExtra("url", urlBuilder.toString())
                            .putExtra("title", emergency.getTempletName() + "病历")
                            .putExtra("meid", emergency.getID().intValue())
                            .putExtra("fromPage", FromPage.HISTORY.getPageName())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    ToastHint.getInstance().showHint(R.string.url_empty_tip);
                }
            }
        }
    }

    public static void startFirstaidCase(BaseActivity context, NoticeListEntity.NoticeEntity notice) {
        // Always reports NOTIFY as the source page. A null notice is ignored, and no newborn or
        // child parameters are added because the notice fields passed on do not include them.
        if (notice != null) {
            startFirstaidCase(context, notice.getFirstaidCaseUrl(), notice.getMEID(), FromPage.NOTIFY,
                    notice.getOperatorID(), notice.getCreateTime(), notice.getEndTime(), notice.getTempletName());
        }
    }

    /**
     * Builds the same query as the Emergency version from plain values, so an int meid is appended
     * and sent directly, with no intValue() call.
     */
    private static void startFirstaidCase(BaseActivity context, String baseUrl, int meid, FromPage fromPage,
                                          int operatorId, String uploadBeginTime, String uploadEndTime,
                                          String templetName) {
        if (!isTopNecessaryActivityShow()) {
            // An empty baseUrl shows url_empty_tip; this check happens after the guard, so a
            // blocked launch shows only the initialization toast.
            if (!TextUtils.isEmpty(baseUrl)) {
                String iscurrenthospital = "no";
                SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                if (helper.getHospitalId().equals(String.valueOf(operatorId))) {
                    iscurrenthospital = "yes";
                }
                String isWarkman = helper.isWarkman() ? "yes" : "no";

                StringBuilder urlBuilder = new StringBuilder(baseUrl);
                urlBuilder.append("?docid=").append(helper.getDocid())
                        .append("&meid=").append(meid)
                        .append("&iscurrenthospital=").append(iscurrenthospital)
                        .append("&isWarkman=").append(isWarkman)
                        .append("&frompage=").append(fromPage.getPageName())
                        .append("&OperatorID=").append(operatorId)
                        .append("&UploadBeginTime=").append(uploadBeginTime)
                        .append("&UploadEndTime=").append(uploadEndTime)
                        .append("&isPad=").append(CommonUtil.isPad(context) ? "yes" : "no");

                context.startActivity(new Intent(context, BaseWebActivity.class)
                        .putExtra("url", urlBuilder.toString())
                        .putExtra("title", templetName + "病历")
                        .putExtra("meid", meid)
                        .putExtra("fromPage", fromPage.getPageName()));
            } else {
                ToastHint.getInstance().showHint(R.string.url_empty_tip);
            }
        }
    }

    public static void startTimeNode(BaseActivity context, Emergency emergency, FromPage fromPage) {
        if (!isTopNecessaryActivityShow()) {
            if (emergency != null) {
                // A missing time-node URL shows the time_no_data string rather than url_empty_tip.
                if (!TextUtils.isEmpty(emergency.getTimeNodeUrl())) {
                    String iscurrenthospital = "no";
                    SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                    if (helper.getHospitalId().equals(String.valueOf(emergency.getOperatorID()))) {
                        iscurrenthospital = "yes";
                    }
                    String isWarkman = helper.isWarkman() ? "yes" : "no";
                    StringBuilder urlBuilder = new StringBuilder(emergency.getTimeNodeUrl());
                    // Adds the same parameters as the case URL plus istimenode=yes and
                    // PatientName, the latter taken from getAccountName().
                    urlBuilder.append("?docid=").append(helper.getDocid())
                            .append("&meid=").append(emergency.getID())
                            .append("&iscurrenthospital=").append(iscurrenthospital)
                            .append("&isWarkman=").append(isWarkman)
                            .append("&frompage=").append(fromPage.getPageName())
                            .append("&OperatorID=").append(emergency.getOperatorID())
                            .append("&UploadBeginTime=").append(emergency.getCreateTime())
                            .append("&UploadEndTime=").append(emergency.getEndTime())
                            .append("&istimenode=yes")
                            .append("&PatientName=").append(emergency.getAccountName())
                            .append("&isPad=").append(CommonUtil.isPad(context) ? "yes" : "no");

                    if (isNewBornRescue(emergency.getTempletName())) {
                        urlBuilder
                                .append("&IntSpareField20=").append(emergency.getIntSpareField20())
                                .append("&StrSpareField20=").append(emergency.getStrSpareField20())
                                .append("&ReferralOption=").append(emergency.getReferralOption())
                                .append("&ReferralType=").append(emergency.getReferralType())
                                .append("&OfficeID=").append(emergency.getOfficeID())
                                .append("&SectionOfficeName=").append(emergency.getSectionOfficeName());
                    }

                    // The chest pain and stroke templates open TimeNodeActivity, and every other
                    // template opens BaseWebActivity; both receive the same extras and the fixed
                    // title.
                    context.startActivity(new Intent(context, isChestPainOrBrainDead(emergency.getTempletName()) ? TimeNodeActivity.class : BaseWebActivity.class)
                            .putExtra("url", urlBuilder.toString())
                            .putExtra("title", "时间节点")
                            .putExtra("meid", emergency.getID().intValue())
                            .putExtra("fromPage", fromPage.getPageName()));
                } else {
                    ToastHint.getInstance().showHint(R.string.time_no_data);
                }
            }
        }
    }

    private static boolean isChestPainOrBrainDead(String templateName) {
        // Uses exact string matches, so a null or differently spelled template name selects
        // BaseWebActivity.
        return "胸痛急救".equals(templateName) || "脑卒中急救".equals(templateName);
    }

    public static void startVoiceCase(BaseActivity context, Emergency emergency) {
        if (!isTopNecessaryActivityShow()) {
            // Unlike the other launchers, emergency is dereferenced without a null check, so
            // callers must pass a non-null value.
            if (TextUtils.isEmpty(emergency.getVoiceRecordsUrl())) {
                ToastHint.getInstance().showHint("无法加载该界面");
            } else {
                SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
                String docId = SharedPreferencesHelper.getInstance().getDocid();
                String isCurrentHospital = "no";
                if (helper.getHospitalId().equals(String.valueOf(emergency.getOperatorID()))) {
                    isCurrentHospital = "yes";
                }
                String isWarkman = helper.isWarkman() ? "yes" : "no";

                StringBuilder url = new StringBuilder(emergency.getVoiceRecordsUrl());
                url.append("?docid=").append(docId)
                        .append("&meid=").append(emergency.getID())
                        .append("&iscurrenthospital=").append(isCurrentHospital)
                        .append("&isWarkman=").append(isWarkman)
                        .append("&frompage=").append(FromPage.MAIN.getPageName())
                        .append("&OperatorID=").append(emergency.getOperatorID())
                        .append("&UploadBeginTime=").append(String.valueOf(emergency.getCreateTime()).replace("-", "/"))
                        .append("&UploadEndTime=").append(String.valueOf(emergency.getEndTime()).replace("-", "/"))
                        .append("&isPad=").append(CommonUtil.isPad(context) ? "yes" : "no");

                // Every "-" in the upload times becomes "/" and every space in the whole URL
                // becomes "%20"; a time such as "2020-01-02
                // 10:00" turns into "2020/01/02%2010:00".
                String parameter = url.toString().replace(" ", "%20");
                Log.e("startVoiceCase", parameter);
                // Opens VoiceCaseActivity rather than BaseWebActivity, with the fixed title 语音病历.
                context.startActivity(new Intent(context, VoiceCaseActivity.class)
                        .putExtra("url", parameter)
                        .putExtra("title", "语音病历"));
            }
        }
    }

    public static boolean isCpuAbiX86() {
        // On API 21 and above, checks every entry of SUPPORTED_ABIS; older devices check only
        // CPU_ABI and CPU_ABI2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis.length > 0) {
                for (String abi : abis) {
                    // The match is a case-insensitive substring test, so both "x86" and "x86_64"
                    // return true; an empty ABI list falls through to false.
                    if (abi.toUpperCase().contains("X86")) {
                        return true;
                    }
                }
            }
        } else {
            if (Build.CPU_ABI.toUpperCase().contains("X86") || Build.CPU_ABI2.toUpperCase().contains("X86")) {
                return true;
            }
        }
        return false;
    }

    public static void startOfflinePage(@NonNull BaseActivity context, OfflineMedicalEntity entity) {
        // The offline page needs a stored path, an existing directory at that path and a
        // Prehospitaloffline.html file inside it; each missing piece shows the same not-downloaded
        // toast.
        String path = OfflineMedicalPathManager.getPath();
        if (TextUtils.isEmpty(path)) {
            ToastHint.getInstance().showHint("离线模版还未下载！");
        } else {
            File offlinePageSaveDir = new File(path);
            if (!offlinePageSaveDir.exists() || offlinePageSaveDir.isFile()) {
                ToastHint.getInstance().showHint("离线模版还未下载！");
                return;
            }
            // The guard runs only after the directory check, so a missing template is reported
            // before any initialization toast.
            if (isTopNecessaryActivityShow()) return;
            File offlinePageFile = new File(offlinePageSaveDir, "Prehospitaloffline.html");
            if (offlinePageFile.exists() && offlinePageFile.isFile()) {
                // The entity travels as an extra, and the page URL gets docid and OperatorID
                // appended to the absolute file path.
                Intent intent = new Intent(context, BaseWebActivity.class)
                        .putExtra("url", "file:///" + addOfflineParams(offlinePageFile.getAbsolutePath()))
                        .putExtra("offlineMedicalEntity", entity)
                        .putExtra("title", context.getString(R.string.offline_create));
                context.startActivity(intent);
            } else {
                ToastHint.getInstance().showHint("离线模版还未下载！");
            }
        }
    }

    private static String addOfflineParams(String absolutePath) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance();
        // OperatorID here is the stored hospital id, not a value from the entity, so every offline
        // page opens with the logged-in hospital.
        return absolutePath + "?docid=" + helper.getDocid()
                + "&OperatorID=" + helper.getHospitalId();
    }

    /**
     * Each constant holds the lowercase value that the launchers send both as the frompage query
     * parameter and as the fromPage extra.
     */
    public enum FromPage {
        MAIN("main"),
        HISTORY("history"),
        NOTIFY("notify"),
        NET_HOSPITAL("nethospital");

        private FromPage(String pageName) {
            this.pageName = pageName;
        }

        private String pageName;

        public String getPageName() {
            return pageName;
        }
    }

    public static boolean isNewBornRescue(String templetName) {
        // Returns true for the newborn template name and also for the child template name. Any
        // other value, including null, returns false.
        return RESCUE_TYPE_NEW_BORN.equals(templetName) || (RESCUE_TYPE_CHILD.equals(templetName));
    }

    /**
     * A return value of true means blocked. It is true only when X5_INIT_STATIC is false and the
     * device has no x86 ABI; for example, on an ARM device before the flag is set it shows the
     * waiting toast and returns true, and the caller skips the launch. On x86 devices it never
     * blocks.
     */
    private static boolean isTopNecessaryActivityShow() {
        if (!MyApplication.X5_INIT_STATIC && !isCpuAbiX86()) {
            ToastHint.getInstance().showHint("正在初始化，请稍候");
            return true;
        }
        return false;
    }
}
