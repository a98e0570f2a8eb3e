/*
 * Each finger stroke is built in mPath and drawn into an off-screen bitmap as the finger moves, so
 * finished strokes keep the paint they were drawn with. onDraw shows that bitmap. mBounds grows
 * around every point drawn, so save can crop to the written area.
 */
package com.talrodor.mportal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 手写板：手指画线（每一笔用当时的颜色和粗细），保存为白底 JPEG
 */
public class LinePathView extends View {
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private boolean mTouched;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size gives a new blank white bitmap and drops anything drawn before; Math.max
        // keeps a zero size from making createBitmap fail.
        mBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // mBounds restarts only on the first touch after a clear, so later strokes widen the same
        // box.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPath.reset();
            mPath.moveTo(x, y);
            if (!mTouched) {
                mBounds.set(x, y, x, y);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            mPath.lineTo(x, y);
            // The stroke is drawn again from its start on every move; since the path only grows,
            // the bitmap ends up holding the complete stroke.
            mCanvas.drawPath(mPath, mPaint);
            mBounds.union(x, y);
            mTouched = true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    public boolean isTouched() {
        return mTouched;
    }

    /**
     * 保存签名；clearBlank 时只留画过的部分，四周各留 blank 像素
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        Bitmap bitmap = mBitmap;
        if (clearBlank) {
            // Example: bounds 40,50 to 200,120 with blank 10 give the crop 30,40 to 210,130,
            // clamped to the bitmap's edges; Math.max(1, …) keeps each side at least one pixel.
            int left = (int) Math.max(0, mBounds.left - blank);
            int top = (int) Math.max(0, mBounds.top - blank);
            int right = (int) Math.min(mBitmap.getWidth(), mBounds.right + blank);
            int bottom = (int) Math.min(mBitmap.getHeight(), mBounds.bottom + blank);
            // Without clearBlank the full bitmap is saved, white background included.
            bitmap = Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /**
     * Width and color apply to strokes drawn from now on; strokes already in the bitmap keep
     * theirs.
     */
    public void setPaintWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    public int getPaintWidth() {
        return (int) mPaint.getStrokeWidth();
    }

    public void setPaintColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * Wipes the bitmap white and resets the touched flag, so the next touch-down restarts the crop
     * bounds.
     */
    public void clear() {
        mPath.reset();
        mTouched = false;
        if (mCanvas != null) {
            mCanvas.drawColor(Color.WHITE);
        }
        invalidate();
    }
}
