/*
 * One picture or video from the media store, holding its file path, its selection state and its
 * duration.
 */
package com.selvono.native_camera.model;

/**
 * 相册里的一张图片或一段视频
 */
public class PhotoModel {

    private String originalPath;
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean isChecked;
    /**
     * 视频时长（毫秒），图片为 0
     */
    private long duration;

    /**
     * Leaves the path null and the duration 0; only the other constructor sets the duration.
     */
    public PhotoModel() {
    }

    public PhotoModel(String originalPath, long duration) {
        this.originalPath = originalPath;
        this.duration = duration;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getDuration() {
        return duration;
    }
}
