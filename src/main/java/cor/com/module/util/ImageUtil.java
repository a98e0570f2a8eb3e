package cor.com.module.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decoding, scaling, rotating, watermarking and encoding of pictures.
 */
public class ImageUtil {

    /**
     * JPEG at the given quality, as Base64 without line breaks.
     */
    public static String bitmapToString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The picture at path, scaled down to fit width x height with its proportions kept (a size of
     * 0 or less sets no bound); null when the file can't be decoded.
     */
    public static Bitmap getImage(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int srcW = opts.outWidth, srcH = opts.outHeight;
        float scale = 1f;
        if (width > 0) scale = Math.min(scale, (float) width / srcW);
        if (height > 0) scale = Math.min(scale, (float) height / srcH);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (srcW / (opts.inSampleSize * 2) >= srcW * scale && srcH / (opts.inSampleSize * 2) >= srcH * scale) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null || scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(srcW * scale));
        int h = Math.max(1, Math.round(srcH * scale));
        return bitmap.getWidth() == w && bitmap.getHeight() == h ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Writes the bitmap to path as JPEG (PNG when the path ends in .png).
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            LogUtil.e("saveBitmap", e);
            return false;
        }
    }

    /**
     * Turns a camera picture upright as its EXIF orientation says and writes it back in place.
     */
    public static void saveMobileMatrixImage(String path) {
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return;
        }
        if (degrees == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        saveBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), 100, path);
    }

    /**
     * Draws the text as a watermark in the lower right corner of the picture and writes it back.
     */
    public static void saveMobileMatrixImage(Context context, String path, String watermark) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return;
        }
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        paint.setTextSize(Math.max(PhoneUtil.dp2px(context, 14), bitmap.getWidth() / 25f));
        float margin = paint.getTextSize() / 2;
        canvas.drawText(watermark, bitmap.getWidth() - paint.measureText(watermark) - margin, bitmap.getHeight() - margin, paint);
        saveBitmap(bitmap, 100, path);
    }
}
