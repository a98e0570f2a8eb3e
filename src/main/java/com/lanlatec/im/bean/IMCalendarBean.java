package com.lanlatec.im.bean;

import java.util.List;

/** A month of the calendar: its title, whether the week's titles show, and its days (blank "0" cells first). */
public class IMCalendarBean {

    private boolean showTitleWeek;
    private String monthTitle;
    private List<DayBean> dayList;

    public IMCalendarBean(boolean showTitleWeek, String monthTitle, List<DayBean> dayList) {
        this.showTitleWeek = showTitleWeek;
        this.monthTitle = monthTitle;
        this.dayList = dayList;
    }

    public boolean isShowTitleWeek() {
        return showTitleWeek;
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public List<DayBean> getDayList() {
        return dayList;
    }

    /** A day: its number ("0" for a blank cell), whether it can be picked, whether it is today, its date. */
    public static class DayBean {
        private String day;
        private boolean show;
        private boolean today;
        private String date;

        public DayBean(String day, boolean show, boolean today, String date) {
            this.day = day;
            this.show = show;
            this.today = today;
            this.date = date;
        }

        public String getDay() {
            return day;
        }

        public boolean isShow() {
            return show;
        }

        public boolean isToday() {
            return today;
        }

        public String getDate() {
            return date;
        }
    }
}
