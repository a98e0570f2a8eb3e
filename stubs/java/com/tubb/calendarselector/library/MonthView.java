// Replacement of the calendar library com.tubb.calendarselector (not served by any registry): written from its callers.
package com.tubb.calendarselector.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tubb.calendarselector.custom.DayViewHolder;
import com.tubb.calendarselector.custom.DayViewInflater;

/**
 * The days of one month in weeks of seven columns, the first and last week filled with days of
 * the months around it. A tap on a day of the month itself goes to the bound CalendarSelector.
 */
public class MonthView extends ViewGroup {
    interface OnDayClickListener {
        void onDayClick(FullDay day);
    }

    private OnDayClickListener onDayClickListener;

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setOnDayClickListener(OnDayClickListener listener) {
        onDayClickListener = listener;
    }

    public void setSCMonth(SCMonth month, DayViewInflater inflater) {
        removeAllViews();
        int leading = month.getLeadingDays();
        int days = month.getDaysCount();
        int cells = (leading + days + 6) / 7 * 7;
        for (int i = 0; i < cells; i++) {
            final FullDay day = month.dayAt(i - leading);
            DayViewHolder holder = inflater.inflateDayView(this);
            if (i < leading) {
                holder.setPrevMonthDayText(day);
            } else if (i >= leading + days) {
                holder.setNextMonthDayText(day);
            } else {
                holder.setCurrentMonthDayText(day, month.selectedDays.contains(day));
                holder.getDayView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDayClickListener != null) {
                            onDayClickListener.onDayClick(day);
                        }
                    }
                });
            }
            addView(holder.getDayView());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / 7;
        int height = 0;
        for (int row = 0; row * 7 < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * 7; i < Math.min(getChildCount(), row * 7 + 7); i++) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().height));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            height += rowHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / 7;
        int top = 0;
        for (int row = 0; row * 7 < getChildCount(); row++) {
            int rowHeight = 0;
            for (int i = row * 7; i < Math.min(getChildCount(), row * 7 + 7); i++) {
                View child = getChildAt(i);
                int left = (i - row * 7) * cellWidth;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            top += rowHeight;
        }
    }
}
