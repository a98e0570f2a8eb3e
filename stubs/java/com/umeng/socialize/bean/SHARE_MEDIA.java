// Stand-in for the Umeng share service (com.umeng.socialize, not served by any registry): a share is handed to
// the platform's app as an Android ACTION_SEND intent; nothing of the SDK is rebuilt.
package com.umeng.socialize.bean;

/** The share targets, with the package of the app that takes the share. */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm");

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
