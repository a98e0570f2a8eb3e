/*
 * Supplies the calendar library with custom day cells that mark the dates found in a given list.
 * The inflater hands the same date list to every cell holder it creates. Each holder formats a
 * current-month day as year-month-day, with the month and day zero-padded, and uses dark text when
 * that string is in the list and gray otherwise. Days from the previous and next months are drawn
 * in one fixed muted color.
 */
package com.lanlatec.im.activity.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tubb.calendarselector.custom.DayViewHolder;
import com.tubb.calendarselector.custom.DayViewInflater;
import com.tubb.calendarselector.library.FullDay;
import com.lanlatec.im.R;

import java.util.ArrayList;

public class IMCustomDayViewViewHolder extends DayViewInflater {
    private ArrayList<String> mDateList;

    /**
     * The list is stored by reference, so each cell is matched against whatever the list holds
     * when that cell is bound.
     */
    public IMCustomDayViewViewHolder(Context context, ArrayList<String> dateList) {
        super(context);
        mDateList = dateList;
    }

    @Override
    public DayViewHolder inflateDayView(ViewGroup parent) {
        View root = mLayoutInflater.inflate(R.layout.item_im_calendar, parent, false);
        return new CustomDayViewHolder(root, mDateList);
    }


    public static class CustomDayViewHolder extends DayViewHolder {
        protected TextView tvDay;
        private ArrayList<String> mDateList;
        private int mNextMonthDayTextColor;
        private int mPrevMonthDayTextColor;

        public CustomDayViewHolder(View itemView, ArrayList<String> dateList) {
            super(itemView);
            mDateList = dateList;
            tvDay = itemView.findViewById(com.tubb.calendarselector.library.R.id.tvDay);
            // Both neighbouring-month colors come from the same library color resource, so
            // previous-month and next-month days look alike.
            mPrevMonthDayTextColor = ContextCompat.getColor(mContext, com.tubb.calendarselector.library.R.color.c_999999);
            mNextMonthDayTextColor = ContextCompat.getColor(mContext, com.tubb.calendarselector.library.R.color.c_999999);
        }

        @Override
        public void setCurrentMonthDayText(FullDay day, boolean isSelected) {
            //设置日期文字，有数据的日期用深色显示
            tvDay.setText(String.valueOf(day.getDay()));
            // For example, year Y, month 3 and day 5 give "Y-03-05"; entries in the list must use
            // exactly this form to match.
            String date = day.getYear() + "-" + (day.getMonth() < 10 ? ("0" + day.getMonth()) : day.getMonth()) + "-"
                    + (day.getDay() < 10 ? ("0" + day.getDay()) : day.getDay());
            if (mDateList.contains(date)) {
                tvDay.setTextColor(mContext.getResources().getColor(R.color.cor_default_black_text));
            } else {
                tvDay.setTextColor(mContext.getResources().getColor(R.color.cor_default_gray_text));
            }
            // The selected state is passed to the view separately from the dark or gray marking.
            tvDay.setSelected(isSelected);
        }

        @Override
        public void setPrevMonthDayText(FullDay day) {
            tvDay.setTextColor(mPrevMonthDayTextColor);
            tvDay.setText(String.valueOf(day.getDay()));
        }

        @Override
        public void setNextMonthDayText(FullDay day) {
            tvDay.setTextColor(mNextMonthDayTextColor);
            tvDay.setText(String.valueOf(day.getDay()));
        }
    }
}
