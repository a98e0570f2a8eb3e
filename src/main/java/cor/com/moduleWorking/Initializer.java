package cor.com.moduleWorking;

import android.app.Application;
import android.content.Context;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;

/**
 * The workspace component (CorComponentWork in the manifest): registers its routes,
 * WorkRouterService, and the CRM's (CorComponentCRM) that its CRM app calls; keeps the application
 * context for them.
 */
public class Initializer extends CorComponentBase {
    private static Initializer sInstance;
    private Context mContext;

    public static Initializer getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(Application application) {
        sInstance = this;
        mContext = application;
        CorRouter.getCorRouter().regist(new ServiceStub<WorkRouterService>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
        CorRouter.getCorRouter().regist(new ServiceStub<CRMRouterService>() {
            @Override
            public String initModule() {
                return "CorComponentCRM";
            }
        });
    }
}
