/*
 * Formats Date objects and parses date-time strings with patterns. Each call builds a new
 * SimpleDateFormat in the default locale, so no formatter instance is shared between threads.
 */
package com.galsadex.mworkstation.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的工具类。
 */

public class TimeForUtils {

    /**
     * 将给定时间格式化为 "yyyy-MM-dd HH:mm:ss"。
     * @return
     */
    public static String getTime(Date date) {
        return getTime( date,"yyyy-MM-dd HH:mm:ss");
    }


    /**
     * 按模板格式化给定时间。
     * @param date
     * @param template 模板  "yyyy-MM-dd HH:mm:ss"
     * @return
     */
    public static String getTime(Date date, String template) {
        SimpleDateFormat format = new SimpleDateFormat(template, Locale.getDefault());
        return format.format(date);
    }

    /**
     * 比较两个时间的差值。
     * @param one
     * @param two
     * @return  返回one 和two 相差的毫秒
     */
    public static int compareTime(String one,String two ){

        // Stays 0 when either string is empty or fails to parse, which is the same result as two
        // equal times. The pattern stops at minutes, so if one is thirty minutes after two the
        // result is 1,800,000, and if one is earlier the result is negative.
        int interval = 0;

        if(!TextUtils.isEmpty(one) && !TextUtils.isEmpty(two)){

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

            try {
                Date oneDate = simpleDateFormat.parse(one);
                Date twoDate = simpleDateFormat.parse(two);

                if(null != oneDate && null != twoDate){

                    // Differences beyond about 24.8 days exceed int milliseconds and come back as
                    // Integer.MAX_VALUE or MIN_VALUE.
                    long diff = oneDate.getTime() - twoDate.getTime();
                    // clamp to the int range so the sign stays correct
                    interval = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, diff));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return  interval;
    }


    public static Calendar str2Calendar(String timeStr,String pattern){
        // If parsing fails, the stack trace is printed and the calendar still holds the current
        // time from Calendar.getInstance, so a failed parse looks like "now".
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            Date date = format.parse(timeStr);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }


}
