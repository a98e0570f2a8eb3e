/*
 * Renders a vertical numeric picker. The NumericWheelAdapter supplies the text, mCurrent is the
 * selected index, and mOffset is the pixel shift of all rows while a finger drags. onTouchEvent
 * feeds finger movement into scrollBy, which moves mOffset and steps mCurrent through
 * setCurrentItem whenever the shift passes half a row, so changing listeners fire during the drag.
 * On release, settle animates mOffset back to 0 and then reports the end of scrolling. Rows are
 * TEXT_SIZE * 2 pixels high, so TEXT_SIZE must be set before the view is measured.
 */
package cor.com.module.widget.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers: the current item sits in the middle between two lines with the
 * label beside it. Dragging turns it item by item (round and round when cyclic); on release it
 * settles on the nearest item.
 */
public class WheelView extends View {
    /**
     * Rows the measured height holds; onDraw paints one more above and one below, so rows sliding
     * in are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    /** Text size in pixels; callers set it per wheel. */
    public int TEXT_SIZE;

    private NumericWheelAdapter mAdapter;
    private boolean mCyclic;
    private String mLabel;
    private int mCurrent;
    /**
     * Pixel shift of every row, positive when dragged down; scrollBy keeps it within half a row of
     * zero, and settle brings it back to 0.
     */
    private float mOffset;
    private float mLastY;
    /**
     * Set on the first move of a drag and cleared when the settle animation ends, so each started
     * report gets one finished report.
     */
    private boolean mScrolling;
    private ValueAnimator mSettle;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp converted to pixels, so the default follows the user's font scale.
        TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        mAdapter = adapter;
        int count = adapter.getItemsCount();
        // Pulls a current index past the new adapter's end back to its last item without telling
        // the changing listeners; an adapter with no items leaves mCurrent at -1.
        if (mCurrent >= count) {
            mCurrent = count - 1;
        }
        // Drops any partial drag shift so the new items line up with the centre.
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = count();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wrap example: with count 12, index -1 gives ((-1 % 12) + 12) % 12 = 11, and index 13
            // gives 1.
            index = ((index % count) + count) % count;
        }
        if (index != mCurrent) {
            int old = mCurrent;
            mCurrent = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int itemHeight() {
        // Each row is twice the text size: TEXT_SIZE 36 gives 72 px rows and 360 px for five rows.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(TEXT_SIZE);
        // The width of four zeros at full text size is the narrowest the column gets.
        float digits = mPaint.measureText("0000");
        float labelEnd = 0;
        if (mLabel != null) {
            mPaint.setTextSize(TEXT_SIZE * 0.7f);
            // The label starts 0.75 of four small zeros right of centre, the same offset onDraw
            // uses, so its right end lies labelEnd from the centre.
            labelEnd = mPaint.measureText("0000") * 0.75f + mPaint.measureText(mLabel);
        }
        // The column is centred, so it needs labelEnd on both sides of the middle for the label to
        // fit on the right.
        int w = (int) Math.ceil(Math.max(digits, 2 * labelEnd)) + getPaddingLeft() + getPaddingRight();
        int h = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        int itemH = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // With VISIBLE_ITEMS 5 this runs i = -3..3: the five visible rows plus one beyond each
        // edge, for the part that slides in while mOffset is not zero.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrent + i;
            if (index < 0 || index >= count) {
                // A non-cyclic wheel leaves blank space beyond its first and last item.
                if (!mCyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            // Row i sits i rows from the centre, shifted by the drag; mOffset 20 moves every row
            // 20 px down.
            float y = centerY + i * itemH + mOffset;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size to the baseline roughly centres the digits
            // vertically on y.
            canvas.drawText(mAdapter.getItem(index), centerX, y + TEXT_SIZE / 3f, mPaint);
        }
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemH / 2f, getWidth(), centerY - itemH / 2f, mPaint);
        canvas.drawLine(0, centerY + itemH / 2f, getWidth(), centerY + itemH / 2f, mPaint);
        if (mLabel != null) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(TEXT_SIZE * 0.7f);
            // The label is drawn at the centre row without mOffset, so it stays put while the
            // numbers roll.
            canvas.drawText(mLabel, centerX + mPaint.measureText("0000") * 0.75f, centerY + TEXT_SIZE / 3f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0 || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling still runs the end listener, because Animator.cancel calls
                // onAnimationEnd. That zeroes mOffset and reports the end of the previous scroll
                // before this touch starts.
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Started is reported on the first move only, so a plain tap reports nothing.
                if (!mScrolling) {
                    mScrolling = true;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                scrollBy(event.getY() - mLastY);
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without movement also settles, animating 0 to 0, and reports nothing
                // because mScrolling is false.
                settle();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the wheel by dy pixels; each half item passed makes the next item current.
     */
    private void scrollBy(float dy) {
        int itemH = itemHeight();
        // Example with 72 px rows: an offset of 30 plus dy 20 is 50, over 36. The offset becomes
        // -22 and the previous item turns current, as the rows have moved down one place.
        mOffset += dy;
        while (mOffset > itemH / 2f) {
            // At the first item of a non-cyclic wheel, the shift stops at half a row and the index
            // stays; the second loop does the same at the last item.
            if (!mCyclic && mCurrent == 0) {
                mOffset = Math.min(mOffset, itemH / 2f);
                break;
            }
            mOffset -= itemH;
            // Each step goes through setCurrentItem, so changing listeners fire once per item
            // passed, and cyclic wrap-around happens there.
            setCurrentItem(mCurrent - 1);
        }
        while (mOffset < -itemH / 2f) {
            if (!mCyclic && mCurrent == count() - 1) {
                mOffset = Math.max(mOffset, -itemH / 2f);
                break;
            }
            mOffset += itemH;
            setCurrentItem(mCurrent + 1);
        }
        invalidate();
    }

    private void settle() {
        // Animates from the current shift to 0 in 150 ms. mCurrent is already the nearest item,
        // since scrollBy never leaves the shift past half a row.
        mSettle = ValueAnimator.ofFloat(mOffset, 0f).setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Set to exactly 0 because this also runs on cancel, when the last update may not
                // have reached 0.
                mOffset = 0;
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(WheelView.this);
                    }
                }
            }
        });
        mSettle.start();
    }
}
