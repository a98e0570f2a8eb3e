/*
 * Holds one screenshot's saved image path, set by the constructor.
 */
package com.selvono.access_native.entity;

/**
 * 截图结果：图片路径
 */
public class ScreenShotResult {

    private String imgPath;

    public ScreenShotResult(String imgPath) {
        this.imgPath = imgPath;
    }
}
