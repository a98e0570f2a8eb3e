package cor.com.moduleWorking;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;

/**
 * Extends RouterService; every method takes a RouterCallback, and only getBusinessFunction also
 * returns a String. Methods that take a Context receive it under the key "context", while
 * installApp, uninstallApp and updateDisableStatusByKey take an app ID keyed "lightAppId".
 */
public interface WorkRouterService extends RouterService {

    /**
     * 启动基于工作台动态加载产生的应用
     *
     * @param context
     * @param callback
     * @param key
     * @param url
     * @param name
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void startApp(@RouterParam("context") Context context, RouterCallback callback, @RouterParam("key") String key, @RouterParam("name") String url, @RouterParam("url") String name);

    /**
     * 启动CRM的页面
     * @param context
     * @param callback
     * @param key
     * @param url
     * @param name
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void startCRM(@RouterParam("context") Context context, RouterCallback callback, @RouterParam("key") String key, @RouterParam("name") String url, @RouterParam("url") String name);

    /**
     * 根据key获取应用数据
     *
     * @param context
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void getFunction(@RouterParam("context") Context context, RouterCallback callback, @RouterParam("key") String key);

    /**
     * 获取本地所有插件应用
     *
     * @param context
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void getLocalLightApp(@RouterParam("context") Context context, RouterCallback callback);

    /**
     * 获取本地所有快捷应用
     *
     * @param context
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    String getBusinessFunction(RouterCallback callback, @RouterParam("context") Context context);

    /**
     * 安装应用程序
     *
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void installApp(RouterCallback callback, @RouterParam("lightAppId") String lightAppId);

    /**
     * 卸载应用程序
     *
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void uninstallApp(RouterCallback callback, @RouterParam("lightAppId") String lightAppId);

    /**
     * 刷新工作台
     *
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void onRefreshWorkspace(@RouterParam("context") Context context, RouterCallback callback);

    /**
     * 更新应用的禁用状态
     *
     * @param callback
     */
    @RouterImp(impClass = WorkRouterServiceImp.class)
    @RouterUri(value = "method")
    void updateDisableStatusByKey(RouterCallback callback, @RouterParam("lightAppId") String lightAppId, @RouterParam("disabled") String disabled);
}
