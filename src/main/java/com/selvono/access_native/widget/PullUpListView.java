/*
 * A ListView that listens to its own scrolling. The constructor registers the view as its own
 * scroll listener, and when scrolling stops with the last row visible, it calls the registered
 * callback.
 */
package com.selvono.access_native.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 上拉加载列表：滑到最后一行并停下时回调 scrollBottomState
 */
public class PullUpListView extends ListView implements AbsListView.OnScrollListener {

    private MyPullUpListViewCallBack mCallBack;

    public PullUpListView(Context context) {
        this(context, null);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because the view is its own listener, a later setOnScrollListener from outside replaces
        // it and the bottom check stops working.
        setOnScrollListener(this);
    }

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The check runs only when scrolling becomes idle, so one fling to the end fires once. The
        // getCount() > 0 test matters: on an empty list both the last visible position and
        // getCount() - 1 equal -1, so without it the callback would fire.
        if (scrollState == SCROLL_STATE_IDLE && mCallBack != null && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            mCallBack.scrollBottomState();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }
}
