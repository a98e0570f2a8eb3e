package com.lanlatec.im.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses a picture before it is sent: its longer side down to 1280 px at most, as a JPEG of
 * quality 60 in the cache folder (a GIF, or a picture that can't be read, stays as it is).
 */
public class Luban {

    private static final int MAX_SIDE = 1280;

    private final Context mContext;

    private Luban(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    /** The compressed copy of the file (synchronous), or the file itself. */
    public File thirdCompress(File file) {
        if (file.getName().toLowerCase().endsWith(".gif")) {
            return file;
        }
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(file.getPath(), MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            return file;
        }
        float scale = Math.min(1f, MAX_SIDE * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dir = new File(mContext.getCacheDir(), "luban");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            return out;
        } catch (IOException e) {
            return file;
        }
    }
}
