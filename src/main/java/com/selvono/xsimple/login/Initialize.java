/*
 * Start-up hook for the login component. onCreate keeps the Application in a static field and
 * lazily creates the singleton. It registers a router stub for LoginRouterService and a "login"
 * QR-code handler that opens LoginComputerActivity with the code's qrCodeNum. getInstance works
 * only after onCreate has stored the Application.
 */
package com.selvono.xsimple.login;

import android.app.Application;
import android.content.Context;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;
import com.selvono.xsimple.login.activity.LoginComputerActivity;
import com.selvono.xsimple.qrcode.BaseQrCodeHandle;
import com.selvono.xsimple.qrcode.QRCodeHandleUtil;

import org.json.JSONObject;

public class Initialize extends CorComponentBase {


    @Override
    public void onCreate(Application application) {
        mApplication =  application;
        // Double-checked creation builds a separate instance with new, not the object whose
        // onCreate is running.
        if(sInstance==null){
            synchronized (Initialize.class){
                if(sInstance==null){
                    sInstance = new Initialize();
                }
            }
        }
        CorRouter.getCorRouter().regist(new ServiceStub<LoginRouterService>() {
            @Override
            public String initModule() {
                return Initialize.this.getId(Initialize.class);
            }
        });
        QRCodeHandleUtil.getInstance().regsiterMethod("login", new BaseQrCodeHandle() {
            @Override
            public void handle(Context context, JSONObject data) {
                String number = data.optString("qrCodeNum");
                // Starts the activity from the stored Application context, not the context handed
                // to the handler.
                LoginComputerActivity.startMe(mApplication,number);
            }
        });
    }

    public static Initialize getInstance(){
        // Checks mApplication rather than sInstance, and onCreate sets both, so before onCreate
        // this throws instead of returning null.
        if(null==mApplication){
            throw new RuntimeException("Initializer not initialize");
        }
        return sInstance;
    }

    private static Application mApplication;
    private static Initialize sInstance;

    public Context getContext() {
        return mApplication;
    }
}
