// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.custom;

import android.content.Context;
import android.view.View;

import com.tubb.calendarselector.library.FullDay;

/** One day cell of a MonthView; subclasses show the day. */
public abstract class DayViewHolder {
    protected final Context mContext;
    private final View dayView;

    public DayViewHolder(View dayView) {
        this.dayView = dayView;
        this.mContext = dayView.getContext();
    }

    public View getDayView() {
        return dayView;
    }

    public abstract void setCurrentMonthDayText(FullDay day, boolean isSelected);

    public abstract void setPrevMonthDayText(FullDay day);

    public abstract void setNextMonthDayText(FullDay day);
}
