package com.selvono.xsimple;

import android.content.Context;

import com.solsavan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cor.com.module.CoracleSdk;

/**
 * Relative display of a time in milliseconds: the range it falls in picks the form. Subclasses
 * change the text of a range by overriding format(long, TimeRange).
 */
public class DefaultDateFormat {

    public enum TimeRange {
        /** less than a minute ago (or in the future) */
        OneMin,
        /** less than ten minutes ago */
        TenMin,
        /** earlier today, before noon */
        Morning,
        /** earlier today, from noon on */
        Afternoon,
        Yesterday,
        ThisYear,
        Other
    }

    public String format(long date) {
        return format(date, getTimeRange(date));
    }

    protected String format(long date, TimeRange timeRange) {
        Context context = CoracleSdk.getSelvonoSdk().getContext();
        switch (timeRange) {
            case OneMin:
                return context.getString(R.string.shared_just_now);
            case TenMin:
                return context.getString(R.string.shared_minutes_ago, (System.currentTimeMillis() - date) / 60000);
            case Morning:
                return context.getString(R.string.shared_morning) + " " + pattern(date, "HH:mm");
            case Afternoon:
                return context.getString(R.string.shared_afternoon) + " " + pattern(date, "HH:mm");
            case Yesterday:
                return context.getString(R.string.base_yesterday) + " " + pattern(date, "HH:mm");
            case ThisYear:
                return pattern(date, "MM-dd HH:mm");
            default:
                return pattern(date, "yyyy-MM-dd HH:mm");
        }
    }

    /** The time a red packet was received: month, day and minute. */
    public String HBformat(long date) {
        return pattern(date, "MM-dd HH:mm");
    }

    protected TimeRange getTimeRange(long date) {
        long ago = System.currentTimeMillis() - date;
        if (ago < 60 * 1000L) {
            return TimeRange.OneMin;
        }
        if (ago < 10 * 60 * 1000L) {
            return TimeRange.TenMin;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(date);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return TimeRange.Other;
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return then.get(Calendar.HOUR_OF_DAY) < 12 ? TimeRange.Morning : TimeRange.Afternoon;
        }
        return days == 1 ? TimeRange.Yesterday : TimeRange.ThisYear;
    }

    private static String pattern(long date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date));
    }
}
