/*
 * Holds one entry of "my files" (sha, local path, name, size and time), all fixed at construction.
 * MyFileFragment counts two entries as the same file when sha and local path both match, and
 * prints the time only when it is above zero.
 */
package com.lanlatec.im.activity.fragment.myfile.model;

/** A file of "my files": on the file service (sha) and/or on this device (localPath). */
public class MyFileItem {

    private final String sha;
    private final String localPath;
    private final String name;
    private final long size;
    private final long time;

    public MyFileItem(String sha, String localPath, String name, long size, long time) {
        this.sha = sha;
        this.localPath = localPath;
        this.name = name;
        this.size = size;
        this.time = time;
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

    public long getTime() {
        return time;
    }
}
