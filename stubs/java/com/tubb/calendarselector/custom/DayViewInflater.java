// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/** Makes the day cells of a MonthView. */
public abstract class DayViewInflater {
    protected final LayoutInflater mLayoutInflater;

    public DayViewInflater(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract DayViewHolder inflateDayView(ViewGroup parent);
}
