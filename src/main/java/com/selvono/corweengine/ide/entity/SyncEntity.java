package com.selvono.corweengine.ide.entity;

import java.io.File;

/** A file of the app that the IDE sends: its path in the app and where it is saved. */
public class SyncEntity {
    private final String mPath;
    private final File mOutFile;

    public SyncEntity(String path, File outFile) {
        mPath = path;
        mOutFile = outFile;
    }

    public String getPath() {
        return mPath;
    }

    public File getOutFile() {
        return mOutFile;
    }

    @Override
    public String toString() {
        return mPath;
    }
}
