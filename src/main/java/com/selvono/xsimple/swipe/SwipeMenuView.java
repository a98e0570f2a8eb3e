package com.selvono.xsimple.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The row of menu buttons that a swipe uncovers. A tap on a button closes the menu and reports
 * the row's item position and the button's index.
 */
public class SwipeMenuView extends LinearLayout {

    public interface OnSwipeMenuViewListener {
        void onClickListener(SwipeMenuView view, int itemPosition, int menuPosition);
    }

    private OnSwipeMenuViewListener mListener;
    private int mItemPosition;

    public SwipeMenuView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the buttons; null or none leaves the row without a menu. */
    void setMenus(View[] menus) {
        removeAllViews();
        if (menus == null) {
            return;
        }
        for (int i = 0; i < menus.length; i++) {
            final int index = i;
            View menu = menus[i];
            addView(menu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getParent() instanceof SwipeMenuLayout) {
                        ((SwipeMenuLayout) getParent()).smoothCloseMenu();
                    }
                    if (mListener != null) {
                        mListener.onClickListener(SwipeMenuView.this, mItemPosition, index);
                    }
                }
            });
        }
    }

    void bind(int itemPosition, OnSwipeMenuViewListener listener) {
        mItemPosition = itemPosition;
        mListener = listener;
    }
}
