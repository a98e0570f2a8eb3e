/*
 * Binds one month of calendar data to a RecyclerView row: a month title, an optional weekday
 * header and a grid of day cells built from inflated rows of seven. setData stores the bean and
 * rebuilds the rows on every bind, clearing the old ones first. Each day cell shows its number and
 * a marker when it is today, and it forwards clicks on shown days to the listener given to
 * setListener.
 */
package com.lanlatec.im.activity.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.bean.IMCalendarBean;
import com.lanlatec.im.listener.IMCalendarListener;

/**
 * 日历holder
 */
public class IMCalendarViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private TextView mMonthTitle;
    private View mLlWeek;
    private LinearLayout mLlWeekRoom;
    private IMCalendarBean mData;
    private IMCalendarListener mListener;

    public IMCalendarViewHolder(Context context, View v) {
        super(v);
        mContext = context;
        initView(v);
    }

    private void initView(View v) {
        mLlWeek = v.findViewById(R.id.ll_week);
        mMonthTitle = v.findViewById(R.id.tv_month);
        mLlWeekRoom = v.findViewById(R.id.ll_week_room);
    }

    public void setData(IMCalendarBean data) {
        mData = data;
        initData();
    }

    private void initData() {
        mLlWeek.setVisibility(mData.isShowTitleWeek() ? View.VISIBLE : View.GONE);
        mMonthTitle.setText(mData.getMonthTitle());
        // Clearing is needed because a recycled holder still holds the rows added by an earlier
        // bind.
        mLlWeekRoom.removeAllViews();
        setWeek();
    }

    private void setWeek() {
        // Days fill rows of seven: index 0 starts a row and moves nextRowStart to 7, indices 0 to
        // 6 fill columns 0 to 6, and index 6, equal to nextRowStart - 1, attaches the row; index 7
        // then starts the next row. A row is attached only once its seventh cell has been filled.
        LinearLayout linearLayout = null;
        int column = 0;
        int nextRowStart = 0;
        for (int i = 0; i < mData.getDayList().size(); i++) {
            if (i == nextRowStart) {
                nextRowStart += 7;
                // Each new row is inflated from the week layout, and its first seven children are
                // used as the day cells.
                linearLayout = (LinearLayout) View.inflate(mContext, R.layout.item_im_calendar_week, null);
                column = 0;
            }

            // column is the column in the current row. It resets with every new row, so it stays
            // between 0 and 6.
            if (column < 7) {
                IMCalendarBean.DayBean dayBeanX = mData.getDayList().get(i);
                View dayView = linearLayout.getChildAt(column);
                setDayView(dayView, dayBeanX);
            }
            column++;
            if (i == nextRowStart - 1) {
                mLlWeekRoom.addView(linearLayout);
            }
        }
    }

    private void setDayView(View dayView, final IMCalendarBean.DayBean dayBean) {
        TextView day = dayView.findViewById(R.id.tv_day);
        TextView dayHasMeg = dayView.findViewById(R.id.tv_day_msg);
        // A day text of "0" hides the number, leaving an empty cell.
        day.setVisibility(dayBean.getDay().equals("0") ? View.GONE : View.VISIBLE);
        day.setText(dayBean.getDay());
        // Shown days use black text; other days use gray.
        day.setTextColor(Color.parseColor(dayBean.isShow() ? "#000000" : "#666666"));
        dayHasMeg.setVisibility(dayBean.isToday() ? View.VISIBLE : View.GONE);
        dayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set, and they also do nothing on days not
                // flagged as shown.
                if (mListener != null && dayBean.isShow()) {
                    mListener.onClickDate(dayBean.getDate());
                }
            }
        });
    }

    public void setListener(IMCalendarListener mListener) {
        this.mListener = mListener;
    }
}
