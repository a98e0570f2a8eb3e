package com.lanlatec.im.listener;

/** A day of the calendar was picked (its date). */
public interface IMCalendarListener {
    void onClickDate(String date);
}
