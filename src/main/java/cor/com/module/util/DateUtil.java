package cor.com.module.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import cor.com.module.CoracleSdk;
import cor.com.module.R;

/**
 * Date and duration formatting.
 */
public class DateUtil {

    public static String date2Str(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Now as yyyyMMddHHmmss, for file names.
     */
    public static String curTime2Str() {
        return date2Str(new Date(), "yyyyMMddHHmmss");
    }

    /**
     * A duration in milliseconds in the given pattern, e.g. 65000 with "mm:ss" gives "01:05".
     */
    public static String time2Str(long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(millis));
    }

    /**
     * A list time: HH:mm today, "yesterday HH:mm", MM-dd this year, else yyyy-MM-dd; "" for null.
     */
    public static String getFormatTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return date2Str(date, "yyyy-MM-dd");
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return date2Str(date, "HH:mm");
        }
        if (days == 1) {
            return CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_yesterday) + " " + date2Str(date, "HH:mm");
        }
        return date2Str(date, "MM-dd");
    }
}
