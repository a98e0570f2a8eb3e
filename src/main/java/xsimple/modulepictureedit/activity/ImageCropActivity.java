/*
 * Shows the picture fitted inside a custom view and lets the user move a crop frame over it, then
 * saves the chosen region. CropView keeps two rectangles in view pixels: image, where the bitmap
 * is drawn, and frame, which starts equal to image and is kept inside it by the touch clamps.
 * Touch handling edits frame, onDraw shades the area outside it, and crop maps frame back to
 * bitmap pixels by the fit scale. Both buttons share onClick, and only done with a decoded picture
 * saves.
 */
package xsimple.modulepictureedit.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.solsavan.R;

import cor.com.module.ui.activity.BaseActivity;

import photosdk.utils.FileUtils;

/**
 * Crops the picture of the file "camera_path": the frame's corners are dragged, or the frame itself.
 * Done writes the cropped picture over the file and answers result code 222 with the same extra, which
 * the picture editor waits for.
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PATH = "camera_path";
    /**
     * Set only on done; cancel or back leaves the default canceled result.
     */
    private static final int RESULT_CROP = 222;

    private CropView mCropView;
    private String mPath;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_image_crop);
    }

    @Override
    protected void init() {
        mPath = getIntent().getStringExtra(EXTRA_PATH);
        // decodeFile gives null for a missing or undecodable file; CropView then draws nothing,
        // and done only closes the screen.
        mCropView = new CropView(this, BitmapFactory.decodeFile(mPath));
        ((FrameLayout) findViewById(R.id.fl_crop)).addView(mCropView);
        findViewById(R.id.tv_crop_cancel).setOnClickListener(this);
        findViewById(R.id.tv_crop_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a bitmap, both buttons only finish.
        if (v.getId() == R.id.tv_crop_done && mCropView.bitmap != null) {
            // The cropped bitmap replaces the file at the source path, so the caller reads the
            // result from the same path.
            FileUtils.writeImage(mCropView.crop(), mPath, 100);
            setResult(RESULT_CROP, new Intent().putExtra(EXTRA_PATH, mPath));
        }
        finish();
    }

    /** The picture fitted to the view, and the frame (in the view's pixels) over it. */
    static class CropView extends View {
        final Bitmap bitmap;
        final RectF frame = new RectF();
        private final RectF image = new RectF();
        private final Paint paint = new Paint();
        /**
         * Which handle the current drag holds: 0 to 3 a corner, 4 the whole frame, -1 none.
         */
        private int corner = -1;
        /**
         * The previous touch point, the base for the next move's delta.
         */
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (bitmap == null) {
                return;
            }
            // Fits the picture inside the view, keeping its aspect ratio, and centres it. For
            // example, a 2000x1000 bitmap in a 1080x1920 view has scale min(0.54, 1.92) = 0.54, so
            // image is 1080x540 and runs from top 690 to bottom 1230.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // Every size change resets the frame to the whole picture.
            frame.set(image);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) {
                return;
            }
            canvas.drawBitmap(bitmap, null, image, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four strips darken the picture outside the frame: above it, below it, and to its
            // left and right between the frame's top and bottom.
            canvas.drawRect(image.left, image.top, image.right, frame.top, paint);
            canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, paint);
            canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            canvas.drawRect(frame, paint);
        }

        /** A corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) follows the finger that
         * starts near it; inside the frame the whole frame moves. */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // 48 dp in pixels, used both as the grab radius of a corner and as the smallest frame
            // side.
            float min = 48 * getResources().getDisplayMetrics().density;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                corner = -1;
                float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom}, {frame.right, frame.bottom}};
                // When several corners are within reach, as on a small frame, the later one wins.
                for (int i = 0; i < 4; i++) {
                    if (Math.hypot(x - corners[i][0], y - corners[i][1]) < min) {
                        corner = i;
                    }
                }
                if (corner < 0 && frame.contains(x, y)) {
                    corner = 4;
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && corner >= 0) {
                if (corner == 4) {
                    // Clamps the move so the frame stays inside the image: dx lies between
                    // image.left - frame.left, which is at most 0, and image.right - frame.right,
                    // which is at least 0.
                    float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, x - lastX));
                    float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                } else {
                    // The smallest side is 48 dp, or less when the picture is smaller, so the
                    // clamps below can always be met.
                    float size = Math.min(min, Math.min(image.width(), image.height()));
                    // Corners 0 and 2 are the left ones, and corners 0 and 1 are the top ones.
                    if (corner % 2 == 0) {
                        frame.left = Math.max(image.left, Math.min(x, frame.right - size));
                    } else {
                        frame.right = Math.min(image.right, Math.max(x, frame.left + size));
                    }
                    if (corner < 2) {
                        frame.top = Math.max(image.top, Math.min(y, frame.bottom - size));
                    } else {
                        frame.bottom = Math.min(image.bottom, Math.max(y, frame.top + size));
                    }
                }
                invalidate();
            }
            // Stored on every event, including DOWN, so the first move's delta starts from the
            // touch-down point.
            lastX = x;
            lastY = y;
            return true;
        }

        /** The part of the picture inside the frame. */
        Bitmap crop() {
            // Converts view pixels to bitmap pixels, the inverse of the fit scale. With scale
            // 0.54, a frame 100 px right of image.left starts at round(100 × 2000/1080) = 185 in
            // the bitmap.
            float scale = bitmap.getWidth() / image.width();
            int left = Math.max(0, Math.round((frame.left - image.left) * scale));
            int top = Math.max(0, Math.round((frame.top - image.top) * scale));
            // Rounding can push the region one pixel past the bitmap; min keeps it inside, and max
            // keeps at least 1 pixel for createBitmap.
            int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(frame.width() * scale)));
            int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(frame.height() * scale)));
            return Bitmap.createBitmap(bitmap, left, top, width, height);
        }
    }
}
