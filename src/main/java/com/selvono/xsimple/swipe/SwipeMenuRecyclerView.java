/*
 * Adds swipe-menu coordination to a RecyclerView by tracking one item's SwipeMenuLayout at a time,
 * held in mOldSwipedLayout with its adapter position in mOldTouchedPosition. On ACTION_DOWN,
 * onInterceptTouchEvent records the touched item, or closes a menu left open on another item. On
 * later events it uses handleUnDown to leave horizontal drags to the item. onTouchEvent closes the
 * open menu once the list itself handles a move, and smoothOpenMenu opens a menu from code through
 * the same getSwipeMenuView lookup.
 */
package com.selvono.xsimple.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * RecyclerView滑动的方向
     */
    public static final int RIGHT_DIRECTION = -1;

    /**
     * 上次滑动的菜单布局
     */
    public SwipeMenuLayout mOldSwipedLayout;

    // 按下去时的X座標
    private int mDownX;
    // 按下去时的Y座標
    private int mDownY;
    private static final int INVALID_POSITION = -1;
    protected int mScaleTouchSlop;
    /**
     * Adapter position of the layout in mOldSwipedLayout, or INVALID_POSITION after that layout
     * was closed by a tap elsewhere.
     */
    protected int mOldTouchedPosition = INVALID_POSITION;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 打开菜单
     *
     * @param position
     * @param duration
     */
    public void smoothOpenMenu(int position, int duration) {
        // The tracked menu is closed first, even when position has no laid-out holder and nothing
        // new gets opened.
        if (mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
            mOldSwipedLayout.smoothCloseMenu();
        }
        RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View itemView = getSwipeMenuView(holder.itemView);
            if (itemView instanceof SwipeMenuLayout) {
                mOldSwipedLayout = (SwipeMenuLayout) itemView;
                mOldTouchedPosition = position;
                mOldSwipedLayout.smoothOpenRightMenu(duration);
            }
        }
    }

    /**
     * 关闭菜单
     *
     */
    public void smoothCloseMenu() {
        if (mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
            mOldSwipedLayout.smoothCloseMenu();
        }
    }

    /*------------------------------处理滑动事件传递 Start-----------------------------------*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super runs on every event so RecyclerView keeps its own gesture tracking, even though
        // its result is mostly replaced below.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // 多点触控时直接拦截
        if (ev.getPointerCount() > 1) {
            return true;
        }

        int action = ev.getAction();
        int curX = (int) ev.getX();
        int curY = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = curX;
                mDownY = curY;
                int oldPos = mOldTouchedPosition;
                int touchingPos = getChildAdapterPosition(findChildViewUnder(curX, curY));

                // Example: menu open on item 2, finger down on item 5: the menu closes and the
                // gesture is intercepted, so item 5 does not receive it.
                if (touchingPos != oldPos
                        && mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
                    mOldSwipedLayout.smoothCloseMenu();
                    intercepted = true;
                } else {
                    intercepted = false;
                }

                if (intercepted == true) {
                    // another item's menu was open and has been closed, reset the state
                    mOldSwipedLayout = null;
                    mOldTouchedPosition = INVALID_POSITION;
                } else {  // no item has been swiped
                    // A touch on the same item, or with no open menu, makes the touched item the
                    // tracked one if it holds a SwipeMenuLayout; otherwise the old tracking stays.
                    RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(touchingPos);
                    if (holder != null) {
                        View itemView = getSwipeMenuView(holder.itemView);
                        if (itemView instanceof SwipeMenuLayout) {
                            mOldSwipedLayout = (SwipeMenuLayout) itemView;
                            mOldTouchedPosition = touchingPos;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                intercepted = handleUnDown(curX, curY, intercepted);
                if (mOldSwipedLayout != null) {
                    ViewParent parent = getParent();
                    if (parent == null) break;

                    // Positive when the finger moved left: down at 300, now at 250 gives 50, which
                    // may open a right menu; a negative delta counts only while the right menu is
                    // fully open.
                    int deltaX = mDownX - curX;
                    boolean allowOpen = deltaX > 0 && mOldSwipedLayout.hasRightMenu();
                    boolean allowClose = deltaX < 0 && mOldSwipedLayout.isRightCompleteOpen();
                    // Keeps an enclosing container from taking over a horizontal drag meant for
                    // the item.
                    parent.requestDisallowInterceptTouchEvent(allowOpen || allowClose);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                intercepted = handleUnDown(curX, curY, intercepted);
        }
        return intercepted;
    }

    /**
     * Decides interception after the down event from the total movement since ACTION_DOWN. With
     * slop 8: dx 20, dy 5 returns false, because the drag is horizontal and belongs to the item.
     * dx 3, dy 4 returns false, because it is still a tap. dx 2, dy 30 returns the caller's value,
     * so RecyclerView's own decision stands.
     */
    private boolean handleUnDown(int curX, int curY, boolean intercepted) {
        int deltaX = mDownX - curX;
        int deltaY = mDownY - curY;
        // 横向滑动交给子View处理
        if (Math.abs(deltaX) > mScaleTouchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
            return false;
        }
        // 移动距离未超过阈值，不拦截
        if (Math.abs(deltaY) < mScaleTouchSlop && Math.abs(deltaX) < mScaleTouchSlop) {
            return false;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Reached when the list handles a move itself, so an open menu is closed while the
                // list scrolls.
                if (mOldSwipedLayout != null && mOldSwipedLayout.isMenuOpen()) {
                    mOldSwipedLayout.smoothCloseMenu();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                break;
        }
        return super.onTouchEvent(e);
    }

    /*---------------------------------处理滑动事件传递 End---------------------------------------*/

    private View getSwipeMenuView(View itemView) {
        if (itemView instanceof SwipeMenuLayout) {
            return itemView;
        }

        // Breadth-first search with the list as a FIFO queue, so the shallowest SwipeMenuLayout
        // wins; leaf views are dropped without inspection.
        List<View> unvisited = new ArrayList<>();
        unvisited.add(itemView);
        while (!unvisited.isEmpty()) {
            View child = unvisited.remove(0);
            if (!(child instanceof ViewGroup)) {
                continue;
            }

            if (child instanceof SwipeMenuLayout) {
                return child;
            }

            ViewGroup group = (ViewGroup) child;
            final int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                unvisited.add(group.getChildAt(i));
            }
        }
        // With no SwipeMenuLayout in the tree the item view itself comes back, so callers check
        // instanceof before casting.
        return itemView;
    }

}
