package com.lanlatec.im.utils;

import android.content.Context;

import com.lanlatec.im.activity.IMImageViewPagerActivity;
import com.solsavan.media.MediaResource;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

/**
 * The IM's folders (videos, pictures, QR codes, received favourites) under the app's storage (the
 * module's FilePathUtils), and the file helpers that the IM screens call.
 */
public class FilePathUtils {

    private static FilePathUtils sInstance;

    public static synchronized FilePathUtils getIntance(Context context) {
        if (sInstance == null) {
            sInstance = new FilePathUtils();
        }
        return sInstance;
    }

    public String getDefaultVideoFilePath() {
        return mkdirsSubFile("/video");
    }

    public String getDefaultPicturePath() {
        return mkdirsSubFile("/picture");
    }

    public String getDefaultQrCordPath() {
        return mkdirsSubFile("/qrcode");
    }

    public String getCollectionRecvFilePath() {
        return mkdirsSubFile("/collectionRecvFile");
    }

    /** The folder sub (made when missing) under the app's storage. */
    public static String mkdirsSubFile(String sub) {
        return cor.com.module.util.FilePathUtils.getSDIntance().mkdirsSubFile(sub);
    }

    /** A file name from the seed's hash and the current time, with the extension ext (".png"). */
    public static String getFileName(String seed, String ext) {
        return System.currentTimeMillis() + "_" + Integer.toHexString(seed.hashCode()) + ext;
    }

    public static String formatFileLen(long len) {
        return cor.com.module.util.FilePathUtils.formatFileLen(len);
    }

    public static void openFile(Context context, File file) {
        cor.com.module.util.FilePathUtils.openFile(context, file);
    }

    /** Shows the picture (its URL) in the image viewer. */
    public static void openImage(Context context, String url) {
        MediaResource resource = new MediaResource();
        resource.setNetPath(url);
        IMImageViewPagerActivity.startMe(context, Collections.singletonList(resource), false, 0, null);
    }

    public static int getFileIcon(String name) {
        String ext = name == null || !name.contains(".") ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.matches("png|jpe?g|gif|bmp")) {
            return com.lanlatec.im.R.drawable.ic_file_img;
        } else if (ext.matches("mp4|3gp|avi|mov")) {
            return com.lanlatec.im.R.drawable.ic_file_video;
        }
        return com.lanlatec.im.R.drawable.ic_file_other;
    }
}
