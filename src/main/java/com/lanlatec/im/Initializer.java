package com.lanlatec.im;

import android.app.Application;
import android.content.Context;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;

/**
 * The IM component (CorComponentIM): registers IMRouterService with the router and keeps the
 * application, the context of the IM's routes.
 */
public class Initializer extends CorComponentBase {

    private static Initializer sInstance;

    private Application mApplication;

    @Override
    public void onCreate(Application application) {
        sInstance = this;
        mApplication = application;
        CorRouter.getCorRouter().regist(new ServiceStub<IMRouterService>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
    }

    public static Initializer getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.mApplication;
    }
}
