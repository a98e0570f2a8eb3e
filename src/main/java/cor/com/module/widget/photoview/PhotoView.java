/*
 * Passes picture and size changes on to a PhotoViewAttacher, which owns the image matrix and the
 * touch handling, and forwards the tap listener to it.
 */
package cor.com.module.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that zooms and pans (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
    private PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        super(context);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // mAttacher is still null while the ImageView constructor runs, so any call made from
        // there skips the refit.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting here also drops any zoom and pan when the size changes.
        mAttacher.update();
    }

    /**
     * Releases the picture and the gesture handling when the page is dropped.
     */
    public void release() {
        mAttacher.cleanup();
        setImageDrawable(null);
    }
}
