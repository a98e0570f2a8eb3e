/*
 * Parcelable carrier for a file to send: its sha, local path, name and size. The fields are
 * written in one order and read back in the same order, so instances can pass between screens in
 * an Intent or Bundle.
 */
package com.lanlatec.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file chosen to send in a chat: one already on the file service (its sha, name and size) or one
 * on this device (its local path).
 */
public class IMSendFileEntity implements Parcelable {

    private String sha;
    private String localPath;
    private String name;
    private long size;

    public IMSendFileEntity(String sha, String localPath, String name, long size) {
        this.sha = sha;
        this.localPath = localPath;
        this.name = name;
        this.size = size;
    }

    protected IMSendFileEntity(Parcel in) {
        // Java evaluates arguments left to right, so the reads run in writeToParcel's order: sha,
        // localPath, name, size. Reordering either side mixes up the fields.
        this(in.readString(), in.readString(), in.readString(), in.readLong());
    }

    public String getSha() {
        return sha;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sha);
        dest.writeString(localPath);
        dest.writeString(name);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are set.
        return 0;
    }

    /**
     * Android's Parcelable mechanism finds this static field to rebuild instances.
     */
    public static final Creator<IMSendFileEntity> CREATOR = new Creator<IMSendFileEntity>() {
        @Override
        public IMSendFileEntity createFromParcel(Parcel in) {
            return new IMSendFileEntity(in);
        }

        @Override
        public IMSendFileEntity[] newArray(int size) {
            return new IMSendFileEntity[size];
        }
    };
}
