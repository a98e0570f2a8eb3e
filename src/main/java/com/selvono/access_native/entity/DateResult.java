/*
 * Holds a picked date or time; each constructor fills only the fields of one format (year,
 * year-month, year-month-date, hour-minute, or all five) and leaves the others null.
 */
package com.selvono.access_native.entity;

/**
 * 选择的日期时间；只含所选格式里有的字段
 */
public class DateResult {

    private String year;
    private String month;
    private String date;
    private String hour;
    private String minute;

    public DateResult(String year, String month, String date, String hour, String minute) {
        this.year = year;
        this.month = month;
        this.date = date;
        this.hour = hour;
        this.minute = minute;
    }

    public DateResult(String year, String month, String date) {
        // Date only: hour and minute stay null.
        this(year, month, date, null, null);
    }

    /**
     * 只有时间；第三个参数只用来区别于 (year, month)
     */
    public DateResult(String hour, String minute, int time) {
        this(null, null, null, hour, minute);
    }

    public DateResult(String year) {
        this(year, null, null, null, null);
    }

    public DateResult(String year, String month) {
        this(year, month, null, null, null);
    }
}
