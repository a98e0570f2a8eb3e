// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection over a list of months shown by MonthViews in a RecyclerView. The one mode here,
 * segment selection (mode 1): a first tap selects a start day, a second an end day and the days
 * between; a tap after that starts anew. The listener may intercept each step. The selection is
 * kept in the months, so that it survives in a saved instance state.
 */
public class CalendarSelector implements Parcelable {
    private final List<SCMonth> dataList;
    private final int mode;
    private FullDay startDay;
    private FullDay endDay;
    private SegmentSelectListener segmentSelectListener;
    private RecyclerView container;

    public CalendarSelector(List<SCMonth> dataList, int mode) {
        this.dataList = dataList;
        this.mode = mode;
    }

    public List<SCMonth> getDataList() {
        return dataList;
    }

    public void setSegmentSelectListener(SegmentSelectListener listener) {
        segmentSelectListener = listener;
    }

    /** Sends the taps on monthView (showing the month at position) to this selector. */
    public void bind(RecyclerView container, MonthView monthView, int position) {
        this.container = container;
        monthView.setOnDayClickListener(new MonthView.OnDayClickListener() {
            @Override
            public void onDayClick(FullDay day) {
                select(day);
            }
        });
    }

    private void select(FullDay day) {
        SegmentSelectListener listener = segmentSelectListener;
        if (listener != null && listener.onInterceptSelect(day)) {
            return;
        }
        if (startDay == null || endDay != null) {
            startDay = day;
            endDay = null;
        } else if (day.equals(startDay)) {
            if (listener != null) {
                listener.selectedSameDay(day);
            }
            return;
        } else {
            FullDay first = day.compareTo(startDay) < 0 ? day : startDay;
            FullDay last = day.compareTo(startDay) < 0 ? startDay : day;
            if (listener != null && listener.onInterceptSelect(first, last)) {
                return;
            }
            startDay = first;
            endDay = last;
            if (listener != null) {
                listener.onSegmentSelect(first, last);
            }
        }
        markSelection();
    }

    private void markSelection() {
        for (SCMonth month : dataList) {
            month.selectedDays.clear();
            for (int i = 0; i < month.getDaysCount(); i++) {
                FullDay day = month.dayAt(i);
                boolean inSegment = endDay == null ? day.equals(startDay)
                        : day.compareTo(startDay) >= 0 && day.compareTo(endDay) <= 0;
                if (inSegment) {
                    month.selectedDays.add(day);
                }
            }
        }
        if (container != null && container.getAdapter() != null) {
            container.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dataList);
        dest.writeInt(mode);
        dest.writeParcelable(startDay, flags);
        dest.writeParcelable(endDay, flags);
    }

    public static final Creator<CalendarSelector> CREATOR = new Creator<CalendarSelector>() {
        @Override
        public CalendarSelector createFromParcel(Parcel in) {
            List<SCMonth> months = new ArrayList<>();
            in.readTypedList(months, SCMonth.CREATOR);
            CalendarSelector selector = new CalendarSelector(months, in.readInt());
            selector.startDay = in.readParcelable(FullDay.class.getClassLoader());
            selector.endDay = in.readParcelable(FullDay.class.getClassLoader());
            return selector;
        }

        @Override
        public CalendarSelector[] newArray(int size) {
            return new CalendarSelector[size];
        }
    };
}
