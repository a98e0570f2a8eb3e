/*
 * Shows one drawable that the user can pinch to zoom, double-tap to toggle zoom and drag while
 * zoomed. The drawn matrix is made of two parts. mBaseMatrix fits the picture into the view and is
 * rebuilt whenever the drawable or the view size changes. mZoomMatrix carries the user's scale and
 * pan on top of it. Each gesture changes mZoomMatrix and then calls apply(), which combines the
 * two, clamps the picture so no gap opens at an edge and hands the result to the view.
 */
package com.selvono.xsimple.largeimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A full-screen picture that can be zoomed (pinch, or a double tap between fitted and 2.5x) and
 * moved while zoomed. A single tap is a click and a long press a long click, as on any view.
 */
@SuppressLint("AppCompatCustomView")
public class LargeImageView extends ImageView {

    /**
     * Upper bound used in zoomBy. The lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 5f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    /**
     * Result built by apply() and set as the view's image matrix.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public LargeImageView(Context context) {
        super(context);
        // The MATRIX scale type is needed so the view draws through setImageMatrix rather than its
        // own scaling.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the change since the previous event, so zoomBy multiplies it onto
                // the current zoom. For example, zoom 2 with a factor of 1.1 becomes 2.2.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 allows for float error after zooming back down to the
                // minimum.
                if (getZoom() > 1.01f) {
                    // The reset drops both scale and pan, which returns the view to the fitted
                    // picture.
                    mZoomMatrix.reset();
                    apply();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At fitted size the scroll is not consumed, so drags are left to the parent.
                if (getZoom() <= 1.01f) {
                    return false;
                }
                // dx and dy are positive when the finger moves left or up, so they are negated to
                // move the picture with the finger.
                mZoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture always starts unzoomed.
        mZoomMatrix.reset();
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The base matrix depends on the view size, so it is rebuilt here. Before the first
        // layout, width and height are 0 and fit() does nothing.
        fit();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // while zoomed in, the pager must not take the moves away
        if (getParent() != null) {
            // Blocks interception while zoomed or during multi-touch so drags pan the picture. At
            // fitted size, a one-finger drag can still go to the parent.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
        }
        // Returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    /** The picture fitted and centred in the view. */
    private void fit() {
        Drawable d = getDrawable();
        // Waits until there is a drawable of known size and a view that has been laid out. Without
        // both, the fit rectangle would be empty.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly to the largest size that fits and centres the result. For
        // example, a 2000x1000 picture in a 1000x1000 view becomes 1000x500 with a 250 margin at
        // the top.
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    private float getZoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        // Only uniform scales and translations go into mZoomMatrix, so its x scale is the zoom
        // level.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float x, float y) {
        float zoom = getZoom();
        // Clamps the target to the range 1 to MAX_SCALE and scales by its ratio to the current
        // zoom. For example, zoom 4 with a factor of 2 gives a target of 5, which is a step of
        // 1.25 around the focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        mZoomMatrix.postScale(target / zoom, target / zoom, x, y);
        apply();
    }

    /** Keeps the zoomed picture over the view (centred where it is smaller) and shows it. */
    private void apply() {
        Drawable d = getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mZoomMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            // On each axis, a picture no larger than the view is centred; otherwise, a gap at
            // either edge is closed. For example, with a view 1000 wide and a picture spanning 100
            // to 1600, dx is -100.
            float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < getWidth() ? getWidth() - rect.right : 0;
            float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < getHeight() ? getHeight() - rect.bottom : 0;
            // The correction also goes into mZoomMatrix, so the next gesture starts from the
            // clamped position.
            mZoomMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        // Runs even when there is no drawable.
        setImageMatrix(mDrawMatrix);
    }
}
