/*
 * Wraps a single WebView, made in the constructor, and connects it to the callback fields of the
 * engine base class. The setter methods configure it. Page start and finish drive the container's
 * loading animation, history updates report the URL and whether back is possible, titles go to
 * setWebTitle, and console messages are forwarded with their level. addJavascriptInterface exposes
 * each module of mModuleMap under its key. onDestroyWebView detaches the view from its parent
 * before destroying it.
 */
package xsimple.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import com.selvono.js.BaseModule;

/**
 * The web engine on the system's WebView: the page's title, URL changes and console lines go to the
 * container, and the modules are the page's JavaScript objects.
 */
public class WebkitEngine extends WebEngine<WebView> {
    private WebView mWebView;

    public WebkitEngine(Context context) {
        super(context);
        mWebView = new WebView(context);
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void setWebSetting() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript has to be on for the page to reach the modules added as JavaScript
        // interfaces.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    @Override
    public void setWebViewClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The native callback and the URL listener may be unset, so each forward checks
                // for null first.
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.startAnimation();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onConsoleErrorJs();
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.stopAnimation();
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // canGoBack is read when each history update arrives, so the listener gets the
                // back state that goes with this URL.
                if (pageUrlChangeListener != null)
                    pageUrlChangeListener.onPageUrlChange(view.canGoBack(), url);
            }
        });
    }

    @Override
    public void setWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mCorNativeCallBack != null)
                    mCorNativeCallBack.setWebTitle(title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // The WebView's level is mapped to the engine's Level by constant name, so Level
                // must declare every name the WebView uses (TIP, LOG, WARNING, ERROR, DEBUG);
                // valueOf throws for any other.
                WebkitEngine.this.onConsoleMessage(message.message(), message.lineNumber(), message.sourceId(),
                        Level.valueOf(message.messageLevel().name()));
                return super.onConsoleMessage(message);
            }
        });
    }

    @Override
    protected void addJavascriptInterface() {
        for (Map.Entry<String, BaseModule> module : mModuleMap.entrySet()) {
            // Each module becomes a global object in page script, named by its map key. Objects
            // added to a WebView take effect from the next page load.
            mWebView.addJavascriptInterface(module.getValue(), module.getKey());
        }
    }

    @Override
    public void loadUrl(String url) {
        // A javascript: URL runs script in the current page, so it must not replace the page
        // address recorded by setAbsHtmlUrl.
        if (!url.startsWith("javascript:"))
            setAbsHtmlUrl(url);
        mWebView.loadUrl(url);
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void onDestroyWebView() {
        // The view is taken out of its parent before destroy(); the WebView can't be used after
        // this.
        if (mWebView.getParent() != null)
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }
}
