// Replacement of the photo-edit library's TextObject (photosdk, a source-only library that no registry
// serves): a line of text placed on DrawMosaicView.
package photosdk.operate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/** Text drawn in one colour and typeface; commit() renders it after a change. */
public class TextObject extends ImageObject {
    private final String text;
    private final float textSize;
    private int color = Color.WHITE;
    private Typeface typeface = Typeface.DEFAULT;

    public TextObject(String text, float textSize, float centerX, float centerY) {
        super(null, centerX, centerY);
        this.text = text;
        this.textSize = textSize;
        commit();
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** A family name, or null for the default typeface. */
    public void setTypeface(String family) {
        typeface = family == null ? Typeface.DEFAULT : Typeface.create(family, Typeface.NORMAL);
    }

    public void commit() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(typeface);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
    }
}
