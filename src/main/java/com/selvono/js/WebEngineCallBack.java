package com.selvono.js;

/** The web engine as the modules see it: a URL or `javascript:` line loaded into the page. */
public interface WebEngineCallBack {
    void loadUrl(String url);
}
