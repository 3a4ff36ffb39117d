/*
 * Validates an 18-character ID number in three ordered stages: format, then birth date, then check
 * code. It returns the code of the first stage that fails, and setIdCardNum lets one instance
 * check several numbers.
 */
package com.galsadex.mworkstation.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号码校验（GB 11643）：6 位地址码、8 位出生日期、3 位顺序码、1 位校验码（ISO 7064 MOD 11-2）
 */
public class IdCardChecker {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * 前 17 位加权和除以 11 的余数对应的校验码
     */
    private static final String CHECK_CODES = "10X98765432";
    private String mIdCardNum;

    public IdCardChecker(String idCardNum) {
        mIdCardNum = idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        mIdCardNum = idCardNum;
    }

    /**
     * @return 0 正确；1 格式错误（不是 17 位数字加数字或 X，或出生年不是 19xx/20xx）；2 出生日期不存在或晚于今天；3 校验码错误
     */
    public int isCorrect() {
        // matches() must cover the whole string, so the pattern fixes the length at 18; a
        // lowercase x passes here and is upper-cased at the check step.
        if (!mIdCardNum.matches("\\d{6}(19|20)\\d{9}[\\dXx]")) {
            return 1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a day or month out of range instead of rolling it into the
        // next month or year.
        format.setLenient(false);
        try {
            // The parsed value is midnight of the birth day, so a birth date of today is not after
            // now and passes.
            if (format.parse(mIdCardNum.substring(6, 14)).after(new Date())) {
                return 2;
            }
        } catch (ParseException e) {
            return 2;
        }
        int sum = 0;
        // Multiplies each of the first 17 digits by its weight and sums them; sum % 11 lies in
        // 0..10, one index per character of CHECK_CODES, so a remainder of 2 requires X.
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (mIdCardNum.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(mIdCardNum.charAt(17)) ? 0 : 3;
    }
}
