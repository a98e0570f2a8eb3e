/*
 * Declares the router contract of the IM module. Each method names the class that carries it out
 * and marks the route as a "method" call or an "activity" launch, and @RouterParam labels each
 * argument. Most entries point to IMRouterServiceImp, whose methods share these names and argument
 * order; the collection and red-packet routes name their activity classes directly. Lists of
 * users, messages or media cross as JSON strings and results return through the RouterCallback, so
 * the signatures carry no IM types besides MemEntity and GetMsgsEntity.
 */
package com.lanlatec.im;

import android.content.Context;

import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.solsavan.entity.GetMsgsEntity;
import com.solsavan.entity.MemEntity;
import com.lanlatec.im.activity.collection.view.CollectionActivity;
import com.lanlatec.redpacket.activity.MyRedPackageActivity;

public interface IMRouterService extends RouterService {
    /**
     * 是否存在im module
     *
     * @param callback
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void exist(RouterCallback callback);

    /**
     * Starts the IM engine. The result code is 0 on success, -1 with the failure text when engine
     * start-up fails, or an adapter error's own code.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void initCorComponentIM(RouterCallback callback);

    //初始化红包工具
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void initCorRpTool(@RouterParam("context") Context context, @RouterParam("memEntity") MemEntity memEntity, RouterCallback callback);

    /**
     * The unread total comes back as a decimal string in the result's last field, for example "3",
     * so callers must parse it.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void getNewMsgCount(RouterCallback callback);

    /**
     * scrollToMsg and the callback go to the chat screen unchanged; this route does not report a
     * result itself.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void startIMChat(@RouterParam("context") Context context, @RouterParam("target") MemEntity target,
                     @RouterParam("scrollToMsg") String scrollToMsg, RouterCallback callback);

    /**
     * initUsers must be a JSON array of MemEntity objects; type and maxCount are handed to the
     * group list screen as given.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void startGroupList(@RouterParam("context") Context context, @RouterParam("type") int type,
                        @RouterParam("maxCount") int maxCount, @RouterParam("initUsers") String initUsers, RouterCallback callback);


    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void selectIMObject(@RouterParam("context") Context context, @RouterParam("maxCount") int maxCount, RouterCallback callback);

    /**
     * initUsers is a JSON array of MemEntity. On success the callback data is the new group as
     * MemEntity JSON (id, name, type); on failure the code is 1 with the engine's error text.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void buildGroup(@RouterParam("context") Context context, @RouterParam("initUsers") String initUsers, RouterCallback callback);

    /**
     * In this and the next three routes, targets is a JSON array of MemEntity. Each route wraps
     * its payload in one send item, tagged "IM_txt", "IM_img", "IM_file" or "IM_function", and the
     * engine's multi-send reports through this callback.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void sendTextMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                     @RouterParam("content") String content, RouterCallback callback);

    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void sendImageMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                      @RouterParam("imagePath") String imagePath, RouterCallback callback);

    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void sendFileMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                     @RouterParam("filePath") String filePath, RouterCallback callback);

    /**
     * The five share fields are packed into one function-card payload and sent as its JSON.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void sendShareMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                      @RouterParam("key") String key, @RouterParam("icon") String icon, @RouterParam("name") String name,
                      @RouterParam("content") String content, @RouterParam("url") String url, RouterCallback callback);

    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void checkShareIn(@RouterParam("context") Context context, RouterCallback callback);

    /**
     * Copies the message content into a local record and, only when that write succeeds, posts an
     * event.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void saveLightAppMessage(@RouterParam("context") Context context, @RouterParam("lightMsg") GetMsgsEntity lightMsg, RouterCallback callback);

    /**
     * resources is a JSON list of media resources; index picks the item shown first.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void startImageViewer(@RouterParam("context") Context context, @RouterParam("resources") String resources,
                          @RouterParam("index") int index, RouterCallback callback);

    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void selectImage(@RouterParam("context") Context context, RouterCallback callback);

    /**
     * Unlike the method routes, activity routes take the callback as their first argument.
     */
    @RouterImp(impClass = CollectionActivity.class)
    @RouterUri("activity")
    void startCollectionActivity(RouterCallback callback, @RouterParam("context") Context context, @RouterParam("type_look") String type_look);

    @RouterImp(impClass = MyRedPackageActivity.class)
    @RouterUri("activity")
    void startMyRedPackageActivity(RouterCallback callback, @RouterParam("context") Context context);

    /**
     * msgs is a JSON array of send items. Sending is handed to a dialog, and the callback receives
     * the result the dialog reports when it finishes.
     */
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
     void transMsg(@RouterParam("context") Context context, @RouterParam("targets") String targets,@RouterParam("msgs") String msgs,RouterCallback callback);

    //是否收藏
    @RouterImp(impClass = IMRouterServiceImp.class)
    @RouterUri("method")
    void transMsg2(@RouterParam("context") Context context, @RouterParam("targets") String targets,
                  @RouterParam("msgs") String msgs,@RouterParam("isCollection") String isCollection,RouterCallback callback);

}
