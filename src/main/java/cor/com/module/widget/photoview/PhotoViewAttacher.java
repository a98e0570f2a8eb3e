/*
 * Builds the view's image matrix from two parts: mBaseMatrix fits the drawable into the padded
 * view, and mSuppMatrix holds the user's zoom and pan, with mDrawMatrix as their product. Touch
 * events go to a ScaleGestureDetector and a GestureDetector. Their callbacks post scales and
 * translations onto mSuppMatrix and then call apply, which pushes the picture back against the
 * view edges and hands the product to the ImageView. update resets both parts whenever the picture
 * or size changes. cleanup detaches from the view, after which apply does nothing.
 */
package cor.com.module.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView zoom and pan: the picture starts fitted to the view, pinch zooms (1x to 3x),
 * a double tap toggles 2x, a drag moves a zoomed picture, and a single tap on the picture is
 * reported with its position as fractions of the picture's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {
    private static final float MAX_SCALE = 3f;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestures;
    private final ScaleGestureDetector mScaleGestures;
    private OnPhotoTapListener mTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // The MATRIX scale type makes the ImageView draw with the matrix set in apply instead of
        // its own fit.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        mGestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = displayRect();
                // Fraction example: a picture shown at left 100 with width 400, tapped at x 300,
                // gives (300 - 100) / 400 = 0.5. Taps outside the shown picture are not reported.
                if (mTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    mTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed beyond 1.01x, posting 1 / scale returns to 1x (2.5x posts 0.4); otherwise
                // the picture doubles about the tap point.
                float scale = scale() > 1.01f ? 1f / scale() : 2f;
                mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector gives the distance as previous minus current position, hence the
                // negation so the picture follows the finger; apply then undoes any move that
                // would bare an edge.
                mSuppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
        mScaleGestures = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the factor so the running scale stays within 1..MAX_SCALE. At 2.8x a
                // factor of 1.2 becomes 3 / 2.8 ≈ 1.07, and at 1x a factor of 0.8 becomes 1.
                float factor = Math.max(1f / scale(), Math.min(detector.getScaleFactor(), MAX_SCALE / scale()));
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null || mImageView.getDrawable() == null) {
            // Returning false without a drawable lets the event go on to the view. Otherwise every
            // event is consumed, so the view's own onTouchEvent does not run.
            return false;
        }
        mScaleGestures.onTouchEvent(event);
        mGestures.onTouchEvent(event);
        return true;
    }

    /**
     * Fits the current picture to the view again (a new picture or a new view size).
     */
    public void update() {
        Drawable d = mImageView == null ? null : mImageView.getDrawable();
        int vw = mImageView == null ? 0 : mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView == null ? 0 : mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // Any zoom and pan is dropped. With no picture, no size, or an intrinsic size of 0 or
        // less, the base stays the identity.
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly so the whole picture fits, then centres it: 2000 x 1000 in a
            // 1000 x 1000 area becomes 1000 x 500, starting 250 down.
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /**
     * Lets go of the view and the listener.
     */
    public void cleanup() {
        // Once mImageView is null, apply returns early and onTouch ignores events.
        if (mImageView != null) {
            mImageView.setOnTouchListener(null);
        }
        mImageView = null;
        mTapListener = null;
    }

    private float scale() {
        // Only uniform scales and translations are posted on mSuppMatrix, so its X scale is the
        // zoom factor relative to the fitted size.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // mDrawMatrix serves as scratch space here; apply rebuilds it after its own translation.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDrawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Keeps the picture over the view (centred where it is smaller) and shows it.
     */
    private void apply() {
        if (mImageView == null) {
            return;
        }
        RectF rect = displayRect();
        if (rect != null) {
            float vw = mImageView.getWidth(), vh = mImageView.getHeight();
            // Narrower than the view, the picture is centred: view 1000, left 50, width 800 gives
            // dx = 100 - 50 = 50. Wider, a gap is closed: left 30 gives -30, and a right edge at
            // 900 gives +100; otherwise there is no shift. dy works the same way vertically.
            float dx = rect.width() <= vw ? (vw - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < vw ? vw - rect.right : 0;
            float dy = rect.height() <= vh ? (vh - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < vh ? vh - rect.bottom : 0;
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
