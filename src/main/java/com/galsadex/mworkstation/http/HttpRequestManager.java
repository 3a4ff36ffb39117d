/*
 * Sends the app's web-service calls through the OkHttpClientManager held in okHttpClient, mostly
 * by joining an endpoint path to NetConfig.getBasePath() and handing the caller's ResultCallback
 * straight to postAsyn, getAsyn or a download method. Three flows do their own work on the result.
 * getVersoin reads a downloaded version file and offers an update dialog.
 * getOneKeyNotificationList turns one-key notices from other doctors into an AlertMessaeActivity
 * launch. getOfflineMedicalPathByOpid, followed by downloadOfflineMedical, fetches and unzips an
 * offline page bundle. That pair shares WebUtil.HANDLING_OFFLINE_MEDICAL, set true at the start
 * and set false where the check, the download or the unzip ends, and WebUtil.OFFLINE_MEDICAL_DONE.
 */
package com.galsadex.mworkstation.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.AlertMessaeActivity;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.chat.RequestType;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;
import com.galsadex.mworkstation.entity.GetOfflinePathEntity;
import com.galsadex.mworkstation.entity.OneKeyNoticeList;
import com.galsadex.mworkstation.entity.SetIgnoreOneKeyNotifyEntity;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.http.OkHttpClientManager.ResultCallback;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DialogHelper;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.StartAppUtil;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.utils.ZipUtil;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestManager {
	private OkHttpClientManager okHttpClient;
	public static final int REQUEST_SUCCESS = 0x10;

	public static final int REQUEST_FAILED = 0x11;
	public static final int REQUEST_FAILEDMSG = 0x12;

	public HttpRequestManager() {
		okHttpClient = OkHttpClientManager.getInstance();
	}

	public void Login(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLogin", resultCallback, params, false);
	}

	public void loginEx(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLoginEx", resultCallback, params, false);
	}

	/**
	 * Posts to the same endpoint as loginEx, but on the caller's url rather than the configured
	 * base path. The path is appended with no separator, so url has to end with "/".
	 */
	public void LoginScan(String url, HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(url + "AppService/BQMedical/WebServiceForLog.asmx/DoctorNameLoginEx", resultCallback, params, false);
	}

	public void LoginOut(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/DoctorLogout", resultCallback, params, false);
	}

	public void getLocalHositalDocList(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocListByHospitalID", resultCallback, params, false);
	}

	public void getGroupDocList(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetGroupDoctorList", resultCallback, params, false);
	}

	public void getPersonInfo(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDocInfoByDocId", resultCallback, params, false);
	}

	public void getEmergencyList(HashMap<String, String> params, ResultCallback resultCallback) {

		// Passes true as the last postAsyn flag, as getSosmsgList does, where the other posts in
		// this class pass false.
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalListForApp", resultCallback, params, true);
	}

	public void getNoticeList(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetReferralNoticeListForApp", resultCallback, params, false);
	}

	public void getOneKeyNoticeList(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList", resultCallback, params, false);
	}

	public void scanQrCode(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInformation", resultCallback, params, false);
	}

	public void scanUNBindCode(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForMonitorData.asmx/RemoveDeviceBind", resultCallback, params, false);
	}

	public void submitAdice(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/SubmitFeedback", resultCallback, params, false);
	}

	public void modifyCode(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForLog.asmx/UpdateDocPass", resultCallback, params, false);
	}

	public void updateUserInfo(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/UpdateDocInfo", resultCallback, params, false);
	}

	public void getBaseInfoByEmergencyID(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetMedicalModelByID", resultCallback, params, false);

	}

	public void getSosmsgList(HashMap<String, String> params, String searchType, ResultCallback resultCallback) {

		String url;
		// The constant's equals is called rather than searchType's, so a null searchType takes the
		// GetSosMsgList branch instead of throwing.
		if (RequestType.NETEORK_REOVER_LOAD.equals(searchType)) {
			// This URL keeps a trailing space after the method name; only
			// RequestType.NETEORK_REOVER_LOAD selects it.
			url = NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/GetLatestSosMsgList ";

		} else {
			url = NetConfig.getBasePath() + "AppService/BQMedical/BqSosInfoService.asmx/GetSosMsgList";
		}

		okHttpClient.postAsyn(url, resultCallback, params, true);
	}

	public void getCreateTypes(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetTypeList", resultCallback, params, false);
	}

	/**
	 * The download, and where it is saved under name, is left to
	 * OkHttpClientManager.downloadMp3Asyn; getMp4 does the same for video.
	 */
	public void getVoice(Mp3 mp3, ResultCallback callback, String name) {

		okHttpClient.downloadMp3Asyn(mp3, name, callback);
	}

	public void getMp4(Mp4 mp4, ResultCallback callback, String name) {

		okHttpClient.downloadMp4Async(mp4, name, callback);
	}

	/**
	 * params is appended to the URL as raw text with nothing added, so it must carry the whole
	 * query itself, such as "?a=1", which gives ".../SetMsgNotice?a=1".
	 */
	public void getIsDisturb(String params, ResultCallback resultCallback) {

		okHttpClient.getAsyn(NetConfig.getBasePath() + "AppService/BQMedical/BqSosInfoService.asmx/SetMsgNotice" + params, resultCallback);
	}

	public void getUrlByCreate(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUrlByCreate", resultCallback, params, false);
	}

	public void medicalActionforapp(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/MedicalActionforapp", resultCallback, params, false);
	}

	public void verifyCard(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/VerifyCard", resultCallback, params, false);
	}

	/**
	 * The version file at NetConfig.getUpdatePath() plus url is saved under the app's files
	 * directory. onResponse gets the saved file's path and reads it as JSON into UpdateInfo.
	 * Download errors are only logged. mContext must be an Activity because it is cast to one.
	 */
	public void getVersoin(Context mContext, String url) {

		// Once the version file has arrived, a version newer than the installed one is offered on
		// the screen in front, unless it has been answered already.
		okHttpClient.downloadAsyn(NetConfig.getUpdatePath() + url, mContext.getFilesDir().getPath(), new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("getVersoin", e.toString());
			}

			@Override
			public void onResponse(String response) {
				BaseActivity top = AppManager.getInstance().getTopActivity();
				// The splash (mContext) goes on within 2 s and its dialogs close with it, so the offer
				// waits for the screen that follows it.
				if ((top == null || top == mContext) && !((Activity) mContext).isDestroyed()) {
					// Calls onResponse again after 500 ms, which reads the top activity afresh
					// each time. It stops waiting once another screen is on top or mContext is
					// destroyed.
					new Handler().postDelayed(() -> onResponse(response), 500);
					return;
				}
				// The reader is closed by try-with-resources. Parse errors, and a null info from
				// an empty file, are logged and no dialog is shown.
				try (FileReader reader = new FileReader(response)) {
					UpdateInfo info = new Gson().fromJson(reader, UpdateInfo.class);
					// Versions compare as numbers: a file version of 12 against an installed 11
					// shows the dialog, while 11 against 11 does not.
					if (top != null && info.getVersion() > CommonUtil.getVersion(top) && !MyApplication.getInstance().isUpdate()) {
						new DialogHelper().upDateBuild(top, info);
					}
				} catch (Exception e) {
					Log.e("getVersoin", e.toString());
				}
			}
		});
	}

	public void getVersionPath(ResultCallback resultCallback) {

		// A plain GET with no parameters to the URL NetConfig.getVersionPathEx() returns.
		okHttpClient.getAsyn(NetConfig.getVersionPathEx(), resultCallback);
	}




	// 获取有没有一键通知消息
	public void getOneKeyNotificationList() {

		// Polling is skipped while no activity is on top or the call-ring screen is. The screen is
		// matched by its simple class name as a string.
		BaseActivity topActivity = AppManager.getInstance().getTopActivity();
		if (topActivity == null || topActivity.getClass().getSimpleName().equals("CallRingActivity")) {
			Log.e("getOneKeyNotification", "isVideoBusy");
			Log.e("PollingUtils", "Video Is Busy...");
			return;
		}
		if (MyApplication.getInstance().isVideoBusy()) {
			Log.e("getOneKeyNotification", "isVideoBusy");
			Log.e("PollingUtils", "Video Is Busy...");
			return;
		}

		// Only a null id stops the request. An empty id is still sent, and then no notice is
		// skipped as the caller's own.
		final String doctorId = SharedPreferencesHelper.getInstance().getDocid();
		if (doctorId == null) {
			return;
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("docid", doctorId);

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/GetOneKeyNotificationList", new ResultCallback<OneKeyNoticeList>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("getOnekeyAlertMessage", e.toString());
			}

			@Override
			public void onResponse(final OneKeyNoticeList noticeList) {
				// A null body, a non-zero error code or a null result list ends the poll silently,
				// with no screen opened.
				if (noticeList == null) {
					return;
				}
				if (noticeList.getErrorCode() != 0) {
					return;
				}
				if (noticeList.getResult() == null) {
					return;
				}
				Log.e("notify", noticeList.toString());
				List<OneKeyNoticeList.OneKeyNotice> oneKeyNoticeList = noticeList.getResult();

				final ArrayList<AlertMessaeEntity> alertMessaeEntityList = new ArrayList<>();
				for (OneKeyNoticeList.OneKeyNotice oneKeyNotice : oneKeyNoticeList) {
					Log.e("notify", "doctorId: " + doctorId + " -- oneKeyNotice.getdoctorId(): " + oneKeyNotice.getDocid());
					if (!TextUtils.isEmpty(doctorId)) {
						// Notices sent by this same doctor are left out, so a sender is never
						// alerted to their own notice.
						if (doctorId.equals(oneKeyNotice.getDocid())) {
							continue;
						}
					}
					Integer noteid = oneKeyNotice.getNoteid();
					String accountName = oneKeyNotice.getAccountname();
					// The int meid is widened to long because AlertMessaeEntity takes a Long.
					Long meid = (long) oneKeyNotice.getMeid();
					Integer accountId = oneKeyNotice.getAccountid();
					String type = oneKeyNotice.getTempletname();
					String docName = oneKeyNotice.getDocname();
					String officename = oneKeyNotice.getOfficename();
					// A notice is kept if any one of the four fields is non-null. A null
					// officename becomes empty text, so officename "A" with docName "B" gives "由
					// AB 发起一键通知".
					if (type != null || accountName != null || docName != null || officename != null) {
						String noteMessage = "由 " + (officename == null ? "" : officename) + docName + " 发起一键通知";
						AlertMessaeEntity alertMessaeEntity = new AlertMessaeEntity(noteid, meid, accountName, type, accountId, noteMessage);
						alertMessaeEntityList.add(alertMessaeEntity);
					}
				}

				BaseActivity topActivity = AppManager.getInstance().getTopActivity();
				// The alert opens for a non-empty list. It also opens with an empty list when no
				// activity is on top or the alert screen is already in front, so that screen gets
				// the new, possibly empty, list. Nothing opens if the user is not logged in.
				if (alertMessaeEntityList.size() > 0 || topActivity == null || topActivity.getClass().getSimpleName().equals(AlertMessaeActivity.class.getSimpleName())) {
					if (!SharedPreferencesHelper.getInstance().isLogin()) {
						return;
					}
					if (StartAppUtil.isApplicationBroughtToBackground(MyApplication.getInstance().getApplicationContext())) {
						StartAppUtil.RunApp(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getPackageName());
					}
					Intent intent = new Intent(MyApplication.getInstance().getApplicationContext(), AlertMessaeActivity.class);
					// NEW_TASK is required because the activity is started from the application
					// context rather than from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putParcelableArrayListExtra("AlertMessageList", alertMessaeEntityList);

					// The top activity is read again after the app may have been brought forward.
					// The alert is not started over the call-ring screen, and notifications are
					// cancelled and any recording is stopped only when it is started.
					BaseActivity currentActivity = AppManager.getInstance().getTopActivity();
					if (currentActivity == null || !currentActivity.getClass().getSimpleName().equals("CallRingActivity")) {
						MyApplication.getInstance().cancalAllNotification();
						if (MyApplication.getInstance().getRecordServer().isRecording()) {
							ToastHint.getInstance().showHint("收到一键通知消息，录音已结束");
							MyApplication.getInstance().getRecordServer().stopRecord(true, true);
						}
						MyApplication.getInstance().getApplicationContext().startActivity(intent);
					}
				}
			}
		}, params, false);
	}


	public void getDynamicDataUrl(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetDynamicDataUrl", resultCallback, params, false);
	}

	public void getStatisticsSurveyUrl(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetCzzbLyfsDataUrl", resultCallback, params, false);
	}

	public void scanDeviceValidation(HashMap<String, String> params, ResultCallback resultCallback) {

		okHttpClient.postAsyn(NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForFirstaidApp.asmx/ScanDeviceValidation", resultCallback, params, false);
	}

	public void getUserInfoByTimeRecord(HashMap<String, String> params, int time, ResultCallback resultCallback) {

		// params goes through CommonUtil.addDtParams together with time before it is posted.
		okHttpClient.postAsyn(NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetUserInforByTimeRecord", resultCallback, CommonUtil.addDtParams(params, time), false);
	}

	public void setMedicalNotice(Map<String, String> params, ResultCallback resultCallback) {

		String url = NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/SetMedicalNotice";

		okHttpClient.postAsyn(url, resultCallback, params, false);
	}

	/**
	 * 获取运营商列表
	 * @param params
	 * @param resultCallback
	 */
	public void getNetWorkOperators(Map<String, String> params, ResultCallback resultCallback) {

		String url = NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperators";

		// Unlike getIsDisturb, the parameters go to getAsyn as a map rather than as text in the
		// URL.
		okHttpClient.getAsyn(url, params, resultCallback);
	}

	/**
	 * 根据运营商获取对应诊所
	 * @param params
	 * @param resultCallback
	 */
	public void getNetWorkOperatorMedicals(Map<String, String> params, ResultCallback resultCallback) {

		String url = NetConfig.getBasePath() + "AppService/BQMedical/WebServiceForFirstaidApp.asmx/GetNetWorkOperatorMedicals";

		okHttpClient.getAsyn(url, params, resultCallback);
	}

	/**
	 * 忽略一键通知
	 * @param params
	 * @param callback
	 */
	public void setIgnoreOneKeyNotify(Map<String, String> params, final ResultCallback<SetIgnoreOneKeyNotifyEntity> callback) {

		String url = NetConfig.getBasePath() + "/AppService/BQMedical/BqSosInfoService.asmx/SetOneKeyNotice";

		okHttpClient.postAsyn(url, callback, params, false);
	}

	/**
	 * 获取离线版
	 */
	public void getOfflineMedicalPathByOpid() {

		// Set before the request, so other code can see a check is under way until one of the
		// callbacks below clears it.
		WebUtil.HANDLING_OFFLINE_MEDICAL = true;

		SharedPreferencesHelper sharedPrefrerence = SharedPreferencesHelper.getInstance();

		Map<String, String> params = new HashMap<>();
		// The stored hospital id is sent as iOpid, and the same id later names the download
		// folder.
		params.put("iOpid", sharedPrefrerence.getHospitalId());

		String url = NetConfig.getBasePath() + "/AppService/BQMedical/WebServiceForLog.asmx/GetOfflineMedicalByOpid";

		okHttpClient.postAsyn(url, new ResultCallback<GetOfflinePathEntity>() {
			@Override
			public void onError(Request request, Exception e) {
				WebUtil.HANDLING_OFFLINE_MEDICAL = false;
			}

			@Override
			public void onResponse(GetOfflinePathEntity response) {
				if (response == null) {
					WebUtil.HANDLING_OFFLINE_MEDICAL = false;
					return;
				}

				if (response.getErrorCode() == 0) {
					String localOfflinePathVersion = OfflineMedicalPathManager.getLocalOfflineMedicalVersion();
					// A download starts when there is no local version or it differs from the
					// server's, e.g. local "3" and server "4". Equal versions only mark the work
					// done.
					if (TextUtils.isEmpty(localOfflinePathVersion) || !localOfflinePathVersion.equals(response.getVersion())) {
						String offlinePath;
						// Drops one leading slash so the path joins the base path without a
						// doubled "/": "/x/p.zip" becomes base path plus "x/p.zip".
						if (response.getOfflinePath().startsWith("/")) {
							offlinePath = NetConfig.getBasePath() + response.getOfflinePath().replaceFirst("/", "");
						} else {
							offlinePath = NetConfig.getBasePath() + response.getOfflinePath();
						}
						downloadOfflineMedical(offlinePath, response.getVersion());
					} else {
						WebUtil.OFFLINE_MEDICAL_DONE = true;
						WebUtil.HANDLING_OFFLINE_MEDICAL = false;
					}
				} else {
					// An error code other than 0 is also marked done, with nothing downloaded.
					WebUtil.OFFLINE_MEDICAL_DONE = true;
					WebUtil.HANDLING_OFFLINE_MEDICAL = false;
				}
			}
		}, params, false);
	}

	private void downloadOfflineMedical(String url, final String downloadVersion) {

		// Each hospital id has its own folder under files/offlinePage, so bundles for different
		// hospitals do not overwrite each other.
		String downloadDir = MyApplication.getInstance().getFilesDir().getAbsolutePath() + File.separator + "offlinePage" + File.separator + SharedPreferencesHelper.getInstance().getHospitalId();

		okHttpClient.downloadAsyn(url, downloadDir , new ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				WebUtil.HANDLING_OFFLINE_MEDICAL = false;
			}

			@Override
			public void onResponse(final String response) {
				if (!TextUtils.isEmpty(response)) {

					// Unzipping runs on a new thread, off the thread the download callback runs
					// on.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								ZipUtil.getInstance().unzip(response, downloadDir);
								// The version is saved, and the bundle marked done, only after
								// unzip succeeds. On an IOException the old version stays, so the
								// next check tries the download again.
								OfflineMedicalPathManager.save(downloadDir, downloadVersion);
								WebUtil.OFFLINE_MEDICAL_DONE = true;
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The zip is deleted and the handling flag cleared whether or not
							// unzip succeeded.
							new File(response).delete();
							WebUtil.HANDLING_OFFLINE_MEDICAL = false;
						}
					}).start();
				} else {
					WebUtil.HANDLING_OFFLINE_MEDICAL = false;
				}
			}
		});
	}
}
