package com.lanlatec.im.engine.file;

/**
 * A download to start: where the file comes from (netPath, a URL) and where it goes (localPath).
 */
public class DoInitSubPackage {

    private String localPath;
    private String netPath;

    public DoInitSubPackage setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public DoInitSubPackage setNetPath(String netPath) {
        this.netPath = netPath;
        return this;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNetPath() {
        return netPath;
    }
}
