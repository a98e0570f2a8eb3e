package com.solsavan;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's configuration: the settings in res/values/config_engine.xml (the server addresses
 * point at this machine), read once by init(); the servers' setters point the app at other
 * servers (a test's, on a free port).
 */
public class ConfigUtil {

    private static String sMxmHost;
    private static String sProtalHost;
    private static String sMqttServer;
    private static String sScanHost;
    private static String sBackgroundColor;
    private static String sForegroundColor;
    private static boolean sShowMeFragment;
    private static String[] sTabContent;

    public static void init(Context context) {
        Resources res = context.getResources();
        sMxmHost = res.getString(R.string.config_mxm_host);
        sProtalHost = res.getString(R.string.config_portal_host);
        sMqttServer = res.getString(R.string.config_mqtt_server);
        sScanHost = res.getString(R.string.config_scan_host);
        sBackgroundColor = res.getString(R.string.config_background_color);
        sForegroundColor = res.getString(R.string.config_foreground_color);
        sShowMeFragment = res.getBoolean(R.bool.config_show_me_fragment);
        sTabContent = res.getStringArray(R.array.config_tab_content);
    }

    public static String getAppKey() {
        return PubConstant.APP_KEY;
    }

    /** Base URL of the main API, ending with "/". */
    public static String getMxmHost() {
        return sMxmHost;
    }

    public static void setMxmHost(String mxmHost) {
        sMxmHost = mxmHost;
    }

    /** The portal's host (CRM, equipment and trajectory services), without a trailing "/". */
    public static String getProtalHost() {
        return sProtalHost;
    }

    public static void setProtalHost(String protalHost) {
        sProtalHost = protalHost;
    }

    /** The push broker, tcp://host:port. */
    public static String getMqttServer() {
        return sMqttServer;
    }

    public static void setMqttServer(String mqttServer) {
        sMqttServer = mqttServer;
    }

    /** The business-card scan service, scheme://host:port (it stands for the hosts that VCardUtils names). */
    public static String getScanHost() {
        return sScanHost;
    }

    public static void setScanHost(String scanHost) {
        sScanHost = scanHost;
    }

    public static String getBackgroundColor() {
        return sBackgroundColor;
    }

    public static String getForegroundColor() {
        return sForegroundColor;
    }

    public static boolean isShowMeFragment() {
        return sShowMeFragment;
    }

    /** A tab's title from the configuration, "" when the tab keeps its own. */
    public static String getTabContent(int index) {
        return sTabContent != null && index < sTabContent.length ? sTabContent[index] : "";
    }
}
