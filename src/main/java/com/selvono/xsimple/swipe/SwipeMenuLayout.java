/*
 * Lets a list row slide left to uncover a menu of buttons. setViews must be called first to supply
 * the content and the SwipeMenuView. Measuring gives the content the row's width and the menu its
 * natural width, and layout places the menu just past the right edge. The row's own scrollX, from
 * 0 to the menu's width, shows how far it is open. The two touch methods share the down point, the
 * last x and the drag flag, and a release settles open or closed through an OverScroller stepped
 * by posted runnables.
 */
package com.selvono.xsimple.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * A list row whose content slides left to uncover a menu on its right (a SwipeMenuView). It holds
 * two children: the content, which takes the row's width, and the menu beyond its right edge; the
 * row scrolls between 0 (closed) and the menu's width (open). A tap that isn't a drag stays a
 * click on the row.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Settle time in ms for opening and closing; FRAME is the delay between scroll steps, about 60
     * per second.
     */
    private static final int DEFAULT_DURATION = 200;
    private static final long FRAME = 16;

    private final OverScroller mScroller;
    /**
     * Distance in px that a finger may move before the move counts as a drag.
     */
    private final int mTouchSlop;
    private View mContentView;
    private SwipeMenuView mRightMenu;
    /**
     * Down point and previous x of the current gesture, written by whichever touch method sees
     * ACTION_DOWN.
     */
    private int mDownX;
    private int mDownY;
    private int mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        super(context);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setViews(View content, SwipeMenuView rightMenu) {
        removeAllViews();
        mContentView = content;
        mRightMenu = rightMenu;
        addView(content);
        addView(rightMenu);
    }

    SwipeMenuView getRightMenu() {
        return mRightMenu;
    }

    public boolean hasRightMenu() {
        return mRightMenu != null && mRightMenu.getChildCount() > 0;
    }

    public boolean isMenuOpen() {
        // True while the row is even partly open, as it is during a drag.
        return getScrollX() > 0;
    }

    public boolean isRightCompleteOpen() {
        return hasRightMenu() && getScrollX() >= mRightMenu.getWidth();
    }

    public void smoothOpenRightMenu(int duration) {
        if (hasRightMenu()) {
            smoothScrollTo(mRightMenu.getWidth(), duration);
        }
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0, DEFAULT_DURATION);
    }

    /** Closes at once, for a row that is bound to other data. */
    void closeMenu() {
        // Stops both the scroller and any pending step; otherwise a queued step would scroll the
        // rebound row back open.
        mScroller.abortAnimation();
        removeCallbacks(mScrollStep);
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x, int duration) {
        mScroller.abortAnimation();
        // Starts from the current offset, so opening from scrollX 120 with a 200px menu animates
        // only the remaining 80px.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, duration);
        removeCallbacks(mScrollStep);
        // Removing the callback first keeps at most one step chain posted.
        postDelayed(mScrollStep, FRAME);
    }

    /** One step of the smooth scroll, then the next. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // The last call that returns true lands on the final x; the next call returns false
            // and the chain stops.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postDelayed(this, FRAME);
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContentView != null) {
            measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
            height = mContentView.getMeasuredHeight();
            // When the width is unspecified, the row takes its content's width.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = mContentView.getMeasuredWidth();
            }
        }
        if (mRightMenu != null) {
            // The menu picks its own width from its buttons but matches the content's height
            // exactly.
            mRightMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (mContentView != null) {
            mContentView.layout(0, 0, width, height);
        }
        if (mRightMenu != null) {
            // The menu sits beyond the right edge, so it only shows as scrollX grows.
            mRightMenu.layout(width, 0, width + mRightMenu.getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The values are recorded here too: when this returns false on down, a child takes
                // the gesture, onTouchEvent never sees the down, and startsDrag still needs these
                // values. With a width of 1000 and an open 200px menu, a down at x < 800 lands on
                // the content and is intercepted.
                mDownX = mLastX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDragging = false;
                // a tap on the content of an open row closes the menu (taps on the buttons pass)
                return isMenuOpen() && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the child is sent a cancel and later moves come to
                // onTouchEvent with mDragging already set.
                return startsDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = (int) ev.getX();
                mDownY = (int) ev.getY();
                mDragging = false;
                // Passing the down to View gives the row its press state and lets a later up click
                // it; returning true keeps the rest of the gesture here.
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !startsDrag(ev)) {
                    return super.onTouchEvent(ev);
                }
                int x = (int) ev.getX();
                int max = hasRightMenu() ? mRightMenu.getWidth() : 0;
                // Moving the finger left raises scrollX, and the result is clamped to 0..menu
                // width, e.g. scrollX 50, last x 300 and x 260 give 90, capped at 200 for a 200px
                // menu.
                scrollTo(Math.max(0, Math.min(max, getScrollX() + mLastX - x)), 0);
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // The row settles by the halfway mark: with a 200px menu, a release at 120
                    // opens it and a release at 90 closes it.
                    if (hasRightMenu() && getScrollX() > mRightMenu.getWidth() / 2) {
                        smoothOpenRightMenu(DEFAULT_DURATION);
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                // A tap on an open row closes it, and the cancel keeps the tap from becoming a
                // click.
                if (isMenuOpen()) {
                    smoothCloseMenu();
                    cancelPress(ev);
                    return true;
                }
                // With no drag and a closed menu, View turns the up into a click on the row.
                return super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** A horizontal move past the slop starts a drag (the row's press is cancelled then). */
    private boolean startsDrag(MotionEvent ev) {
        int dx = (int) ev.getX() - mDownX;
        int dy = (int) ev.getY() - mDownY;
        // A drag needs a menu and a mostly horizontal move past the slop, e.g. dx 20 and dy 5 with
        // a slop of 16; vertical moves stay with the list.
        if (hasRightMenu() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            mLastX = (int) ev.getX();
            // Keeps the parent list from taking the rest of the gesture as a scroll.
            getParent().requestDisallowInterceptTouchEvent(true);
            cancelPress(ev);
            return true;
        }
        return false;
    }

    private void cancelPress(MotionEvent ev) {
        // A copy marked as a cancel clears the press state in View without a click, and the
        // obtained copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
}
