package com.selvono.corweengine.engine.universalex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.corweengine.engine.EBrowserView;

import org.json.JSONObject;

/**
 * A plugin of the light-app engine: an object that the page reaches under the name the registry
 * (assets/plugins.json) gives it. The page calls a public method with its arguments as strings
 * ({@code method(String[] params)}; a sync method's return value goes back to the page) and gets the
 * asynchronous answers through {@link #callbackToJs}.
 */
public abstract class CorPluginBase {

    protected Context mContext;
    public EBrowserView mBrwView;
    /** The host's side channel: 0x1117 registers a broadcast for the page, 0x1118 sends one. */
    protected Handler mHandler;

    public CorPluginBase(Context context, EBrowserView view) {
        mContext = context;
        mBrwView = view;
        mHandler = new Handler(Looper.getMainLooper(), view);
    }

    /**
     * Answers the page's callback {@code id}: {@code corCallback.callback(id, hasNext, args...)} with
     * strings quoted and JSON as it is; with hasNext the page keeps the callback for more answers.
     * Runs on the main thread whatever thread the answer comes on.
     */
    public void callbackToJs(int id, boolean hasNext, Object... args) {
        if (id < 0 || mBrwView == null) {
            return;
        }
        StringBuilder js = new StringBuilder("javascript:corCallback.callback(").append(id).append(',').append(hasNext ? 1 : 0);
        for (Object arg : args) {
            js.append(',').append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
        }
        final String url = js.append(");").toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mBrwView.loadUrl(url);
        } else {
            mBrwView.post(new Runnable() {
                @Override
                public void run() {
                    mBrwView.loadUrl(url);
                }
            });
        }
    }

    /** Starts a screen whose result comes back to this plugin's {@link #onActivityResult}. */
    public final void startActivityForResult(Intent intent, int requestCode) {
        ((EBrowserActivity) mContext).startActivityForResult(this, intent, requestCode);
    }

    public final void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The page is closed: the plugin lets go of what it holds. */
    protected abstract boolean clean();
}
