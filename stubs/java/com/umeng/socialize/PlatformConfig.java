// Stand-in for the Umeng share service (com.umeng.socialize, not served by any registry): a share is handed to
// the platform's app as an Android ACTION_SEND intent; nothing of the SDK is rebuilt.
package com.umeng.socialize;

/** The platforms' app keys: the stand-in shares through the platforms' apps and needs none. */
public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setQQZone(String id, String key) {
    }
}
