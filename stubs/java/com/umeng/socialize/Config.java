// Stand-in for the Umeng share service (com.umeng.socialize, not served by any registry): a share is handed to
// the platform's app as an Android ACTION_SEND intent; nothing of the SDK is rebuilt.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
