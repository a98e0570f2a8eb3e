package com.selvono.js;

import android.content.Context;
import android.os.Handler;

/**
 * A module of JavaScript functions that a web page calls: ApiModules creates it by the name that
 * assets/modules.json gives, and hands it the page's context, engine and handler.
 */
public class BaseModule {
    public Context mContext;
    public WebEngineCallBack mEngineCallBack;
    public Handler mHandler;

    /** Called once the context, engine and handler are set. */
    public void init() {
    }
}
