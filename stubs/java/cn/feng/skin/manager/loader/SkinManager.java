// Replacement of the skin loader library cn.feng.skin (not served by any registry): written from its callers.
package cn.feng.skin.manager.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import cn.feng.skin.manager.listener.ILoaderListener;
import cn.feng.skin.manager.listener.ISkinUpdate;

/**
 * Holds the current skin: a skin package (an APK whose resources carry the same entry names as the
 * app's) and colours that replace app colours by entry name. {@link #getColor} and
 * {@link #getDrawable} answer from the replacements first (following a resource that refers to a
 * replaced one), then from the skin package, then from the app. Each change is announced to the
 * attached screens, which apply it to their views.
 */
public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> replaceColors = new HashMap<>();
    private final Set<ISkinUpdate> observers = Collections.newSetFromMap(new WeakHashMap<ISkinUpdate, Boolean>());
    private Context context;
    private Resources skinResources;
    private String skinPackageName;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Set once by the Application: the app's own resources are the default skin. */
    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public void attach(ISkinUpdate observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /** The colour given here stands for the colour resource(s) with this entry name, until replaced again. */
    public void addReplaceColor(String resEntryName, int color) {
        synchronized (replaceColors) {
            replaceColors.put(resEntryName, color);
        }
        notifySkinUpdate();
    }

    /** Reads the skin package on a background thread; the listener, if any, hears the outcome on the main thread. */
    public void load(final String apkPath, final ILoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = readSkinPackage(apkPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            notifySkinUpdate();
                        }
                        if (listener != null) {
                            if (loaded) {
                                listener.onSuccess();
                            } else {
                                listener.onFailed();
                            }
                        }
                    }
                });
            }
        }, "skin-loader").start();
    }

    /** Drops the skin package; the replaced colours stay. */
    public void restoreDefaultTheme() {
        synchronized (this) {
            skinResources = null;
            skinPackageName = null;
        }
        notifySkinUpdate();
    }

    public int getColor(int resId) {
        Integer replaced = findReplaceColor(resId);
        if (replaced != null) {
            return replaced;
        }
        int skinId = skinId(resId);
        if (skinId != 0) {
            return skinResources.getColor(skinId);
        }
        return ContextCompat.getColor(context, resId);
    }

    public Drawable getDrawable(int resId) {
        Integer replaced = findReplaceColor(resId);
        if (replaced != null) {
            return new ColorDrawable(replaced);
        }
        int skinId = skinId(resId);
        if (skinId != 0) {
            return skinResources.getDrawable(skinId);
        }
        return ContextCompat.getDrawable(context, resId);
    }

    /** For text colours: keeps the states of the app's colour list when nothing replaces it. */
    ColorStateList getColorStateList(int resId) {
        Integer replaced = findReplaceColor(resId);
        if (replaced != null) {
            return ColorStateList.valueOf(replaced);
        }
        int skinId = skinId(resId);
        if (skinId != 0) {
            return skinResources.getColorStateList(skinId);
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    private boolean readSkinPackage(String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            AssetManager assets = AssetManager.class.newInstance();
            Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                return false;
            }
            Resources appResources = context.getResources();
            Resources skin = new Resources(assets, appResources.getDisplayMetrics(), appResources.getConfiguration());
            synchronized (this) {
                skinResources = skin;
                skinPackageName = info.packageName;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The id of the same entry (name and type) in the skin package, or 0. */
    private synchronized int skinId(int resId) {
        if (skinResources == null) {
            return 0;
        }
        Resources appResources = context.getResources();
        return skinResources.getIdentifier(appResources.getResourceEntryName(resId),
                appResources.getResourceTypeName(resId), skinPackageName);
    }

    /** The replacement for this resource, or for a resource that it refers to. */
    private Integer findReplaceColor(int resId) {
        Resources res = context.getResources();
        TypedValue value = new TypedValue();
        for (int id = resId, depth = 0; id != 0 && depth < 8; depth++) {
            synchronized (replaceColors) {
                Integer color = replaceColors.get(res.getResourceEntryName(id));
                if (color != null) {
                    return color;
                }
            }
            res.getValue(id, value, false);
            id = value.type == TypedValue.TYPE_REFERENCE ? value.data : 0;
        }
        return null;
    }

    private void notifySkinUpdate() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifySkinUpdate();
                }
            });
            return;
        }
        ArrayList<ISkinUpdate> current;
        synchronized (observers) {
            current = new ArrayList<>(observers);
        }
        for (ISkinUpdate observer : current) {
            observer.onThemeUpdate();
        }
    }
}
