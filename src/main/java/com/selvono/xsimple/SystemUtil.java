package com.selvono.xsimple;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import java.util.Locale;

import cor.com.module.util.StatusBarUtil;

/**
 * Status bar and system language helpers.
 */
public class SystemUtil {

    /** A transparent status bar over the content (the screens draw their own title bars). */
    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtil.setTranslucentStatus(activity);
    }

    /** dark: the status bar's icons and text are drawn dark, for a light title bar. */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Whether the system's (not the app's) language is Chinese; the app's own locale may have
     * been changed in settings.
     */
    public static boolean IsSystemLanguage(Context context) {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        return locale != null && Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}
