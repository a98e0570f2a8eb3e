/*
 * Takes what another app sends with ACTION_SEND, turns it into send items, and keeps them in the
 * static sPending until share consumes them. A shared stream is copied into this app's cache (a
 * file: URI is used by its path) and becomes an image or file item according to its MIME type.
 * Otherwise, a non-empty text becomes a text item. When a user id is known, the target picker
 * opens at once; otherwise the app's launch screen starts. The activity shows nothing and finishes
 * within onCreate.
 */
package com.lanlatec.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cor.router.RouterCallback;
import com.lanlatec.im.engine.IMEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Receives what another app shares (ACTION_SEND: a text, or a picture or file): it waits as the
 * pending share. A logged-in user picks its targets at once; else the app starts, and the home
 * screen asks for the pending share after login (share).
 */
public class IMShareInActivity extends Activity {

    private static ArrayList<IMEngine.SendMsgItem> sPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<IMEngine.SendMsgItem> items = items(getIntent());
        if (!items.isEmpty()) {
            // A new share replaces an earlier one that was never picked up.
            sPending = items;
            if (IMEngine.getInstance(this).getMyId() != null) {
                share(this, null);
            } else {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        }
        finish();
    }

    /** Sends the pending share to the targets that the user picks; code 1 when nothing waits. */
    public static void share(Context context, RouterCallback callback) {
        ArrayList<IMEngine.SendMsgItem> items = sPending;
        // The pending items are taken and cleared before use, so each share is handed on at most
        // once.
        sPending = null;
        if (items == null) {
            if (callback != null) {
                callback.callback(new RouterCallback.Result(1, "", ""));
            }
            return;
        }
        IMSelectObjectActivity.startMeForTrans(context, items, callback);
    }

    private ArrayList<IMEngine.SendMsgItem> items(Intent intent) {
        ArrayList<IMEngine.SendMsgItem> items = new ArrayList<>();
        if (!Intent.ACTION_SEND.equals(intent.getAction())) {
            return items;
        }
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (stream != null) {
            String path = copy(stream);
            if (path != null) {
                String type = intent.getType();
                // A missing MIME type makes the item a file rather than an image.
                items.add(new IMEngine.SendMsgItem(type != null && type.startsWith("image/") ? "IM_img" : "IM_file", path));
            }
        } else if (!TextUtils.isEmpty(text)) {
            items.add(new IMEngine.SendMsgItem("IM_txt", text));
        }
        return items;
    }

    /** The shared file as a file of this app (a file: path as it is). */
    private String copy(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            try {
                String own = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
                // A file: path inside this app's own data directory is refused with null.
                // Canonical paths resolve ".." segments and links before the prefix comparison.
                return path == null || new File(path).getCanonicalPath().startsWith(own) ? null : path;
            } catch (IOException e) {
                return null;
            }
        }
        ProviderInfo own = getPackageManager().resolveContentProvider(String.valueOf(uri.getAuthority()), 0);
        // A content URI served by this app's own provider is refused as well.
        if (own != null && getPackageName().equals(own.packageName)) {
            return null;
        }
        // Only the file name of the last segment is kept. The time prefix keeps copies of the same
        // name apart, as in a millisecond count followed by "_a.jpg".
        String name = uri.getLastPathSegment() == null ? "share" : new File(uri.getLastPathSegment()).getName();
        File file = new File(new File(getCacheDir(), "share"), System.currentTimeMillis() + "_" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns 0 or -1.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            // A failed open, read or write yields null, and the share then adds no item.
            return null;
        }
    }
}
