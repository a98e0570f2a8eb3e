// Replacement of the photo-edit library's ImageObject (photosdk, a source-only library that no registry
// serves): a picture placed on DrawMosaicView that the finger moves.
package photosdk.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** A bitmap centred on a point of the view; a selected one is framed. */
public class ImageObject {
    protected Bitmap bitmap;
    protected float centerX;
    protected float centerY;
    boolean selected;

    public ImageObject(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public RectF getBounds() {
        float w = bitmap == null ? 0 : bitmap.getWidth();
        float h = bitmap == null ? 0 : bitmap.getHeight();
        return new RectF(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF bounds = getBounds();
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
        if (selected) {
            Paint frame = new Paint();
            frame.setStyle(Paint.Style.STROKE);
            frame.setColor(Color.WHITE);
            frame.setStrokeWidth(2);
            canvas.drawRect(bounds, frame);
        }
    }
}
