/*
 * Draws a square 3x3 grid of dots and turns a stroke across them into a digit string. onTouchEvent
 * saves the latest touch point and appends each dot the finger comes within a third of a cell of,
 * in the order they are reached. onDraw reads the same chosen list and touch point to fill the
 * chosen dots and to draw lines between them and on to the finger. On lift the indices become the
 * digits 1-9 for the listener, and the list is cleared so that the next stroke starts empty.
 */
package com.selvono.xsimple.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: 3x3 个圆点, 手指依次划过的点(1-9)连成密码, 抬起时交给监听者
 */
public class GestureLockViewGroup extends RelativeLayout {
    /**
     * Dots per side; the indices 0..8 run row by row, so index = row * COUNT + column.
     */
    private static final int COUNT = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot indices in the order they were reached; the contains() check keeps each dot to at most
     * one entry per stroke.
     */
    private final List<Integer> mChosen = new ArrayList<>();
    private OnGestureLockViewListener mListener;
    /**
     * Last touch position, kept so that onDraw can run the trailing line out to the finger.
     */
    private float mTouchX;
    private float mTouchY;

    public interface OnGestureLockViewListener {
        void result(String pattern);
    }

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this call the dots would not be drawn.
        setWillNotDraw(false);
    }

    public void setOnGestureLockViewListener(OnGestureLockViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Forces a square at the offered width, e.g. a width of 300 gives a 300x300 view with
        // 100px cells.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    private float cell() {
        return getWidth() / (float) COUNT;
    }

    private float centerX(int point) {
        // The column is point % COUNT and the row is point / COUNT; for point 5 with 100px cells
        // the centre is (250, 150).
        return (point % COUNT + 0.5f) * cell();
    }

    private float centerY(int point) {
        return (point / COUNT + 0.5f) * cell();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here, so the down point falls through to the hit test and a
                // stroke can begin on a dot.
                mChosen.clear();
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < COUNT * COUNT; i++) {
                    // The hit radius is a third of a cell, about 33px for 100px cells, which is
                    // too small for two dots to be in reach at once.
                    if (!mChosen.contains(i) && Math.hypot(mTouchX - centerX(i), mTouchY - centerY(i)) < cell() / 3) {
                        mChosen.add(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mChosen.isEmpty() && mListener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int i : mChosen) {
                        // Indices shift up to 1..9, so the diagonal path 0, 4, 8 gives "159".
                        pattern.append(i + 1);
                    }
                    mListener.result(pattern.toString());
                }
                mChosen.clear();
                break;
            // Other actions, such as a cancel, drop the stroke without reporting it.
            default:
                mChosen.clear();
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dot radius is a quarter of a cell and the stroke width a sixth of that, e.g. 25px
        // and about 4px for 100px cells.
        float radius = cell() / 4;
        mPaint.setStrokeWidth(radius / 6);
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean chosen = mChosen.contains(i);
            mPaint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setColor(chosen ? Color.parseColor("#4A90E2") : Color.parseColor("#B0B0B0"));
            canvas.drawCircle(centerX(i), centerY(i), radius, mPaint);
        }
        mPaint.setColor(Color.parseColor("#4A90E2"));
        // Line i joins chosen dot i-1 to dot i, and the last line runs from the final dot to the
        // finger; once the list is cleared on lift, no line is drawn.
        for (int i = 1; i <= mChosen.size(); i++) {
            int from = mChosen.get(i - 1);
            if (i < mChosen.size()) {
                canvas.drawLine(centerX(from), centerY(from), centerX(mChosen.get(i)), centerY(mChosen.get(i)), mPaint);
            } else {
                canvas.drawLine(centerX(from), centerY(from), mTouchX, mTouchY, mPaint);
            }
        }
    }
}
