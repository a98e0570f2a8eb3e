package com.selvono.corweengine.ide.command;

import java.util.List;

/**
 * A command of the IDE (JSON): "connected" {port of its file server}, "requestSync" {appid},
 * "syncList" {appid, files: paths below the app's folder}.
 */
public class ReceiveCommand {
    private String cmd;
    private String appid;
    private int port;
    private List<String> files;

    public String getCmd() {
        return cmd;
    }

    public String getAppid() {
        return appid;
    }

    public int getPort() {
        return port;
    }

    public List<String> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return "ReceiveCommand{cmd=" + cmd + ", appid=" + appid + ", port=" + port + ", files=" + files + "}";
    }
}
