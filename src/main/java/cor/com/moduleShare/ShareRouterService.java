/*
 * Declares the router contract for the share sheet: its annotations point the "method" URI at
 * ShareRouterServiceImp and name each argument (context, share JSON, copy-link flag), and results
 * come back through the callback.
 */
package cor.com.moduleShare;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;

import org.json.JSONObject;

public interface ShareRouterService extends RouterService{

    @RouterUri("method")
    @RouterImp(impClass = ShareRouterServiceImp.class)
    void startShare(@RouterParam("context") Context context, @RouterParam("shareData") JSONObject jsonObject,
                    @RouterParam("isCopyLink") String isCopyLink, RouterCallback callback);
}
