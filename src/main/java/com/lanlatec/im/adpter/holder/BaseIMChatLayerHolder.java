/*
 * Base for the chat list's row holders. It caches views by id, carries a pinned flag and formats a
 * timestamp for display. Subclasses supply onBindViewHolder for an IMChat, setBackground per
 * position, and onBindModel, which maps the chat to their model type T.
 */
package com.lanlatec.im.adpter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A row of the chat list: its views by id, whether the chat is pinned, and the time as the list
 * shows it (today's time, "昨天", the day of this year, or the date).
 */
public abstract class BaseIMChatLayerHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;
    public boolean isStick;
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseIMChatLayerHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * The first call for an id uses findViewById and caches the result; later calls read the
     * SparseArray. A null result is cached but still looked up again next time. The cast is
     * unchecked, so a wrong target type fails in the caller with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    /**
     * Example: a time from today gives "HH:mm", such as "09:05". A time from 31 Dec, checked on 1
     * Jan, matches the shifted day and gives the yesterday string. An older date from this year
     * gives "MM-dd", and one from another year gives "yyyy-MM-dd".
     */
    public String getDateStr(long time) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar day = Calendar.getInstance();
        boolean thisYear = then.get(Calendar.YEAR) == day.get(Calendar.YEAR);
        if (thisYear && then.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
        }
        // Calendar.add rolls across the year boundary, which is why the year is compared again on
        // the next line.
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (then.get(Calendar.YEAR) == day.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
            return mContext.getString(R.string.im_yesterday);
        }
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public abstract void onBindViewHolder(int position, IMChat imChat);

    public abstract void setBackground(int position);

    protected abstract T onBindModel(IMChat imChat);
}
