/*
 * Declares the login component's router entry points. logout and showLock are method routes
 * carried out by LoginRouterServiceImp, and startAccountSecurityActivity is an activity route to
 * AccountSecurityActivity. Each @RouterParam maps an argument to its key.
 */
package com.selvono.xsimple.login;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.selvono.xsimple.login.activity.AccountSecurityActivity;

public interface LoginRouterService extends RouterService{
    @RouterUri("method")
    @RouterImp(impClass = LoginRouterServiceImp.class)
    void logout(@RouterParam("context") Context context,@RouterParam("dwline") boolean dwline,RouterCallback pTargetResultCallback);

    @RouterUri("method")
    @RouterImp(impClass = LoginRouterServiceImp.class)
    void showLock(@RouterParam("context") Context context,RouterCallback pTargetResultCallback);

    @RouterUri("activity")
    @RouterImp(impClass = AccountSecurityActivity.class)
    void startAccountSecurityActivity(RouterCallback pTargetResultCallback,@RouterParam("context") Context context);
}
