package com.solsavan;

/**
 * Constants shared by the modules.
 */
public class PubConstant {
    /** The app's key at the server (ConfigUtil.getAppKey() answers the same). */
    public static final String APP_KEY = "corapp01";
}
