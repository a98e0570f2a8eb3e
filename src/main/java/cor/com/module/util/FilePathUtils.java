package cor.com.module.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cor.com.module.CoracleSdk;

/**
 * The app's folders on the external storage (one folder named after the package), and file helpers.
 */
public class FilePathUtils {
    private static FilePathUtils sInstance;
    private final String mPackage;

    private FilePathUtils(Context context) {
        mPackage = context.getPackageName();
    }

    /** The app's folder on the external storage, as the storage is now. */
    private File base() {
        return new File(Environment.getExternalStorageDirectory(), mPackage);
    }

    public static synchronized FilePathUtils getSDIntance() {
        if (sInstance == null) {
            sInstance = new FilePathUtils(CoracleSdk.getSelvonoSdk().getContext());
        }
        return sInstance;
    }

    public String getBasePath() {
        File base = base();
        base.mkdirs();
        return base.getPath();
    }

    /**
     * Creates the sub folder (e.g. "/skin") under the base folder and returns its path.
     */
    public String mkdirsSubFile(String sub) {
        File dir = new File(base(), sub);
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * The folder that downloaded web apps are unpacked into.
     */
    public static String getDefaultUnzipFile() {
        return getSDIntance().mkdirsSubFile("/unzip");
    }

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the file in an app that views its type (taken from the extension).
     */
    public static void openFile(Context context, File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(context, file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no app opens " + file, e);
        }
    }

    /**
     * A size in bytes as B, KB, MB or GB, e.g. 1536 gives "1.50KB".
     */
    public static String formatFileLen(long len) {
        if (len < 1024) return len + "B";
        if (len < 1024L * 1024) return String.format(Locale.US, "%.2fKB", len / 1024.0);
        if (len < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", len / (1024.0 * 1024));
        return String.format(Locale.US, "%.2fGB", len / (1024.0 * 1024 * 1024));
    }

    /**
     * Unpacks the zip into the folder; false when any entry fails.
     */
    public static boolean unZipResourcePackage(File zip, String dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : java.util.Collections.list(zipFile.entries())) {
                File out = new File(dir, entry.getName());
                String root = new File(dir).getCanonicalPath() + File.separator;
                if (!(out.getCanonicalPath() + File.separator).startsWith(root)) {
                    throw new IOException("entry outside folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("unzip " + zip, e);
            return false;
        }
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
