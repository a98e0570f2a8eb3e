// Stand-in for the Umeng share service (com.umeng.socialize, not served by any registry): a share is handed to
// the platform's app as an Android ACTION_SEND intent; nothing of the SDK is rebuilt.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
