// Stand-in for the Umeng share service (com.umeng.socialize, not served by any registry): a share is handed to
// the platform's app as an Android ACTION_SEND intent; nothing of the SDK is rebuilt.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

/**
 * One share: text, an image or a link (with title, description and thumbnail) sent to the
 * platform's app. The listener hears onStart, then onResult once the app was started, or onError
 * when it could not be.
 */
public class ShareAction {
    private final Activity activity;
    private String text;
    private UMImage image;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getPackageName());
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        if (media != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
            for (String part : new String[]{media.getDescription(), media.getUrl()}) {
                if (!TextUtils.isEmpty(part)) {
                    body.append(body.length() > 0 ? "\n" : "").append(part);
                }
            }
        }
        if (image != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, image.getUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (body.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
