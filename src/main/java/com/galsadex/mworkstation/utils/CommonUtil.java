/*
 * Static Android helpers with no shared state: view shaking, pinyin-based sort tokens, version and
 * screen queries, IP, port and date-time validation, minute-second formatting, overlay permission
 * prompting, and building the "dt" request parameter. addDtParams is the one that combines others:
 * it reads SharedPreferencesHelper flags, queries CreateTypeItemManager and splits the stored ids
 * with getBqIdArrayFromStr. The spelling helpers share the chReg pattern, and the Lollipop variant
 * relies on CharacterParser for conversion.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.SortToken;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    /**
     * 抖动指定控件
     *
     * @param context
     */
    public static void shakeUtil(Context context, View view) {
        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.anim_shake_x);
        //如果是EditText则获取焦点
        if (view instanceof EditText) {
            // Focusable and focusable-in-touch-mode are set first because requestFocus does not
            // move focus to a view that cannot take it.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        view.startAnimation(shakeAnim);
    }

    /**
     * Matches one or more characters in the CJK range U+4E00 to U+9FA5.
     */
    private static final String chReg = "[\\u4E00-\\u9FA5]+";

    /**
     * 提取汉字简拼和全拼
     *
     * @param str
     * @return
     */
    public static SortToken parseSpelling(String str) {
        SortToken token = new SortToken();
        if (str != null && str.length() > 0) {
            // Splits on runs of Chinese characters, so only non-Chinese pieces remain. Example:
            // "Zhang 三 Li" becomes "Zhang三Li", which splits into "Zhang" and "Li". That adds "ZL"
            // to simpleSpell and "ZhangLi" to wholeSpell. A leading Chinese run yields an empty
            // first piece, which the length check skips.
            String[] strs = str.replace(" ", "").split(chReg);/*去空格后按汉字分隔*/
            for (String string : strs) {
                if (string.length() > 0) {
                    token.simpleSpell += string.charAt(0);
                    token.wholeSpell += string;
                }
            }
        }
        return token;
    }

    /**
     * 提取汉字简拼和全拼----lollipop
     * 先去判断name是否是中文
     *
     * @param str
     * @return
     */
    public static SortToken parseSpellingLollipop(String str) {
        SortToken token = new SortToken();
        if (str != null && str.length() > 0) {
            // matches requires the whole string to be Chinese, so a mixed name such as "李A" takes
            // the uppercase/whitespace split instead.
            boolean isChinese = str.matches(chReg);
            //true 则str全为汉字，按单字拆分；否则按大写字母和空白拆分
            String[] strs = str.split(isChinese ? "" : "(?=[A-Z])|\\s");

            for (String string : strs) {
                // Empty pieces produced by the split are skipped. Example: "LiMing" splits into
                // "Li" and "Ming", adding getSortLetter of "L" and of "M" to simpleSpell.
                if (string.length() > 0) {
                    token.simpleSpell += getSortLetter(String.valueOf(string.charAt(0)));
                    token.wholeSpell += CharacterParser.getInstance().getSelling(string);
                }
            }
        }
        return token;
    }

    /**
     * 汉字转换成拼音
     *
     * @param str
     * @return
     */
    public static String getSortLetter(String str) {
        // Returns "#" for null input or when the first character of the converted spelling,
        // upper-cased, is not A to Z.
        String letter = "#";
        if (str != null) {
            String pinyin = CharacterParser.getInstance().getSelling(str);
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                letter = sortString.toUpperCase(Locale.CHINESE);
            }
        }
        return letter;
    }

    /**
     * 获取APP版本号
     */
    public static int getVersion(Context context) {
        // -1 is the result when the package lookup fails; versionCode is the legacy integer field.
        int versionCode = -1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 验证正确IP
     */
    public static boolean checkIpv4(String input) {
        // 验证Ip地址规则
        String ip = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * 验证端口号
     */
    public static boolean checkPort(String str) {
        // Input must be non-empty digits. Rejecting a leading zero also rejects "0", and the limit
        // of fewer than six digits keeps parseInt within int range. "8080" passes, "65536" fails
        // the range check and "080" fails the leading-zero check.
        if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str)) {
            if (!str.startsWith("0") && str.length() < 6) {
                int port = Integer.parseInt(str);
                return port <= 65535;
            }
        }
        return false;
    }

    /**
     * 判断 是否是平板
     *
     * @return
     */
    public static boolean isPad(Context mContext) {
        // Masks the size bits of screenLayout, so both large and xlarge layouts count as tablets.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取状态栏高度(px)
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // 0 is returned for a null context or when the system dimen resource is not found.
        int result = 0;
        if (context != null) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return result;
    }


    /**
     * 按25dp估算状态栏高度(px)
     *
     * @param context
     * @return
     */
    public static double getStatusBarHeight2(Context context) {
        // 25 dp times density, rounded up: at density 2.75 that is 68.75, returned as 69.0.
        return Math.ceil(25 * context.getResources().getDisplayMetrics().density);
    }


    /**
     * 急救计时已开始时，为params添加dt参数（标签id对应当前时间），否则dt为空
     *
     * @param params
     * @return
     */
    public static HashMap<String, String> addDtParams(HashMap<String, String> params, int moduleId) {
        // When the emergency timer has not started, params is left alone here and only gets an
        // empty dt below if it has none.
        if (SharedPreferencesHelper.getInstance().isStartEmergencyTime()) {
            JSONObject json = new JSONObject();
            // The item is looked up by the stored doctor id and moduleId. Without the item or its
            // bqId, dt becomes "{}", the empty JSON object.
            CreateTypeItemEntity itemEntity = CreateTypeItemManager.queryCreateType(SharedPreferencesHelper.getInstance().getDocid(), moduleId);
            if (itemEntity != null && !TextUtils.isEmpty(itemEntity.getBqId())) {
                String[] bqIdArray = getBqIdArrayFromStr(itemEntity.getBqId());
                if (bqIdArray != null && bqIdArray.length > 0) {
                    for (String id : bqIdArray) {
                        try {
                            if (!TextUtils.isEmpty(id.trim())) {
                                // Every listed id receives the same current time, formatted to the
                                // minute.
                                json.put(id.trim(), TimeForUtils.getTime(new Date(), "yyyy-MM-dd HH:mm"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Written after the ids, so it replaces any id with the same key. It is
                        // added only when at least one id was found.
                        json.put("10000008", String.valueOf(SharedPreferencesHelper.getInstance().getComeHospitalTypeInt()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            params.put("dt", json.toString());
        }
        // Keeps a caller-supplied dt when timing is off; otherwise it guarantees the key exists.
        // The same map is mutated and returned.
        if(!params.containsKey("dt")){params.put("dt","");}
        ViseLog.e(params);
        return params;
    }

    /**
     * 通过逗号（含中文逗号）分隔的字符串返回数组
     * <p>
     * 如：
     * "123,456,789,poi"
     * 返回 [123,456,789,poi]
     */
    public static String[] getBqIdArrayFromStr(String bqIds) {
        // Empty or null input gives a zero-length array rather than null.
        List<String> bqIDList = new ArrayList<>();
        if (!TextUtils.isEmpty(bqIds)) {
            String[] bqIdArray;
            if (bqIds.contains("，")) {
                // Full-width commas become ASCII ones so both separators split. Example: " 12，34,,
                // 56" gives ["12","34","56"], with blank pieces dropped and the rest trimmed.
                bqIds = bqIds.replaceAll("，", ",");
            }
            if (bqIds.contains(",")) {
                bqIdArray = bqIds.split(",");
            } else {
                bqIdArray = new String[]{bqIds};
            }
            for (String str : bqIdArray) {
                if (!TextUtils.isEmpty(str.trim())) {
                    bqIDList.add(str.trim());
                }
            }
        }
        String[] array = new String[bqIDList.size()];
        bqIDList.toArray(array);
        return array;
    }

    /**
     * 格式化时间（输入的时间相对于00:00的时间差，即从00:00增加多少时间）
     *
     * @param timeMills
     * @return 时间字符串：分:秒
     */
    public static String formatTime(int timeMills) {
        // Integer division drops the milliseconds, and minutes are not wrapped at 60. 125000 gives
        // "02:05" and 3700000 gives "61:40". Negative input makes formatNumber throw.
        int second = timeMills / 1000;
        int minute = second / 60;
        second = second % 60;
        return formatNumber(minute) + ":" + formatNumber(second);
    }

    /**
     * 格式化数字（不足2位的前面补0）
     *
     * @param number 非负整数
     * @return
     */
    public static String formatNumber(int number) {
        if (number < 0) {
            throw new NumberFormatException("number只能是非负整数");
        }

        // 7 gives "07"; values of 10 or more, such as 123, are returned unpadded.
        return number < 10 ? "0" + number : String.valueOf(number);
    }


    /**
     * 检查和申请悬浮窗权限
     *
     * @param manufacturers 厂商名称，当前厂商名包含其中之一时才检查；为空时直接检查
     * @return 无需打开设置界面时返回true
     */
    public static boolean checkOverlayPermission(Context context, String... manufacturers) {
        // With manufacturers given, only the first entry contained in Build.MANUFACTURER triggers
        // the check. The comparison is case-insensitive and applies only on API 23 or later. If
        // nothing matches, the method returns true without checking.
        if (manufacturers != null && manufacturers.length > 0) {
            for (String manuf : manufacturers) {
                if (Build.VERSION.SDK_INT >= 23 && !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toUpperCase().contains(manuf.toUpperCase())) {
                    // Returns false when the settings screen was opened, meaning the permission is
                    // still missing.
                    if (openOverlayPermissionSetting(context)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
            return true;
        }
        // Without a manufacturer filter, the check runs on every API 23+ device; older versions
        // return true.
        if (Build.VERSION.SDK_INT >= 23) {
            return !openOverlayPermissionSetting(context);
        }
        return true;
    }

    /**
     * 未获得悬浮窗权限时打开悬浮窗设置界面
     *
     * @return 打开了设置界面时返回true
     */
    private static boolean openOverlayPermissionSetting(Context context) {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            ToastHint.getInstance().showHint("该功能需要打开悬浮窗权限", ToastHint.LONG_DURATION);
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity, such
            // as the application context.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }


    /**
     * 校验时间格式 yyyy-MM-dd HH:mm
     *
     * @param date
     * @return
     */
    public static boolean isDateCorrect(String date) {
        // Allows years 1000-2999, a month and day with optional leading zero, and 24-hour time
        // with a two-digit hour and minute. The day is not checked against the month, so
        // "2023-02-31 10:00" matches. "2023-2-5 9:05" fails on the one-digit hour.
        String regex = "^[1-2][0-9][0-9][0-9]-([1][0-2]|0?[1-9])-([12][0-9]|3[01]|0?[1-9]) ([01][0-9]|[2][0-3]):[0-5][0-9]$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(date);
        return matcher.matches();
    }
}
