package com.selvono.corweengine.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The light-app engine's entry: opens a light app (a folder with config.xml and its pages) or a page
 * by its URL in the engine's screen, where the plugins answer the page.
 */
public class CorWeEngine {
    private static final CorWeEngine sInstance = new CorWeEngine();

    private boolean mIsCustom;
    private boolean mWidgetSdk;

    public static CorWeEngine getInstance() {
        return sInstance;
    }

    /** The app in the folder (config.xml), at its start page. */
    public void startCustomWidget(Activity activity, Bundle bundle, String widgetPath) {
        startCustomWidget(activity, bundle, widgetPath, null);
    }

    /** The app in the folder at the page ("/page.html" below the folder, or a URL). */
    public void startCustomWidget(Activity activity, Bundle bundle, String widgetPath, String page) {
        Intent intent = new Intent(activity, EBrowserActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EBrowserActivity.EXTRA_WIDGET_PATH, widgetPath);
        intent.putExtra(EBrowserActivity.EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    /** A page by its URL, with the plugins. */
    public void start(Activity activity, String url, Bundle bundle) {
        startCustomWidget(activity, bundle, null, url);
    }

    /** An app that the host starts itself (not from the engine's own list). */
    public void setmIsCustom(boolean isCustom) {
        mIsCustom = isCustom;
    }

    /** The engine runs inside the host app as its SDK. */
    public void setWidgetSdk(boolean widgetSdk) {
        mWidgetSdk = widgetSdk;
    }
}
