/*
 * Keeps the app's login, network, printer and settings state in two private preference files,
 * reached through one lazily built shared instance. Almost every key lives in "application_info".
 * Only the offline-create flag goes to "offlineCreateSp", where the key is the currently saved doc
 * id, so each logged-in user keeps a separate flag. Setters that call commit write synchronously
 * and can report success, while those that call apply return at once and report nothing. Each
 * getter supplies a fixed default for a missing key, so callers cannot tell a stored default from
 * an absent value.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.LoginDocInfo;
import com.galsadex.mworkstation.entity.NetConfigEntity;
import com.galsadex.mworkstation.entity.PrintParameter;

public final class SharedPreferencesHelper {
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed helper, not a half-initialised one.
     */
    private static volatile SharedPreferencesHelper instance;
    private SharedPreferences application_info;
    private SharedPreferences offlineCreateSp;
    private Context mContext;

    /**
     * Takes its context from MyApplication.getInstance(), so the first getInstance call must come
     * after the application object exists; MODE_PRIVATE limits both files to this app.
     */
    private SharedPreferencesHelper() {
        mContext = MyApplication.getInstance();
        application_info = mContext.getSharedPreferences("application_info", Context.MODE_PRIVATE);
        offlineCreateSp = mContext.getSharedPreferences("offlineCreateSp", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building a helper.
     */
    public static SharedPreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 保存登录信息
     */
    public boolean updateLoginInfo(LoginDocInfo loginDocInfo, String userName, String password, Boolean isLogin) {
        // All eight keys go into one editor and one commit, so they are written together, and the
        // returned boolean is commit's result. loginDocInfo must not be null, and a null isLogin
        // fails when it is unboxed for putBoolean.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString("docId", loginDocInfo.getDocid());
        edit.putString("userName", userName);
        edit.putString("password", password);
        edit.putString("selfpicurl",loginDocInfo.getDocpic());
        edit.putString("hospitalId", loginDocInfo.getOpid());
        edit.putString("hospitalName", loginDocInfo.getOpname());
        edit.putString("iswarkman",loginDocInfo.getIswarkman());
        edit.putBoolean("isLogin", isLogin);
        return edit.commit();
    }

    // 是否是巡检人
    public boolean isWarkman(){

        // Only the exact string "1" counts as true; a missing key reads as "0", and any other
        // value, such as "0" or "true", gives false.
        return "1".equals(application_info.getString("iswarkman", "0"));
    }

    /**
     * 获取登录用户医院名称
     *
     * @return
     */
    public String getHospitalName() {
        return application_info.getString("hospitalName", "");
    }

    /**
     * 获取登录用户巡检人类型
     *
     * @return
     */
    public String getIswarkman() {
        // Returns the raw stored flag, of which isWarkman is the boolean reading.
        return application_info.getString("iswarkman", "0");
    }

    /**
     * 获取登录用户密码
     *
     * @return
     */
    public String getPassword() {
        return application_info.getString("password", "");
    }

    /**
     * 获取默认网络配置
     */
    public NetConfigEntity getDefaultNetConfig() {
        // Reads the "default_" keys, which are kept apart from the serverIP, serverPort and
        // serverTcpPort keys that getIp, getPort and getTcpPort read; both sets fall back to the
        // same three values when unset.
        NetConfigEntity netConfigEntity = new NetConfigEntity();
        netConfigEntity.setIP(application_info.getString("default_serverIP", "server.example"));

        netConfigEntity.setPort(application_info.getString("default_serverPort", "80"));
        netConfigEntity.setTCP(application_info.getString("default_serverTcpPort", "8298"));

        return netConfigEntity;
    }

    public boolean setDefaultNetConfig(NetConfigEntity netConfigEntity) {
        // Writes nothing and returns false when the entity is null or any of IP, port or TCP port
        // is null or empty, so a partial default config is never stored. For example, a port of ""
        // leaves all three old values in place.
        boolean result = false;
        if (netConfigEntity != null) {
            SharedPreferences.Editor edit = application_info.edit();
            if (!TextUtils.isEmpty(netConfigEntity.getIP()) && !TextUtils.isEmpty(netConfigEntity.getPort())
                    && !TextUtils.isEmpty(netConfigEntity.getTCP())) {
                edit.putString("default_serverIP", netConfigEntity.getIP());
                edit.putString("default_serverPort", netConfigEntity.getPort());
                edit.putString("default_serverTcpPort", netConfigEntity.getTCP());
                result = edit.commit();
            }
        }
        return result;
    }

    /**
     * 保存网络地址
     *
     * @param isNetConfig
     * @param serverIP
     * @param serverPort
     * @param serverTcpPort
     * @return
     */
    public boolean updateNetConfig(boolean isNetConfig, String serverIP, String serverPort, String serverTcpPort) {
        // Unlike setDefaultNetConfig, this stores the values unchecked, where a null value removes
        // its key so the getter falls back to its default. It sets isNetworkConfig, which
        // isNetConfig reads, in the same commit.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString("serverIP", serverIP);
        edit.putString("serverPort", serverPort);
        edit.putString("serverTcpPort", serverTcpPort);
        edit.putBoolean("isNetworkConfig", isNetConfig);
        return edit.commit();
    }

    /**
     * 获取服务器IP
     *
     * @return
     */
    public String getIp() {
        return application_info.getString("serverIP", "server.example");
    }

    /**
     * 获取服务器Port
     *
     * @return
     */
    public String getPort() {
        return application_info.getString("serverPort", "80");
    }

    /**
     * 获取服务器TCP Port
     *
     * @return
     */
    public String getTcpPort() {
        return application_info.getString("serverTcpPort", "8298");
    }

    /**
     * 是否登录过网络设置
     */
    public boolean isNetConfig() {
        return application_info.getBoolean("isNetworkConfig", false);
    }

    /**
     * 修改密码
     *
     * @param password
     */
    public void updatePassword(String password) {
        SharedPreferences.Editor edit = application_info.edit();
        // Stores the result of MD5.getMD5 rather than the raw argument under the "password" key
        // that getPassword reads; the commit result is discarded.
        edit.putString("password", MD5.getMD5(password));
        edit.commit();
    }

    /**
     * 修改当前医生姓名
     *
     * @param docName
     */
    public void updateDocName(String docName) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString("docName", docName);
        edit.commit();
    }

    /**
     * 获取当前登录医生姓名
     *
     * @return
     */
    public String getDocName() {
        return application_info.getString("userName", "");
    }
    /**
     * 保存用户头像url
     *
     * @param url
     */
    public void saveSelfPicUrl(String url) {
        // apply updates the in-memory value at once, so getSelfPicUrl sees the new url
        // immediately, but a failed disk write goes unreported.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString("selfpicurl", url);
        edit.apply();
    }

    /**
     * 获取当前登录用户头像url
     *
     * @return
     */
    public String getSelfPicUrl() {
        return application_info.getString("selfpicurl", "");
    }

    /**
     * 保存当前登录用户Id
     *
     * @param docId
     */
    public void saveDocid(String docId) {
        // Overwrites the id that setOfflineCreateOn and isOfflineCreateOn use as their key, so
        // changing it changes which offline flag they see.
        application_info.edit().putString("docId", docId).commit();
    }

    /**
     * 获取当前登录用户Id
     *
     * @return
     */
    public String getDocid() {
        // Defaults to null rather than "", so callers must null-check; before any id is saved this
        // returns null.
        return application_info.getString("docId", null);
    }

    /**
     * 是否登录过
     */
    public boolean isLogin() {
        return application_info.getBoolean("isLogin", false);
    }

    /**
     * 更新在线状态
     */
    public void updateOnline(String status, String nickname, String officeName, int officeId) {

        // Separate from updateLoginInfo: clearLogin later removes "status" but leaves nickname,
        // officeName and officeId in place.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString("status", status);
        edit.putString("nickname", nickname);
        edit.putString("officeName", officeName);
        edit.putInt("officeId", officeId);
        edit.commit();
    }

    public String getNickname() {
        return application_info.getString("nickname", "");
    }

    public String getOfficeName() {
        return application_info.getString("officeName", "");
    }

    public int getOfficeId() {
        // -1 when updateOnline has never run.
        return application_info.getInt("officeId", -1);
    }

    public String getOnline() {
        // "1" when no status is stored, which includes the state right after clearLogin removes
        // it.
        return application_info.getString("status", "1");
    }

    public String getHospitalId() {
        return application_info.getString("hospitalId", "");
    }

    /**
     * 修改手动更新是否提醒
     */
    public void updateInstalled(boolean Installed) {
        // Writes the same "isInstalled" key as setInstalled, so either method drives isInstalled.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("isInstalled", Installed);
        edit.commit();
    }

    /**
     * 获取手动更新是否提醒
     */
    public boolean isInstalled() {
        return application_info.getBoolean("isInstalled", false);
    }


    public boolean getStatusShake() {
        // Vibration and voice default to on, while auto-rotation and do-not-disturb default to
        // off.
        return application_info.getBoolean("status_shake", true);
    }

    /**
     * 设置状态栏的震动状态
     *
     * @param status_shake true——震动
     */
    public void setStatusShake(boolean status_shake) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("status_shake", status_shake);
        edit.commit();
    }

    public boolean getStatusAutoRotation() {
        return application_info.getBoolean("status_auto_rotation", false);
    }

    /**
     * 设置状态栏的自动旋转是否开启
     *
     * @param status_auto_rotation true——开启
     * @return
     */
    public boolean setStatusAutoRotation(boolean status_auto_rotation) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("status_auto_rotation", status_auto_rotation);
        return edit.commit();
    }

    public boolean getStatusVoice() {
        return application_info.getBoolean("status_voice", true);
    }

    /**
     * 设置状态栏的声音状态
     *
     * @param status_voice ture——声音
     */
    public void setStatusVoice(boolean status_voice) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("status_voice", status_voice);
        // Uses apply, so unlike the commit-based setters around it there is no success result.
        edit.apply();
    }

    public boolean getStatusDisturb() {
        return application_info.getBoolean("status_disturb", false);
    }

    /**
     * 设置状态栏的免打扰状态
     *
     * @param status_disturb true——免打扰
     * @return
     */
    public Boolean setStatusDisturb(boolean status_disturb) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("status_disturb", status_disturb);
        // commit's boolean is autoboxed into the Boolean return, so the result is never null.
        return edit.commit();
    }

    public SharedPreferences getsp() {
        // Hands out the live "application_info" object, so callers can read or write any key,
        // including those this helper manages, without going through it.
        return application_info;
    }


    public boolean clearLogin() {
        // Removes only the login keys plus "status". Nickname, office data, network settings,
        // printer settings and the temp user name and password all survive, and after a successful
        // commit isLogin reads false and getDocid returns null.
        SharedPreferences.Editor edit = application_info.edit();
        edit.remove("docId");
        edit.remove("userName");
        edit.remove("password");
        edit.remove("hospitalId");
        edit.remove("hospitalName");
        edit.remove("selfpicurl");
        edit.remove("iswarkman");
        edit.remove("status");
        edit.remove("isLogin");
        return edit.commit();
    }

    /**
     * Changes only the isLogin flag and leaves the stored user data intact.
     */
    public boolean updateLogin(boolean isLogin) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("isLogin", isLogin);
        return edit.commit();
    }
    //一般保存方法
    public void save(String key, String value) {
        // Writes any key to "application_info", so a key such as "gain" or "docId" passed here
        // overwrites the value other methods read.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * 保存临时的密码和用户名
     *
     * @param tempUserName
     * @param tempPassword
     * @return
     */
    public boolean saveTempUserInfo(String tempUserName, String tempPassword) {
        // These keys are separate from userName and password, so saving temp values never touches
        // the logged-in account.
        SharedPreferences.Editor edit = application_info.edit();
        edit.putString("tempUserName", tempUserName);
        edit.putString("tempPassword", tempPassword);
        return edit.commit();
    }

    /**
     * 清除临时的用户名和密码
     */
    public boolean clearTempUserInfo() {
        SharedPreferences.Editor edit = application_info.edit();
        edit.remove("tempUserName");
        edit.remove("tempPassword");
        return edit.commit();
    }

    /**
     * 清除临时的密码
     */
    public boolean clearTempUserPassword() {
        // Removes the same key as clearTempPassword.
        SharedPreferences.Editor edit = application_info.edit();
        edit.remove("tempPassword");
        return edit.commit();
    }

    /**
     * 设置运算的规则
     *
     * @param operatorRule
     * @return
     */
    public boolean setOperatorRule(String operatorRule) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("operatorRule", operatorRule);
        return editor.commit();
    }

    /**
     * 获取运算的规则
     *
     * @return
     */
    public String getOperatorRule() {

        return application_info.getString("operatorRule", "");
    }

    /**
     * 清除临时的登录密码
     */
    public boolean clearTempPassword() {
        SharedPreferences.Editor edit = application_info.edit();
        edit.remove("tempPassword");
        return edit.commit();
    }

    /**
     * 获取临时的用户名
     *
     * @return
     */
    public String getTempUserName() {
        return application_info.getString("tempUserName", "");
    }

    /**
     * 获取临时的登录密码
     *
     * @return
     */
    public String getTempPassword() {
        return application_info.getString("tempPassword", "");
    }


    public void remove(String key) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.remove(key);
        edit.commit();
    }

    /**
     * 是否新版本
     */
    public boolean isNewVersion() {
        // With no stored version the value is -1, so any version of 0 or more from
        // CommonUtil.getVersion counts as new. Once setVersion stores that same value, the check
        // returns false.
        int installedVersion = application_info.getInt("version", -1);//当前软件安装版本
        return installedVersion < CommonUtil.getVersion(mContext);
    }

    /**
     * 修改版本号
     */
    public void setVersion(int version) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putInt("version", version);
        // apply makes the stored version visible in memory at once, but a failed write is not
        // reported.
        editor.apply();
    }

    /**
     * 修改手动更新Installed
     */
    public void setInstalled(boolean Installed) {
        SharedPreferences.Editor edit = application_info.edit();
        edit.putBoolean("isInstalled", Installed);
        edit.commit();
    }

    /**
     * 设置是否使用扬声器
     *
     * @param playWithSpeaker
     */
    public void setPlayWithSpeaker(boolean playWithSpeaker) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("play_with_speaker", playWithSpeaker);
        editor.commit();
    }

    public boolean isPlayWithSpeaker() {
        // Defaults to true, so audio goes to the speaker until set otherwise.
        return application_info.getBoolean("play_with_speaker", true);
    }

    /**
     * 保存打印机参数
     */
    public boolean savePrintParameter(PrintParameter printParameter) {

        // A null argument returns false without touching storage.
        if (printParameter == null) {
            return false;
        } else {
            SharedPreferences.Editor editor = application_info.edit();
            // "id", "name", "gain" and "time" are plain keys in the shared file. "gain" is the
            // same key that setGain and getGain use, so saving a parameter also changes getGain's
            // value.
            editor.putString("id", printParameter.getId());
            editor.putString("name", printParameter.getName());
            editor.putString("gain", printParameter.getGain());
            editor.putString("time", printParameter.getTime());
            editor.putString("heartRate", printParameter.getHeartRate());
            editor.putString("filtertype", printParameter.getFiltertype());
            return editor.commit();
        }

    }

    /**
     * @return 获取打印机参数
     */
    public PrintParameter getPrintParameter() {
        String id = application_info.getString("id", "");
        String name = application_info.getString("name", "");
        String gain = application_info.getString("gain", "");
        String time = application_info.getString("time", "");
        String heartRate = application_info.getString("heartRate", "");
        String filtertype = application_info.getString("filtertype", "");

        PrintParameter printParameter = new PrintParameter();
        printParameter.setId(id);
        printParameter.setName(name);
        // Appends a unit suffix to the stored gain: a stored "10" reads back as "10mm/mv", and
        // with nothing stored the gain is just "mm/mv". getGain returns the raw value instead,
        // defaulting to "10".
        printParameter.setGain(gain + "mm/mv");
        printParameter.setTime(time);
        printParameter.setHeartRate(heartRate);
        printParameter.setFiltertype(filtertype);
        return printParameter;
    }

    public boolean setPrinterPort(String port) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("printerPort", port);
        return editor.commit();
    }

    public String getPrinterPort() {
        return application_info.getString("printerPort", "");
    }

    public void setGain(String gain) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("gain", gain);
        editor.apply();
    }

    public String getGain() {
        return application_info.getString("gain", "10");
    }

    /*
     * 设置提醒大厅请求的倒计时时间
     */
    public boolean setPollingPeriodTime(int periodTime) {

        SharedPreferences.Editor editor = application_info.edit();
        editor.putInt("polling_period_time", periodTime);
        return editor.commit();
    }

    /**
     * 获取提醒大厅的请求的倒计时时间
     *
     * @return
     */
    public int getPollingPeriodTime() {

        // Defaults to 10 when never set; the unit is whatever callers of setPollingPeriodTime use.
        return application_info.getInt("polling_period_time", 10);
    }


    /**
     * 设置是否开启一键通
     * @param isOpen
     * @return
     */
    public boolean setOpenOneKeyNotificatonFunction(boolean isOpen){
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("one_key_notification_function", isOpen);
        return editor.commit();
    }

    /**
     *
     * @return 获取是否打开一键通功能
     */
    public boolean isOpenOneKeyNotificatonFunction() {

        return application_info.getBoolean("one_key_notification_function", false);
    }

    /**
     * 设置是否接受病历更新
     * @param notice
     * @return
     */
    public boolean setCaseUpdateNotice(boolean notice){
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("case_update_notice", notice);
        return editor.commit();
    }

    /**
     * 获取是否接受病历更新
     * @return
     */
    public boolean isCaseUpdateNotice() {

        return application_info.getBoolean("case_update_notice", false);
    }

    /**
     * 设置是否能离线模式
     * @param show
     * @return
     */
    public boolean setOfflineCreateOn(boolean show) {
        // The key is getDocid(), so the flag belongs to the user whose id is saved now, and a
        // different login sees its own flag, defaulting to false. Before any id is saved, getDocid
        // returns null and that null is used as the key.
        return offlineCreateSp.edit().putBoolean(getDocid(), show).commit();
    }

    /**
     * 是否已设置离线
     * @return
     */
    public boolean isOfflineCreateOn() {
        // Reads the flag stored for the currently saved doc id; a user who never set it gets
        // false.
        return offlineCreateSp.getBoolean(getDocid(), false);
    }

    /**
     * 设定是否启动急诊来院时间
     * @param isOpen
     * @return
     */
    public boolean setStartEmergencyTime(boolean isOpen){
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("start_emergency_time", isOpen);
        return editor.commit();
    }

    /**
     * 获取是否启动了设置急诊时间
     * @return
     */
    public boolean isStartEmergencyTime() {

        return application_info.getBoolean("start_emergency_time", false);
    }

    /**
     * 设置来院类型
     * @param comeHospitalType
     * @return
     */
    public  boolean setComeHospitalType(String comeHospitalType, int typeInt) {
        SharedPreferences.Editor editor = application_info.edit();
        // The string and its int code are written in one commit so they stay paired; their getters
        // default to "" and -1.
        editor.putString("come_hospital_type",comeHospitalType);
        editor.putInt("come_hospital_type_int", typeInt);
        return editor.commit();
    }


    /**
     * 获取来院类型
     * @return
     */
    public String getComeHospitalType() {

        return application_info.getString("come_hospital_type","");
    }

    public int getComeHospitalTypeInt() {

        return application_info.getInt("come_hospital_type_int", -1);
    }

    public boolean isX5Init() {
        // These three X5 flags are written with apply and default to false, so a fresh install
        // reads all of them as not done.
        return application_info.getBoolean("x5Init", false);
    }

    public void setX5Init(boolean init) {
        application_info.edit().putBoolean("x5Init", init).apply();
    }

    public boolean isX5InitSuccess() {
        return application_info.getBoolean("x5InitSuccess", false);
    }

    public void setX5InitSuccess(boolean initSuccess) {
        application_info.edit().putBoolean("x5InitSuccess", initSuccess).apply();
    }

    public void setHasDownloadX5Core(boolean hasDownload) {
        application_info.edit().putBoolean("hasDownloadX5Core", hasDownload).apply();
    }

    public boolean hasDownloadX5Core() {
        return application_info.getBoolean("hasDownloadX5Core", false);
    }
}
