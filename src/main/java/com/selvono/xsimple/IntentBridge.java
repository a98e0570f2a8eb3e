/*
 * Declares the router contract other components use to open screens. Annotations map each method
 * to the activity URI, an implementing activity class and named parameters. Both web methods
 * target WebActivity with the page address under HTML_URL. They differ in taking a Fragment or a
 * Context, and in where the callback sits in the parameter list.
 */
package com.selvono.xsimple;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.selvono.xsimple.activity.MainActivity;
import com.selvono.xsimple.activity.WebActivity;

/*
 * 组件间通训
 */
public interface IntentBridge extends RouterService {



    @RouterImp(impClass = MainActivity.class)
    @RouterUri("activity")
    void startMainActivity(RouterCallback callback, @RouterParam("context")
            Context context, @RouterParam("firstLogin") String firstLogin);

    @RouterImp(impClass = WebActivity.class)
    @RouterUri("activity")
    void startWeb(RouterCallback callback, @RouterParam("context")
            Fragment context, @RouterParam("HTML_URL") String url);

    @RouterImp(impClass = WebActivity.class)
    @RouterUri("activity")
    void startWebActivity(@RouterParam("context") Context context, RouterCallback callback, @RouterParam("HTML_URL") String url);

}
