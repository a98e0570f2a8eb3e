// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** A month (1 to 12) of a year, the weekday its weeks start on (Calendar.SUNDAY ...), and its selected days. */
public class SCMonth implements Parcelable {
    private final int year;
    private final int month;
    private final int firstDayOfWeek;
    final List<FullDay> selectedDays = new ArrayList<>();

    public SCMonth(int year, int month, int firstDayOfWeek) {
        this.year = year;
        this.month = month;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    int getDaysCount() {
        return calendar(1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** How many days of the month before stand in the first week. */
    int getLeadingDays() {
        return (calendar(1).get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    /** The day at this offset from the 1st (negative: the month before; past the end: the month after). */
    FullDay dayAt(int offsetFromFirst) {
        Calendar c = calendar(1);
        c.add(Calendar.DAY_OF_MONTH, offsetFromFirst);
        return new FullDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private Calendar calendar(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(firstDayOfWeek);
        dest.writeTypedList(selectedDays);
    }

    public static final Creator<SCMonth> CREATOR = new Creator<SCMonth>() {
        @Override
        public SCMonth createFromParcel(Parcel in) {
            SCMonth month = new SCMonth(in.readInt(), in.readInt(), in.readInt());
            in.readTypedList(month.selectedDays, FullDay.CREATOR);
            return month;
        }

        @Override
        public SCMonth[] newArray(int size) {
            return new SCMonth[size];
        }
    };
}
