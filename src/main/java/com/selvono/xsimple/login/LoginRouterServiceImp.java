/*
 * Carries out the login router methods. logout clears the stored login state and opens the login
 * screen. showLock opens a lock screen chosen from preference flags. Both then pass a result with
 * code 0 to the callback when one is given.
 */
package com.selvono.xsimple.login;

import android.content.Context;
import android.content.Intent;

import com.cor.router.RouterCallback;
import com.cor.router.annotations.RouterParam;
import com.selvono.xsimple.login.activity.FingerprintActivity;
import com.selvono.xsimple.login.activity.GestureLockActivity;
import com.selvono.xsimple.login.activity.LoginActivity;
import com.selvono.xsimple.login.db.LoginDbManager;

import cor.com.module.util.SharedPrefsHelper;

public class   LoginRouterServiceImp {
//登出接口被RouterService的实现类扫描到的时候,该函数进行实际的调用

public void logout(@RouterParam("context")Context context,@RouterParam("dwline")boolean dwline,RouterCallback targetResultCallback){
    LoginDbManager loginDbManager = LoginDbManager.get(context.getApplicationContext());
    // State is cleared before LoginActivity starts, and dwline is passed through unchanged.
    loginDbManager.clearAllLoginState();
    LoginActivity.startMe(context, false,dwline);
    if(null!=targetResultCallback){
        targetResultCallback.callback(new RouterCallback.Result(0, "", ""));
    }
}

public void showLock(@RouterParam("context")Context context,RouterCallback targetResultCallback){
    // Fingerprint wins when both flags are true. When neither flag is set, no lock screen opens,
    // but the callback still gets code 0.
    if(SharedPrefsHelper.get("if_set_finger_print",false)){
        context.startActivity(new Intent(context,FingerprintActivity.class));
    }else if(SharedPrefsHelper.get("if_apply_gesture_lock",false)){
        context.startActivity(new Intent(context,GestureLockActivity.class));
    }
    if(null!=targetResultCallback){
        targetResultCallback.callback(new RouterCallback.Result(0, "", ""));
    }
}
}
