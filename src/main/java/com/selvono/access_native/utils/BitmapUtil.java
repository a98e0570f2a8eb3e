package com.selvono.access_native.utils;

import android.graphics.Bitmap;

import cor.com.module.util.ImageUtil;

/**
 * 图片缩略
 */
public class BitmapUtil {

    /**
     * The picture scaled down to fit width x height; null when it is no image.
     */
    public static Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
        return ImageUtil.getImage(path, width, height);
    }
}
