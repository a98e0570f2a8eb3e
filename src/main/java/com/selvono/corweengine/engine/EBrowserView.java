package com.selvono.corweengine.engine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvono.corweengine.engine.universalex.CorPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view of a light app: the plugins are its JavaScript objects (defined again on each page),
 * and it is the plugins' side channel (their Handler's callback): 0x1117 {name, __callback} answers
 * the page's function __callback with the extras of each broadcast "name", 0x1118 {name, extras}
 * sends that broadcast within this app.
 */
public class EBrowserView extends WebView implements Handler.Callback {
    private static final int ADD_BROCAST_FILTER = 0x1117;
    private static final int SEND_BROCAST = 0x1118;

    private final WidgetData mWidget;
    private final CorPluginManager mPlugins;
    private final Map<String, String> mBroadcasts = new HashMap<>();
    private BroadcastReceiver mReceiver;
    private String mCurrentUrl;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public EBrowserView(Context context, WidgetData widget) {
        super(context);
        mWidget = widget;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        mPlugins = new CorPluginManager(context, this);
        addJavascriptInterface(mPlugins, CorPluginManager.JS_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCurrentUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadUrl(mPlugins.script());
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            mCurrentUrl = url;
        }
        super.loadUrl(url);
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public WidgetData getCurrentWidget() {
        return mWidget;
    }

    public CorPluginManager getPlugins() {
        return mPlugins;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject args = (JSONObject) msg.obj;
        String name = args.optString("name");
        if (msg.what == ADD_BROCAST_FILTER) {
            mBroadcasts.put(name, args.optString("__callback"));
            IntentFilter filter = new IntentFilter();
            for (String action : mBroadcasts.keySet()) {
                filter.addAction(action);
            }
            if (mReceiver != null) {
                getContext().unregisterReceiver(mReceiver);
            }
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String arg = scriptArgument(intent.getStringExtra("extras"));
                    if (arg == null) {
                        return;
                    }
                    loadUrl("javascript:" + mBroadcasts.get(intent.getAction()) + "(" + arg + ");");
                }
            };
            getContext().registerReceiver(mReceiver, filter);
        } else if (msg.what == SEND_BROCAST) {
            Intent intent = new Intent(name);
            intent.setPackage(getContext().getPackageName());
            JSONObject extras = args.optJSONObject("extras");
            if (extras != null) {
                intent.putExtra("extras", extras.toString());
            }
            getContext().sendBroadcast(intent);
        }
        return true;
    }

    /** The page is closed: the plugins let go, the broadcasts end. */
    @Override
    public void destroy() {
        mPlugins.clean();
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.destroy();
    }

    /**
     * A broadcast's extras as the argument of a page's script call: re-encoded as JSON, with '%'
     * escaped since loadUrl decodes it; "" without extras, null when they are not a JSON object.
     */
    public static String scriptArgument(String extras) {
        if (extras == null) {
            return "";
        }
        try {
            return new JSONObject(extras).toString().replace("%", "\\u0025");
        } catch (JSONException e) {
            return null;
        }
    }
}
