/*
 * Public String settings with no methods: a password, device and OS descriptors, an app key and
 * version, and base URLs and hosts for services, file transfer and an MQTT server. All of them
 * start as null.
 */
package com.solsavan.engine;

public class EngineParameter {
    public String pwd;
    public String imei;
    public String fileTransBaseUrl;
    public String mxmServiceBaseUrl;
    public String imServiceBaseUrl;

    public String appKey;
    public String appVersion;
    public String userName;
    public String uploadFileServerHost;
    public String downloadFileServerHost;
    public String mqttServer;

    public String os;
    public String osVersion;
    public String versionType;

    public String userAgent;
    public String device;
    public String gwAgent;
}
