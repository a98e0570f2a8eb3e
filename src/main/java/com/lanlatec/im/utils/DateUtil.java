package com.lanlatec.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times of red packets and of the IM's lists.
 */
public class DateUtil {

    /** When a packet was sent or received, e.g. "2024-03-08 10:30". */
    public static String getFormatRedPackageDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /** A time in a list: the time of day for today, else the day (the module's DateUtil.getFormatTime). */
    public static String getFormatDate(Date date) {
        return cor.com.module.util.DateUtil.getFormatTime(date);
    }

    /** A duration in ms down to the second, e.g. 3725000 gives "1小时2分5秒", 65000 gives "1分5秒". */
    public static String date2StrSS(long millis) {
        long seconds = millis / 1000;
        StringBuilder text = new StringBuilder();
        if (seconds >= 3600) {
            text.append(seconds / 3600).append("小时");
        }
        if (seconds >= 60) {
            text.append(seconds % 3600 / 60).append("分");
        }
        return text.append(seconds % 60).append("秒").toString();
    }
}
