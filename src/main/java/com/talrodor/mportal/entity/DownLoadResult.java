/*
 * Mutable record of a download's state, holding the request code, current progress, total size and
 * an optional save path. The three-argument constructor leaves savePath null, which suits progress
 * reports made before the file is saved. The four-argument constructor also carries the saved
 * file's location. Progress is an int while totalSize is a long, so a size beyond int range does
 * not overflow.
 */
package com.talrodor.mportal.entity;

public class DownLoadResult {
    private int reqCode;//请求吗
    private int progress;//当前完成进度
    private long totalSize;//总进度
    private String savePath;//下载成功之后的保存路径//可选参数

    public DownLoadResult(int reqCode, int progress, long totalSize ){
        this.reqCode = reqCode;
        this.progress = progress;
        this.totalSize = totalSize;
    }

    public DownLoadResult(int reqCode, int progress, long totalSize , String savePath){
        this.reqCode = reqCode;
        this.progress = progress;
        this.totalSize = totalSize;
        this.savePath = savePath;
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

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
