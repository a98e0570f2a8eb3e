/*
 * Checks which runtime permissions an activity still lacks and, when some are missing, shows a
 * prompt that can send the user to the app's system settings page. findDeniedPermission only reads
 * the grant state and requests nothing, so the caller decides whether to request the returned
 * permissions or to show the dialog.
 */
package cor.com.module.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cor.com.module.R;
import cor.com.module.views.PromptDialog;

/**
 * Runtime permission checks.
 */
public class PermissionUtil {

    /**
     * Returns the permissions not granted, in the order given. An empty list means all are
     * granted, and an empty array also gives an empty list.
     */
    public static List<String> findDeniedPermission(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * Tells the user that a permission is missing and offers the app's system settings page.
     */
    public static void showMissingPermissionDialog(final Activity activity) {
        new PromptDialog.Builder(activity)
                .setTitle(R.string.base_prompt)
                .setMessage(R.string.base_permission_missing)
                .setNegativeButton(R.string.base_cancel, null)
                .setPositiveButton(R.string.base_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI opens the details page of this app, where the user
                        // can grant permissions by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
