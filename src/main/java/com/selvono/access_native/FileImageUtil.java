/*
 * Provides one lazily created shared instance whose getDefaultPicturePath returns the "/image"
 * subfolder path produced by FilePathUtils.mkdirsSubFile.
 */
package com.selvono.access_native;

import android.content.Context;

import cor.com.module.util.FilePathUtils;

/**
 * 拍照图片的保存目录
 */
public class FileImageUtil {

    private static FileImageUtil instance;

    public static FileImageUtil getIntance(Context context) {
        if (instance == null) {
            instance = new FileImageUtil();
        }
        return instance;
    }

    public String getDefaultPicturePath() {
        return FilePathUtils.getSDIntance().mkdirsSubFile("/image");
    }
}
