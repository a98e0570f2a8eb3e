/*
 * Holds one process-wide session object, created lazily by getInstance, that EngineBuilder
 * re-initialises and fills during login: the user, the default role, the init configuration and
 * the portal ticket. Static helpers derive the service URLs from ConfigUtil's hosts, and
 * checkClients keeps the two Retrofit clients in step with the current main host. Controllers are
 * made on first request from a single BusinessController and dropped by init, so a new login gets
 * fresh ones. The push service is either handed in or fetched from MqttService when the first
 * observer registers.
 */
package com.solsavan.engine;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.lanlatec.im.extension.IMExtension;
import com.solsavan.ConfigUtil;
import com.solsavan.controller.BusinessController;
import com.solsavan.controller.ContactController;
import com.solsavan.controller.FileTransController;
import com.solsavan.controller.IMController;
import com.solsavan.controller.RedPackageController;
import com.solsavan.controller.SystemController;
import com.solsavan.controller.WorkspaceController;
import com.solsavan.database.table.Member;
import com.solsavan.entity.MxmAdvertiseVo;
import com.solsavan.entity.MxmInitResult;
import com.solsavan.entity.MxmMessageShareVo;
import com.solsavan.entity.MxmPasswordLevelVo;
import com.solsavan.httpApi.Api;
import com.solsavan.httpApi.MchlApiService;
import com.solsavan.httpApi.MxmApiService;
import com.solsavan.mqtt.MqttService;

/**
 * The session: the servers' addresses and clients, the logged-in user and what the server's init
 * configuration says (advert, watermark, password level, sharing), the controllers, and the push
 * channel. EngineBuilder logs in and fills it.
 */
public class LogicEngine {

    /**
     * Assigned once, in getInstance, and never replaced; init resets its contents instead, so
     * references held elsewhere stay valid across logins.
     */
    private static LogicEngine sInstance;

    /** The start-up advert of the init configuration. */
    public static MxmAdvertiseVo mxmAdvertiseVo;

    /**
     * Always the application context once set, so keeping it in the singleton does not hold on to
     * an Activity.
     */
    private Context mContext;
    private EngineParameter mEngineParameter;
    private Member mUser;
    private MxmInitResult mMxmInitResult;
    private String mRoleId;
    private String mCorTicket;
    private boolean mLogined;
    private boolean mHasNewVersion;
    private MqttService mMqttService;
    private IMExtension mIMExtension;

    /**
     * The base URL the current clients were built for; checkClients compares it with getMxmUrl()
     * to decide when to rebuild.
     */
    private String mClientUrl;
    private MxmApiService mMxmClient;
    private MchlApiService mMchlClient;

    private BusinessController mBusinessController;
    private SystemController mSystemController;
    private ContactController mContactController;
    private IMController mIMController;
    private RedPackageController mRedPackageController;
    private WorkspaceController mWorkspaceController;
    private FileTransController mFileTransController;

    private LogicEngine() {
    }

    /**
     * Synchronized so two threads asking at once share one instance.
     */
    public static synchronized LogicEngine getInstance() {
        if (sInstance == null) {
            sInstance = new LogicEngine();
        }
        return sInstance;
    }

    /** Base URL of the main API (ends with "/"). */
    public static String getMxmUrl() {
        return ConfigUtil.getMxmHost();
    }

    /** Base URL of the IM and file service. */
    public static String getMchlUrl() {
        // Appends mchl/ to the main base URL, so a main URL B/ gives B/mchl/, and the IM, file and
        // download URLs all follow the main host.
        return getMxmUrl() + "mchl/";
    }

    /** The OA services, on the portal's host. */
    public static String getOAUrl() {
        return ConfigUtil.getProtalHost() + "/oa";
    }

    /** Path of uploaded attachments under getMxmUrl(). */
    public static String getAttachmentUrl() {
        return "api/v4/attachment/file/";
    }

    /** URL prefix of the members' pictures: prefix + member id + ".jpg". */
    public static String getImgPrefix() {
        return getMxmUrl() + "api/v4/attachment/head/";
    }

    public static String getMchlDownLoadPath(String sha) {
        // The sha is appended to the query string as given, giving an absolute URL under
        // getMchlUrl().
        return getMchlUrl() + "file/download?sha=" + sha;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Clears the user, the login flag and every controller, so the next getter builds fresh ones.
     * The role, ticket, init result, push service and clients are left as they are, and
     * checkClients rebuilds the clients only when it sees a new host.
     */
    void init(Context context, EngineParameter parameter) {
        mContext = context.getApplicationContext();
        mEngineParameter = parameter;
        mUser = null;
        mLogined = false;
        mBusinessController = null;
        mSystemController = null;
        mContactController = null;
        mIMController = null;
        mRedPackageController = null;
        mWorkspaceController = null;
        mFileTransController = null;
    }

    public EngineParameter getEngineParameter() {
        return mEngineParameter;
    }

    private synchronized void checkClients() {
        // Both clients are rebuilt together when the first is missing or the main host differs
        // from the last build. For example, host A then host B makes the next get rebuild both for
        // B, so callers always receive a pair for the same host.
        if (mMxmClient == null || !getMxmUrl().equals(mClientUrl)) {
            mClientUrl = getMxmUrl();
            mMxmClient = Api.retrofit(mClientUrl).create(MxmApiService.class);
            mMchlClient = Api.retrofit(getMchlUrl()).create(MchlApiService.class);
        }
    }

    /** The main API's client, usable before login (the session's headers join once logged in). */
    public MxmApiService getNoLoginMxmClient(Context context) {
        // Fills the context only when none is stored yet, so a caller before login can provide one
        // while an existing application context is kept.
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext();
        }
        return getMxmClient();
    }

    public MxmApiService getMxmClient() {
        checkClients();
        return mMxmClient;
    }

    public MchlApiService getMchlClient() {
        checkClients();
        return mMchlClient;
    }

    public Member getUser() {
        return mUser;
    }

    /** A card that replaces the logged-in user (the profile's save) keeps the session's sign-in. */
    public void setUser(Member user) {
        // The old sign-in data moves over only when both users exist and the new card has no
        // token; a card that brings its own token replaces everything. Example: saving a profile
        // card with a null token keeps the current token, system, jwt and roles.
        if (user != null && mUser != null && user.getUserToken() == null) {
            user.setUserToken(mUser.getUserToken());
            user.setUserSystem(mUser.getUserSystem());
            user.setJwt(mUser.getJwt());
            user.setRoles(mUser.getRoles());
        }
        mUser = user;
    }

    /** The logged-in user, as the callers of login receive it. */
    public Member updateUser() {
        return mUser;
    }

    /** The user as JSON, for the light apps. */
    public String getUserInfo() {
        // A fresh Gson serialises the whole Member on each call; with no user, callers receive an
        // empty string rather than JSON null.
        return mUser == null ? "" : new Gson().toJson(mUser);
    }

    public String getCorUserId() {
        return mUser == null ? null : mUser.getUserId();
    }

    public boolean isLogined() {
        return mLogined;
    }

    public void setLogined(boolean logined) {
        mLogined = logined;
    }

    public void setMxmInitResult(MxmInitResult result) {
        mMxmInitResult = result;
        // Also copies the advert into the static mxmAdvertiseVo so code without the instance can
        // read it; a null result clears both.
        mxmAdvertiseVo = result == null ? null : result.getAdvertiseVo();
    }

    public MxmAdvertiseVo getAdvertData() {
        return mMxmInitResult == null ? null : mMxmInitResult.getAdvertiseVo();
    }

    public MxmPasswordLevelVo getPasswordLevel() {
        return mMxmInitResult == null ? null : mMxmInitResult.getPasswordLevelVo();
    }

    public MxmMessageShareVo getshareType() {
        return mMxmInitResult == null ? null : mMxmInitResult.getMessageShareVo();
    }

    /** Where the watermark shows, bits: 2 the address book, 4 a colleague's card. */
    public int getWatermarkStatus() {
        // Returns 0 when no init result or no watermark section was received, so every bit tests
        // false.
        return mMxmInitResult == null || mMxmInitResult.getSecurityWatermarkVo() == null
                ? 0 : mMxmInitResult.getSecurityWatermarkVo().getWatermarkStatus();
    }

    public String getWatermarkContent() {
        return mMxmInitResult == null || mMxmInitResult.getSecurityWatermarkVo() == null
                ? null : mMxmInitResult.getSecurityWatermarkVo().getWatermarkContent();
    }

    public boolean hasNewVersion() {
        return mHasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        mHasNewVersion = hasNewVersion;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getCorTicket() {
        return mCorTicket;
    }

    void setCorTicket(String corTicket) {
        mCorTicket = corTicket;
    }

    public IMExtension getmIMExtension() {
        return mIMExtension;
    }

    public void setmIMExtension(IMExtension extension) {
        mIMExtension = extension;
    }

    public MqttService getMqttService() {
        return mMqttService;
    }

    public void setMqttThread(MqttService mqttService) {
        mMqttService = mqttService;
    }

    /** Hands each push message (and the channel's state) to the callback, on the main thread. */
    public void registMqttObserver(String tag, Handler.Callback callback) {
        // Falls back to MqttService's instance for the stored context when none was set through
        // setMqttThread; that service is then kept for later observers and for unregistering.
        if (mMqttService == null) {
            mMqttService = MqttService.getInstance(mContext);
        }
        mMqttService.registObserver(tag, callback);
    }

    public void unregistMqttObserver(String tag) {
        // Does nothing when no push service exists, so unregistering before any registration has
        // no effect.
        if (mMqttService != null) {
            mMqttService.unregistObserver(tag);
        }
    }

    /**
     * The controller getters all lock this same monitor, and Java locks are reentrant, so calling
     * this from them cannot block itself; every controller comes from this one BusinessController.
     */
    private synchronized BusinessController getBusinessController() {
        if (mBusinessController == null) {
            mBusinessController = new BusinessController();
        }
        return mBusinessController;
    }

    public synchronized SystemController getSystemController() {
        if (mSystemController == null) {
            // Created on first request and kept until the next init clears it; the getters below
            // follow the same pattern.
            mSystemController = getBusinessController().createSystemController();
        }
        return mSystemController;
    }

    public synchronized ContactController getContactController() {
        if (mContactController == null) {
            mContactController = getBusinessController().createContactController();
        }
        return mContactController;
    }

    public synchronized IMController getIMController() {
        if (mIMController == null) {
            mIMController = getBusinessController().createIMController();
        }
        return mIMController;
    }

    public synchronized RedPackageController getRedPackageConroller() {
        if (mRedPackageController == null) {
            mRedPackageController = getBusinessController().createRedPackageController();
        }
        return mRedPackageController;
    }

    public synchronized WorkspaceController getWorkspaceController() {
        if (mWorkspaceController == null) {
            mWorkspaceController = getBusinessController().createWorkspaceController();
        }
        return mWorkspaceController;
    }

    public synchronized FileTransController getFileTransController() {
        if (mFileTransController == null) {
            mFileTransController = getBusinessController().createFileTransController();
        }
        return mFileTransController;
    }
}
