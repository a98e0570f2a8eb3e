package com.cor.router;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A component of the app. The manifest names each one under its id:
 * {@code <meta-data android:name="CorComponentHome" android:value="com.selvono.xsimple.Initializer"/>};
 * {@link #createAll} creates each with its no-arg constructor and calls its onCreate.
 */
public abstract class CorComponentBase {

    private static final String PREFIX = "CorComponent";
    private static final Map<String, String> ids = new HashMap<>();

    public abstract void onCreate(Application application);

    /** The id (URI scheme) under which the manifest names the component class. */
    public String getId(Class<?> component) {
        return ids.get(component.getName());
    }

    public static void createAll(Application application) {
        Bundle metaData;
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (metaData == null) return;
        for (String id : metaData.keySet()) {
            if (!id.startsWith(PREFIX)) continue;
            String className = metaData.getString(id);
            ids.put(className, id);
            try {
                ((CorComponentBase) Class.forName(className).newInstance()).onCreate(application);
            } catch (ReflectiveOperationException e) {
                Log.e("CorComponentBase", "component " + id + " not created: " + e);
            }
        }
    }
}
