package com.selvono.corweengine.engine.universalex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.selvono.corweengine.engine.DataHelper;
import com.selvono.corweengine.engine.EBrowserView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

/**
 * The plugin registry of a page: creates each plugin that assets/plugins.json names
 * ({"plugins":[{"name","clazz"}]}) for the page's view, and is the page's one JavaScript object
 * ({@link #JS_NAME}): {@link #script()} defines, under each plugin's name, a function for each of its
 * public methods that takes strings (or nothing); a function argument becomes a callback id.
 */
public class CorPluginManager {

    public static final String JS_NAME = "corBridge";

    private final Map<String, CorPluginBase> mPlugins = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private CorPluginBase mResultPlugin;

    public CorPluginManager(Context context, EBrowserView view) {
        try (InputStream in = context.getAssets().open("plugins.json")) {
            JSONArray plugins = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("plugins");
            for (int i = 0; i < plugins.length(); i++) {
                JSONObject plugin = plugins.getJSONObject(i);
                mPlugins.put(plugin.getString("name"), (CorPluginBase) Class.forName(plugin.getString("clazz"))
                        .getConstructor(Context.class, EBrowserView.class).newInstance(context, view));
            }
        } catch (Exception e) {
            throw new IllegalStateException("plugins.json", e);
        }
    }

    private static Method find(CorPluginBase plugin, String name) {
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(name) && isBridge(m)) {
                return m;
            }
        }
        return null;
    }

    private static boolean isBridge(Method m) {
        Class<?>[] types = m.getParameterTypes();
        return !Modifier.isStatic(m.getModifiers()) && m.getDeclaringClass() != Object.class
                && (types.length == 0 || types.length == 1 && types[0] == String[].class);
    }

    /**
     * The page's call: the plugin's method with the arguments (a JSON array of strings), run on the
     * main thread; answers the return value as JSON, or null.
     */
    @JavascriptInterface
    public String exec(String pluginName, String method, String args) throws Exception {
        final CorPluginBase plugin = mPlugins.get(pluginName);
        final Method m = plugin == null ? null : find(plugin, method);
        if (m == null) {
            return null;
        }
        JSONArray array = new JSONArray(args == null ? "[]" : args);
        final String[] params = new String[array.length()];
        for (int i = 0; i < params.length; i++) {
            params[i] = array.optString(i);
        }
        FutureTask<Object> call = new FutureTask<>(() ->
                m.getParameterTypes().length == 0 ? m.invoke(plugin) : m.invoke(plugin, (Object) params));
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mMainHandler.post(call);
        }
        Object result = call.get();
        return result == null ? null : DataHelper.gson.toJson(result);
    }

    /** The page's objects: one per plugin, and the callbacks' table that callbackToJs answers. */
    public String script() {
        StringBuilder js = new StringBuilder("javascript:(function(){if(window.corCallback)return;var cbs={},n=0;"
                + "window.corCallback={callback:function(id,more){var f=cbs[id];if(!f)return;if(!more)delete cbs[id];"
                + "f.apply(null,Array.prototype.slice.call(arguments,2));}};"
                + "function def(p,ms){var o=window[p]={};ms.forEach(function(m){o[m]=function(){var a=[];"
                + "for(var i=0;i<arguments.length;i++){var v=arguments[i];if(typeof v=='function'){cbs[++n]=v;v=n;}"
                + "a.push(typeof v=='object'?JSON.stringify(v):String(v));}var r=" + JS_NAME + ".exec(p,m,JSON.stringify(a));"
                + "return r==null?undefined:JSON.parse(r);};});}");
        for (Map.Entry<String, CorPluginBase> plugin : mPlugins.entrySet()) {
            JSONArray methods = new JSONArray();
            for (Method m : plugin.getValue().getClass().getDeclaredMethods()) {
                if (Modifier.isPublic(m.getModifiers()) && isBridge(m)) {
                    methods.put(m.getName());
                }
            }
            js.append("def(").append(JSONObject.quote(plugin.getKey())).append(',').append(methods).append(");");
        }
        return js.append("})();").toString();
    }

    public CorPluginBase getPlugin(String name) {
        return mPlugins.get(name);
    }

    /** The plugin that waits for the result of the screen it started. */
    public void setResultPlugin(CorPluginBase plugin) {
        mResultPlugin = plugin;
    }

    /** Hands a screen's result to the plugin that started it; a result nobody waits for is dropped. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CorPluginBase plugin = mResultPlugin;
        mResultPlugin = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void clean() {
        for (CorPluginBase plugin : mPlugins.values()) {
            plugin.clean();
        }
    }
}
