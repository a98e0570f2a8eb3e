package com.selvono.xsimple.qrcode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches the text of a recognised QR code. The app's own codes are JSON objects whose
 * "method" names the handler that a part registered (e.g. "login" for signing in on a PC); the
 * handler gets the whole object. A web address opens in the browser; other text is shown.
 */
public class QRCodeHandleUtil {

    public static final String KEY_METHOD = "method";

    private static final QRCodeHandleUtil sInstance = new QRCodeHandleUtil();
    private final Map<String, BaseQrCodeHandle> handles = new HashMap<>();

    public static QRCodeHandleUtil getInstance() {
        return sInstance;
    }

    public synchronized void regsiterMethod(String method, BaseQrCodeHandle handle) {
        handles.put(method, handle);
    }

    public void decodeQRCode(String text, Context context) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String content = text.trim();
        if (content.startsWith("{")) {
            try {
                JSONObject data = new JSONObject(content);
                BaseQrCodeHandle handle;
                synchronized (this) {
                    handle = handles.get(data.optString(KEY_METHOD));
                }
                if (handle != null) {
                    handle.handle(context, data);
                    return;
                }
            } catch (JSONException e) {
                // not one of the app's codes: shown as text below
            }
        }
        if (content.startsWith("http://") || content.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(content));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    }
}
