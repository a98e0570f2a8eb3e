/*
 * On component creation, registers a router stub for ShareRouterService identified by this
 * initializer's id, then sets the WeChat and QQ platform keys and turns on the share SDK's debug
 * flag.
 */
package cor.com.moduleShare;

import android.app.Application;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;

public class Initializer extends CorComponentBase {

    @Override
    public void onCreate(Application application) {
        CorRouter.getCorRouter().regist(new ServiceStub<ShareRouterService>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        Config.DEBUG = true;
    }
}
