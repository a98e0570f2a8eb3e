/*
 * Mutable pair of a request code and an int progress value for an upload, set by the constructor
 * and changeable through setters.
 */
package com.talrodor.mportal.entity;

public class UpLoadResult {
    private int reqCode;//请求码
    private int progress;//当前完成进度

    public UpLoadResult(int reqCode, int progress) {
        this.reqCode = reqCode;
        this.progress = progress;
    }

    public int getReqCode() {
        return reqCode;
    }

    public void setReqCode(int reqCode) {
        this.reqCode = reqCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
