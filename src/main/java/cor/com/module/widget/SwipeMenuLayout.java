/*
 * Measures the first child at the full width and the other children at their natural widths and
 * the first child's height, and lays them all out in one row. The menu comes into view by
 * scrolling the layout itself sideways, bounded by the total menu width found in onMeasure.
 * onInterceptTouchEvent takes over a gesture once it moves past the touch slop. onTouchEvent then
 * follows the finger and, on release, settles the row fully open or fully closed.
 */
package cor.com.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child is the content and whose other children are menu buttons waiting to
 * its right; a swipe to the left slides the buttons in, a swipe back or a tap on the content
 * closes them. setSwipeEnable(false) keeps the row still.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    /**
     * Recomputed in every onMeasure and used as the largest allowed scrollX.
     */
    private int mMenuWidth;
    /**
     * mDownX is where the gesture started, used for the slop test. mLastX is the last x seen, used
     * for the per-move step.
     */
    private float mDownX, mLastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
        if (!enable) {
            // Closes the row at once, without animation.
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Goes by index, so if the first child is GONE, the height stays 0 and the menu
            // children are measured 0 high.
            if (i == 0) {
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // resolveSize keeps the content height unless the parent's spec limits it.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children after the first sit past the right edge: with width 1080 and a 200px menu,
            // the menu spans 1080 to 1280 and shows only when scrolled.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    // Once the horizontal move passes the slop, this keeps a scrolling parent such
                    // as a list from taking the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap on the content of an open row closes it
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    // Intercepting the up sends the child a cancel, so the content's own click
                    // does not fire while the row closes.
                    scrollTo(0, 0);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // Returning true on down makes later moves of the gesture come here when no child
                // took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises the scroll, clamped to 0..mMenuWidth: scrollX 50,
                // last x 300 and new x 260 give 90.
                int x = (int) Math.max(0, Math.min(mMenuWidth, getScrollX() + mLastX - ev.getX()));
                scrollTo(x, 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens fully past half the menu width and closes otherwise: with a 200px menu, a
                // scroll of 101 opens and 100 closes. A cancel settles the same way.
                scrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0, 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
