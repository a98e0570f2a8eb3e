package com.solsavan.networkutil;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

/**
 * The app's own updates: downloads an APK with a notification and opens the installer, and remembers
 * a forced update that the version check found (the app is closed at start until that version is
 * installed).
 */
public class UpdateManager {
    private static final String PREFS = "update_manager";
    private static final String KEY_FORCED = "forced_version";

    private static UpdateManager sInstance;

    private Context mContext;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Compares dotted versions by their numbers ("1.10" is newer than "1.9"). */
    public static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Remembers the version that must be installed, or forgets it (null). */
    public void setForcedVersion(Context context, String version) {
        mContext = context.getApplicationContext();
        prefs().edit().putString(KEY_FORCED, version).apply();
    }

    /** Whether a forced update newer than this app is pending. */
    public boolean isForcedUpgrade() {
        if (mContext == null) {
            return false;
        }
        String forced = prefs().getString(KEY_FORCED, null);
        return forced != null && compareVersion(forced, getVersionName(mContext)) > 0;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Downloads url as fileName into the public downloads, shown in the notifications; the installer
     * opens when it is done.
     */
    public boolean startNotiUpdateTask(Context context, String url, String fileName) {
        try {
            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            final long id = manager.enqueue(request);
            final Context app = context.getApplicationContext();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                        return;
                    }
                    app.unregisterReceiver(this);
                    Uri apk = manager.getUriForDownloadedFile(id);
                    if (apk != null) {
                        app.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(apk, "application/vnd.android.package-archive")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
