/*
 * Declares router entries for the personal module. Each method pairs a RouterUri of "activity" or
 * "method" with a RouterImp class, and RouterParam gives the name under which each argument is
 * passed. The six "activity" entries each name one screen class and take a callback and a context.
 * The four "method" entries all name SkinService, which has public methods with the same names and
 * parameter orders.
 */
package cor.com.modulePersonal;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.solsavan.entity.MemEntity;

import cor.com.modulePersonal.activity.FeedBackListActivity;
import cor.com.modulePersonal.activity.ServiceSupportActivity;
import cor.com.modulePersonal.activity.SettingActivity;
import cor.com.modulePersonal.activity.SettingNotifyActivity;
import cor.com.modulePersonal.activity.ShareActivity;
import cor.com.modulePersonal.activity.skin.view.SelectSkinActivity;

public interface IntentBridge extends RouterService {
    /**
     * Only the context is passed by name; the callback carries no RouterParam.
     */
    @RouterUri("activity")
    @RouterImp(impClass = SettingActivity.class)
    void startSettingActivity(RouterCallback callback, @RouterParam("context") Context context);

    @RouterUri("activity")
    @RouterImp(impClass = SettingNotifyActivity.class)
    void startSettingNotifyActivity(RouterCallback callback, @RouterParam("context") Context context);

    @RouterUri("activity")
    @RouterImp(impClass = FeedBackListActivity.class)
    void startFeedBackListActivity(RouterCallback callback, @RouterParam("context") Context context);

    @RouterUri("activity")
    @RouterImp(impClass = ServiceSupportActivity.class)
    void startServiceSupportActivity(RouterCallback callback, @RouterParam("context") Context context);

    @RouterUri("activity")
    @RouterImp(impClass = SelectSkinActivity.class)
    void startSelectSkinActivity(RouterCallback callback, @RouterParam("context") Context context);

    @RouterUri("activity")
    @RouterImp(impClass = ShareActivity.class)
    void startShareActivity(RouterCallback callback, @RouterParam("context") Context context);

    /**
     * SkinService answers through the callback with code 0 and the skin as JSON, or with code 1
     * when no stored skin applies.
     */
    @RouterUri("method")
    @RouterImp(impClass = SkinService.class)
    void getSkin(@RouterParam("context") Context context, RouterCallback callback);

    @RouterUri("method")
    @RouterImp(impClass = SkinService.class)
    void startEmpInfoActivity(@RouterParam("context") Context context, @RouterParam("memEntity") MemEntity memEntity, RouterCallback callback);

    /**
     * isFromSetting is passed on to EmpInfoActivity.startMe along with the member entity.
     */
    @RouterUri("method")
    @RouterImp(impClass = SkinService.class)
    void startEmpInfoActivity2(@RouterParam("context") Context context, @RouterParam("memEntity") MemEntity memEntity, @RouterParam("isFromSetting") boolean isFromSetting, RouterCallback callback);

    /**
     * Starts the holiday skin list fetch, storage and downloads in SkinService for the given push
     * date.
     */
    @RouterUri("method")
    @RouterImp(impClass = SkinService.class)
    String downloadHolidaySkinInfo(RouterCallback callback,
                                   @RouterParam("pushDate") String pushDate);
}
