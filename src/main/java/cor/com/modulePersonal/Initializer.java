package cor.com.modulePersonal;

import android.app.Application;
import android.content.Context;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;

/**
 * The "me" component: registers IntentBridge under the id the manifest gives this class
 * (CorComponentCenter) and keeps the application context for SkinService.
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
        mContext = application;
        sInstance = this;
        CorRouter.getCorRouter().regist(new ServiceStub<IntentBridge>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
    }
}
