// Replacement of the photo-edit library's MosaicUtil (photosdk, a source-only library that no registry
// serves): the mosaic and the blur that the editor's brush paints with, computed from the picture.
package photosdk.mosaic;

import android.graphics.Bitmap;

/** Sources for DrawMosaicView's brush, each the size of the picture it is made from. */
public class MosaicUtil {

    /** What a stroke on DrawMosaicView does: paint the brush source, erase back to the picture, or move items. */
    public enum MosaicType {
        MOSAIC, ERASER, ADDIMG
    }

    /** The picture in square blocks (a 32nd of its shorter side, at least 4 px), each the mean colour of its pixels. */
    public static Bitmap getMosaic(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int block = Math.max(4, Math.min(w, h) / 32);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += block) {
            for (int left = 0; left < w; left += block) {
                int right = Math.min(left + block, w);
                int bottom = Math.min(top + block, h);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int n = (right - left) * (bottom - top);
                int mean = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * w + x] = mean;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The picture blurred: shrunk to an eighth and filtered back up to its size. */
    public static Bitmap getBlur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / 8), Math.max(1, h / 8), true);
        Bitmap blur = Bitmap.createScaledBitmap(small, w, h, true);
        if (small != blur) {
            small.recycle();
        }
        return blur;
    }
}
