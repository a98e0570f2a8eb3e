package xsimple.web;

import android.content.Context;

/**
 * The engine that pages ask for as X5_ENGINE. The X5 core is not served here, so it runs on the
 * system's WebView, as WebkitEngine does.
 */
public class WebX5Engine extends WebkitEngine {
    public WebX5Engine(Context context) {
        super(context);
    }
}
