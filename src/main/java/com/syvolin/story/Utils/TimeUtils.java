/*
 * Formats the current moment as strings in several patterns, using the device's default time zone.
 */
package com.syvolin.story.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getTime() {
        long time = new Date().getTime();//当前时间
        String format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(time);
        return format;
    }

    public static String createID() {
        long time = new Date().getTime();//当前时间
        // The single "H" writes the hour without padding. At 9:05:07 the tail is "90507", while at
        // 13:05:07 it is "130507". Two calls within the same second return the same ID.
        String format = new SimpleDateFormat("yyyyMMddHmmss", Locale.getDefault()).format(time);
        return format;
    }

    public static String getTimeTwo() {
        long time = new Date().getTime();//当前时间
        String format = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss", Locale.getDefault()).format(time);
        // With a four-digit year, "yyyy.MM.dd." occupies indexes 0 to 10. Characters 11 to 15 are
        // therefore "HH:mm", such as "14:05".
        return format.substring(11, 16);
    }


    public static String getTimeThree() {
        long time = new Date().getTime();//当前时间
        String format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.getDefault()).format(time);
        return format;
    }

    public static String getCurrentTime() {
        // No locale is passed here, so the default locale applies, just as in the other methods.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        return date;
    }
}
