/*
 * Draws a white disc with a green ring that sweeps clockwise from the top while a linear animator
 * moves mProgress from 0 to 1 over MAX_MS. start first calls reset and then runs a new animation,
 * so a second start begins the ring again from empty. reset cancels any running animation and
 * empties the ring. Each animation frame only stores its value and invalidates, so onDraw repaints
 * from mProgress alone.
 */
package com.lanlatec.im.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** The record button: a disc whose ring fills over the 10 s that a video may last, once started. */
public class RecorderProgress extends View {

    private static final long MAX_MS = 10 * 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    private float mProgress;

    public RecorderProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        reset();
        mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(MAX_MS);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width and the oval is inset by it. For example, a 120 px
        // view gives a 10 px ring on an oval from 10 to 110, so the stroke's outer half stays
        // inside the view; the arc starts at -90 degrees, the top, and a progress of 0.5 draws
        // half the ring.
        float stroke = getWidth() / 12f;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawOval(mOval, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#1AAD19"));
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mPaint);
    }
}
