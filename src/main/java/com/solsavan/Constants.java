package com.solsavan;

/**
 * Global flags of the running app.
 */
public class Constants {
    /** The login screen shows "forgot password" (init config's openPrompt). */
    public static boolean isShowForget;
    public static boolean isLogined;
    /** A light-app notice screen is in front. */
    public static boolean isBackground;
    /** The user has bound an Alipay account for red packets. */
    public static boolean isAuthCode;
    public static boolean isOpenVoice = true;
    public static boolean isOpenVibrate = true;
}
