// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;

/** A date; month 1 to 12. */
public class FullDay implements Parcelable, Comparable<FullDay> {
    private final int year;
    private final int month;
    private final int day;

    public FullDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public int compareTo(FullDay o) {
        return year != o.year ? year - o.year : month != o.month ? month - o.month : day - o.day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FullDay && compareTo((FullDay) o) == 0;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }

    public static final Creator<FullDay> CREATOR = new Creator<FullDay>() {
        @Override
        public FullDay createFromParcel(Parcel in) {
            return new FullDay(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public FullDay[] newArray(int size) {
            return new FullDay[size];
        }
    };
}
