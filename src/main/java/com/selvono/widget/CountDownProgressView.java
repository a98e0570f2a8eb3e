/*
 * A TextView that draws a ring behind its text and fills it clockwise from the top as mProgress
 * rises. start posts mStep, which raises the progress by one, redraws, tells the listener, and
 * reposts itself every 30 ms until it reaches 100. A full run therefore takes about 3 seconds.
 */
package com.selvono.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 广告页右上角的圆形进度: start() 后进度从 1 走到 100(约 3 秒), 每一步告诉监听者
 */
public class CountDownProgressView extends TextView {
    private static final long STEP_MILLIS = 30;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ProgressType mProgressType = ProgressType.COUNT;
    private OnProgressListener mProgressListener;
    private int mProgress;

    public enum ProgressType {
        /** 从 0 数到 100 */
        COUNT
    }

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressType(ProgressType progressType) {
        mProgressType = progressType;
    }

    public void setProgressListener(OnProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    public void start() {
        // Removing any pending step first means a second start restarts from 0 instead of running
        // two chains at double speed.
        removeCallbacks(mStep);
        mProgress = 0;
        postDelayed(mStep, STEP_MILLIS);
    }

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            mProgress++;
            invalidate();
            if (mProgressListener != null) {
                mProgressListener.onProgress(mProgress);
            }
            // The chain ends at 100, so the listener's last call is onProgress(100).
            if (mProgress < 100) {
                postDelayed(this, STEP_MILLIS);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Stops the chain so that no more steps run for a detached view.
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a view 64 pixels wide, the stroke is 4 pixels and the rect runs from 4 to 60. At
        // progress 25 the blue arc sweeps 90 degrees starting at -90, the top.
        float stroke = getWidth() / 16f;
        mPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(Color.parseColor("#80000000"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#4A90E2"));
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
        // The text is drawn last, over the ring.
        super.onDraw(canvas);
    }
}
