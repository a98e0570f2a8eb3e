package com.selvono.corweengine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;

import com.selvono.corweengine.engine.CorWeEngine;
import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.corweengine.engine.EBrowserView;
import com.selvono.corweengine.engine.universalex.CorPluginManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cor.com.module.util.FilePathUtils;
import xsimple.amap.MapsTesting;

/**
 * Test helpers of the light apps: the seeded app (stubs/server/lightapp/demo) unzipped and opened as
 * the workspace opens it, the page's calls through its web view's bridge, and the answers to the page.
 */
public final class LightApps {
    private LightApps() {
    }

    public static EBrowserActivity open() throws Exception {
        // each test has its own external storage: the app's folders and the file provider's roots are found again
        Field folders = FilePathUtils.class.getDeclaredField("sInstance");
        folders.setAccessible(true);
        folders.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        File dir = new File(FilePathUtils.getDefaultUnzipFile(), "demo");
        dir.mkdirs();
        for (File file : new File("stubs/server/lightapp/demo").listFiles()) {
            Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Activity workspace = Robolectric.buildActivity(Activity.class).setup().get();
        CorWeEngine.getInstance().startCustomWidget(workspace, null, dir.getPath());
        return Robolectric.buildActivity(EBrowserActivity.class, shadowOf(workspace).getNextStartedActivity()).setup().get();
    }

    public static EBrowserView view(Activity app) {
        return (EBrowserView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The page's call of plugin.method(args): objects as JSON, the rest (callback ids) as strings. */
    public static Object call(Activity app, String plugin, String method, Object... args) throws Exception {
        JSONArray params = new JSONArray();
        for (Object arg : args) {
            params.put(String.valueOf(arg));
        }
        CorPluginManager bridge = (CorPluginManager) shadowOf(view(app)).getJavascriptInterface(CorPluginManager.JS_NAME);
        String result = bridge.exec(plugin, method, params.toString());
        shadowOf(Looper.getMainLooper()).idle();
        return result == null ? null : new JSONTokener(result).nextValue();
    }

    /** The last answer to the page: [callback id, hasNext, code, data...]. */
    public static JSONArray answer(Activity app) throws Exception {
        String js = shadowOf(view(app)).getLastLoadedUrl();
        String prefix = "javascript:corCallback.callback(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        return new JSONArray("[" + js.substring(prefix.length(), js.length() - 2) + "]");
    }

    /** Waits for the final answer (hasNext 0) to the callback id (answers of the network come later). */
    public static JSONArray await(Activity app, int id) throws Exception {
        MapsTesting.await(() -> {
            try {
                JSONArray answer = answer(app);
                return answer != null && answer.getInt(0) == id && answer.getInt(1) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        return answer(app);
    }

    /** The data of the last answer, which must be a success (code 0) to callback id. */
    public static JSONObject ok(Activity app, int id) throws Exception {
        JSONArray answer = answer(app);
        if (answer == null || answer.getInt(0) != id || answer.getInt(2) != 0) {
            throw new AssertionError("no success answer to " + id + ": " + answer);
        }
        return answer.optJSONObject(3);
    }
}
