/*
 * Registers this module when the application starts. onCreate loads tab fragments from the
 * tab_config XML resource, stores the Application in a static field and creates the shared
 * instance once under a class lock. It then registers a router service stub for IntentBridge.
 * getInstance throws until onCreate has stored the Application, so onCreate must run first.
 */
package com.selvono.xsimple;

import android.app.Application;
import android.util.Log;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;
import com.selvono.xsimple.utils.TabConfigUtil;

public class Initializer extends CorComponentBase {


    private static Application mApplication;


    private static Initializer sInstance = null;

    @Override
    public void onCreate(Application application) {
        Log.e("Tag+++","4页签");
        TabConfigUtil.registerTabFragment(application.getResources().getXml(R.xml.tab_config));
        mApplication = application;
        if (sInstance == null) {
            synchronized (Initializer.class) {
                if (sInstance == null) {
                    sInstance = new Initializer();
                }
            }
        }
        CorRouter.getCorRouter().regist(new ServiceStub<IntentBridge>() {

            @Override
            public String initModule() {
                // The stub's module id comes from getId on the enclosing component, called with
                // this class.
                return Initializer.this.getId(Initializer.class);
            }
        });

    }


    public static Initializer getInstance() {
        if (null == mApplication)
            throw new RuntimeException("Initializer not initialize");
        return sInstance;
    }



    public Application getApplication() {
        return mApplication;
    }

}
