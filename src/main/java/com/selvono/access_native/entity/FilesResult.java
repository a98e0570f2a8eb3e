/*
 * Carries a chosen or recorded file's path, base64 content and duration as a Parcelable, so it can
 * travel inside an Intent or Bundle.
 */
package com.selvono.access_native.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择或录制的文件：路径、base64 内容、时长
 */
public class FilesResult implements Parcelable {

    private String path;
    private String base64;
    private String duration;

    public FilesResult(String path, String base64, String duration) {
        this.path = path;
        this.base64 = base64;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in the order path, base64, duration, and createFromParcel reads
        // them back in that same order, so both sides must change together.
        dest.writeString(path);
        dest.writeString(base64);
        dest.writeString(duration);
    }

    public static final Creator<FilesResult> CREATOR = new Creator<FilesResult>() {
        @Override
        public FilesResult createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill path, base64 and
            // duration in the order they were written.
            return new FilesResult(in.readString(), in.readString(), in.readString());
        }

        @Override
        public FilesResult[] newArray(int size) {
            return new FilesResult[size];
        }
    };
}
