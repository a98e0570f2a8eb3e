// Replacement of the photo-edit library's FileUtils (photosdk, a source-only library that no registry
// serves): scaling a picture and writing it to a file.
package photosdk.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /** The bitmap scaled to width x height; the given one is recycled when a new one is made. */
    public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }

    /** Writes the bitmap as a JPEG of that quality (0-100), making the folders; false when it fails. */
    public static boolean writeImage(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
