/*
 * Registers this component's service with CorRouter when the component is created: a ServiceStub
 * typed by IntentBridge whose module id is getId(Initializer.class).
 */
package com.selvono.module.address;

import android.app.Application;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;

/**
 * The contacts component (CorComponentContact in the manifest): registers its routes, IntentBridge.
 */
public class Initializer extends CorComponentBase {

    @Override
    public void onCreate(Application application) {
        CorRouter.getCorRouter().regist(new ServiceStub<IntentBridge>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
    }
}
