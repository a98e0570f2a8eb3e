/*
 * Wraps the main API for app-wide features. Most methods build a request entity, often stamped
 * with the app key from ConfigUtil or the user and role ids from LogicEngine. They enqueue it with
 * the inherited answer helper, and the caller's XCallback gets the result later. A few handle the
 * reply themselves: checkUpdate and updatePwd inspect it, the workspace lists become JSON strings,
 * and the feedback and app-info calls report through BusinessHandler via handle. uploadFilesMxm
 * and downloads block, so Android forbids calling them on the main thread.
 */
package com.solsavan.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.ConfigUtil;
import com.solsavan.R;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.SelvonoCallback;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.AppInfoEntity;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.DMSEquipMentNumEntity;
import com.solsavan.entity.EquipMentDataEntity;
import com.solsavan.entity.EquipMentEntity;
import com.solsavan.entity.EquipMentListEntity;
import com.solsavan.entity.EquipMentNumEntity;
import com.solsavan.entity.GetTodoListResult;
import com.solsavan.entity.MxmBennerEntity;
import com.solsavan.entity.MxmBennerResult;
import com.solsavan.entity.MxmCancelApplicationSubscriptionEntity;
import com.solsavan.entity.MxmCheckVersionEntity;
import com.solsavan.entity.MxmCheckVersionResult;
import com.solsavan.entity.MxmCommonAppWorkResult;
import com.solsavan.entity.MxmCommonEntity;
import com.solsavan.entity.MxmEmpDetailsEntity;
import com.solsavan.entity.MxmEquipDataResult;
import com.solsavan.entity.MxmEquipOrgDataResult;
import com.solsavan.entity.MxmEquipOrgListDataResult;
import com.solsavan.entity.MxmFeedBackDetailEntity;
import com.solsavan.entity.MxmFeedBackDetailResult;
import com.solsavan.entity.MxmFeedBackListResult;
import com.solsavan.entity.MxmInitResult;
import com.solsavan.entity.MxmLoginoutEntity;
import com.solsavan.entity.MxmPagingEntity;
import com.solsavan.entity.MxmRoleListEntity;
import com.solsavan.entity.MxmSaveFeedbackEntity;
import com.solsavan.entity.MxmSetfrequentlyContactEntity;
import com.solsavan.entity.MxmShareCodeEntity;
import com.solsavan.entity.MxmShareCodeResult;
import com.solsavan.entity.MxmSkinDetailEntity;
import com.solsavan.entity.MxmSkinDetailResult;
import com.solsavan.entity.MxmUpdateEmpInfoEntity;
import com.solsavan.entity.MxmUpdatePwdEntity;
import com.solsavan.entity.MxmWorkSpaceEntity;
import com.solsavan.entity.MxmWorkSpaceResult;
import com.solsavan.entity.RoleListResult;
import com.solsavan.event.DestoryAgoraEvent;
import com.solsavan.networkutil.UpdateManager;

import java.io.IOException;
import java.util.List;

import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import xsimple.amap.android_place_choose.entity.EquipTitleEntity;

/**
 * The main API's calls of the app and its modules: version check and log out, settings and
 * password, skins, roles, workspace apps, frequent contacts, feedback, banners, member cards,
 * file transfer and the portal's equipment maps.
 */
public class SystemController extends BusinessController {

    /**
     * The constructor is protected, so instances are made only within this package or by
     * subclasses; the given controller goes straight to the superclass constructor.
     */
    protected SystemController(BusinessController business) {
        super(business);
    }

    /**
     * The key is read from ConfigUtil on every call instead of being kept in a field.
     */
    private String appKey() {
        return ConfigUtil.getAppKey();
    }

    /**
     * Asks the server for the newest version. LogicEngine.hasNewVersion() tells the result, and a
     * forced one starts its download; with showUi the user is told and may download it.
     */
    public void checkUpdate(final Context context, final boolean showUi, final RouterCallback callback) {
        // The installed version name is sent to the server and is also compared below with the
        // server's version.
        final String current = UpdateManager.getInstance().getVersionName(context);
        MxmCheckVersionEntity entity = new MxmCheckVersionEntity(appKey(), "android", current);
        mMxmApiService.checkUpdate(entity).enqueue(new SelvonoCallback<MxmCheckVersionResult>() {
            @Override
            public void onSuccess(final MxmCheckVersionResult data) {
                // Only a positive compareVersion result counts as newer, so an equal version or a
                // null reply leaves newer false.
                boolean newer = data != null && UpdateManager.compareVersion(data.getVersion(), current) > 0;
                LogicEngine.getInstance().setHasNewVersion(newer);
                // A forced version is stored only when the update is both newer and forced; null
                // is passed otherwise, including for an empty reply.
                UpdateManager.getInstance().setForcedVersion(context, newer && data.isForcedUpgrade() ? data.getVersion() : null);
                // A forced update starts downloading at once, without asking and even when showUi
                // is false. The server's download path is appended to the base URL.
                if (newer && data.isForcedUpgrade()) {
                    UpdateManager.getInstance().startNotiUpdateTask(context, LogicEngine.getMxmUrl() + data.getDownload(), fileName(data.getDownload()));
                } else if (showUi && newer) {
                    new AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.business_new_version, data.getVersion()))
                            .setMessage(data.getDescription())
                            .setNegativeButton(android.R.string.cancel, null)
                            .setPositiveButton(R.string.business_update_now, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UpdateManager.getInstance().startNotiUpdateTask(context,
                                            LogicEngine.getMxmUrl() + data.getDownload(), fileName(data.getDownload()));
                                }
                            })
                            .show();
                } else if (showUi) {
                    // With showUi set and no newer version, a toast tells the user the app is
                    // current.
                    Toast.makeText(context, R.string.business_newest_version, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    // On success the router callback always gets code 0, with the new version
                    // string or an empty string when there is none.
                    callback.callback(new RouterCallback.Result(0, "", newer ? data.getVersion() : ""));
                }
            }

            @Override
            public void onFailed(ErrorResult error) {
                // Errors become a toast only with showUi. A non-null callback still gets the
                // server's error code and message.
                if (showUi) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.callback(new RouterCallback.Result(error.getCode(), error.getMessage(), ""));
                }
            }
        });
    }

    /**
     * Takes the text after the last slash, so "files/app-2.apk" gives "app-2.apk". A string
     * without a slash is returned whole because lastIndexOf gives -1, and null falls back to
     * update.apk.
     */
    private static String fileName(String url) {
        return url == null ? "update.apk" : url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Ends the session at the server and here (push channel, user), then shows the login screen;
     * dwline tells it that the server put this device off line.
     */
    public void logout(boolean dwline) {
        LogicEngine engine = LogicEngine.getInstance();
        Member user = engine.getUser();
        // The server is told only when a user is loaded and dwline is false; when dwline is true
        // no request is sent. The reply is ignored either way.
        if (user != null && !dwline) {
            mMxmApiService.logout(LogicEngine.getMxmUrl() + "uc/userAPI/v6/api/logout",
                    new MxmLoginoutEntity(appKey(), user.getId())).enqueue(new Callback<BaseResult>() {
                @Override
                public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                }

                @Override
                public void onFailure(Call<BaseResult> call, Throwable t) {
                }
            });
        }
        // Local teardown does not wait for the server request. It stops the push service if one
        // exists, clears the logged-in flag, stops the IM engine and posts DestoryAgoraEvent on
        // the default EventBus.
        if (engine.getMqttService() != null) {
            engine.getMqttService().stopMqtt();
        }
        engine.setLogined(false);
        IMEngine.getInstance(mCt).stop();
        EventBus.getDefault().post(new DestoryAgoraEvent());
        // dwline is passed as a query parameter of the router URI, for example "?dwline=true", and
        // the router's result is ignored.
        CorRouter.getCorRouter().getmClient().invoke(mCt,
                new CorUri("CorComponentLogin://method/logout?dwline=" + dwline), new RouterCallback() {
                    @Override
                    public void callback(Result result) {
                    }
                });
    }

    /** The server's settings for this user (password level and the rest of the init config). */
    public void appSetting(XCallback<MxmInitResult, ErrorResult> callback) {
        mMxmApiService.appSetting().enqueue(answer(callback));
    }

    /** Changes the password; success answers the server's message. */
    public void updatePwd(MxmUpdatePwdEntity entity, final XCallback<String, ErrorResult> callback) {
        mMxmApiService.updatePwd(entity).enqueue(new Callback<BaseResult<Object>>() {
            @Override
            public void onResponse(Call<BaseResult<Object>> call, Response<BaseResult<Object>> response) {
                BaseResult<Object> body = response.body();
                // The checks run in order: an HTTP failure gives error 2, an empty body error 1,
                // and res 0 with a code other than 200 gives 4097 with the server's message.
                if (!response.isSuccessful()) {
                    callback.onFail(ErrorResult.error(2));
                } else if (body == null) {
                    callback.onFail(ErrorResult.error(1));
                } else if (body.getRes() == 0 && body.getCode() != 200) {
                    callback.onFail(ErrorResult.error(4097, body.getMsg()));
                } else {
                    // Any other body succeeds, including res 0 with code 200 and any non-zero res
                    // whatever its code.
                    callback.onSuccess(body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<BaseResult<Object>> call, Throwable t) {
                // ErrorResult.error(Throwable) gives code 3, with a fallback message when the
                // throwable has none.
                callback.onFail(ErrorResult.error(t));
            }
        });
    }

    public void getTodoList(String id, String type, Callback<GetTodoListResult> callback) {
        // The caller's raw Retrofit Callback goes straight to enqueue, so the caller sees the full
        // Response, non-2xx codes included.
        mMxmApiService.getTodoList(id, type).enqueue(callback);
    }

    public void getShareCode(XCallback<MxmShareCodeResult, ErrorResult> callback) {
        // The share-code request carries only the app key.
        mMxmApiService.getShareCode(new MxmShareCodeEntity(appKey())).enqueue(answer(callback));
    }

    public void getSkinList(XCallback<List<MxmSkinDetailResult>, ErrorResult> callback) {
        mMxmApiService.getSkinList().enqueue(answer(callback));
    }

    public void getHolidaySkinList(String pushDate, XCallback<List<MxmSkinDetailResult>, ErrorResult> callback) {
        mMxmApiService.getHolidaySkinList(new MxmSkinDetailEntity(pushDate)).enqueue(answer(callback));
    }

    public void getRoleList(XCallback<RoleListResult, ErrorResult> callback) {
        LogicEngine engine = LogicEngine.getInstance();
        // The router user id and the role id are read from LogicEngine when the call is made.
        mMxmApiService.getRoleList(new MxmRoleListEntity(engine.getCorUserId(), engine.getRoleId()))
                .enqueue(answer(callback));
    }

    /** The workspace's apps of the user's role, as the server's JSON. */
    public void getWebApplication(final XCallback<String, ErrorResult> callback) {
        // The role id is read when the call is made, so a role change affects the next call.
        MxmWorkSpaceEntity entity = new MxmWorkSpaceEntity(appKey(), LogicEngine.getInstance().getRoleId());
        mMxmApiService.getWebApplication(entity).enqueue(new SelvonoCallback<MxmWorkSpaceResult>() {
            @Override
            public void onSuccess(MxmWorkSpaceResult data) {
                // A null result goes on as null, not as the string "null" that Gson would produce.
                // Otherwise a new Gson serialises the whole result object.
                callback.onSuccess(data == null ? null : new Gson().toJson(data));
            }

            @Override
            public void onFailed(ErrorResult error) {
                callback.onFail(error);
            }
        });
    }

    /** The user's common apps, as the server's JSON. */
    public void getCommonAppLication(final XCallback<String, ErrorResult> callback) {
        mMxmApiService.getCommonApp(new MxmCommonEntity(appKey())).enqueue(new SelvonoCallback<MxmCommonAppWorkResult>() {
            @Override
            public void onSuccess(MxmCommonAppWorkResult data) {
                // Same null handling and JSON conversion as getWebApplication.
                callback.onSuccess(data == null ? null : new Gson().toJson(data));
            }

            @Override
            public void onFailed(ErrorResult error) {
                callback.onFail(error);
            }
        });
    }

    public void cancelSubscription(MxmCancelApplicationSubscriptionEntity entity, XCallback<Object, ErrorResult> callback) {
        mMxmApiService.cancelSubscription(entity).enqueue(answer(callback));
    }

    /** Marks ("Y") or unmarks ("N") a member as a frequent contact. */
    @SuppressWarnings("unchecked")
    public void setfrequentlyContact(String status, String empId, XCallback callback) {
        MxmSetfrequentlyContactEntity entity = new MxmSetfrequentlyContactEntity();
        entity.setEmpId(empId);
        entity.setStatus(status);
        // The raw XCallback is cast to the Object-typed form that answer takes, which is why the
        // warning is suppressed; the compiler does not check the caller's type arguments.
        mMxmApiService.setfrequentlyContact(entity).enqueue(answer((XCallback<Object, ErrorResult>) callback));
    }

    public void getFeedBackList(int page, int size, XCallback<List<MxmFeedBackListResult>, ErrorResult> callback) {
        // page and size go into the paging entity unchanged.
        mMxmApiService.getFeedBackList(new MxmPagingEntity(page, size)).enqueue(answer(callback));
    }

    public void getDetail(String id, XCallback<MxmFeedBackDetailResult, ErrorResult> callback) {
        mMxmApiService.getFeedBackDetail(new MxmFeedBackDetailEntity(id)).enqueue(answer(callback));
    }

    public void saveBack(MxmSaveFeedbackEntity entity, XCallback<Object, ErrorResult> callback) {
        mMxmApiService.saveFeedBack(entity).enqueue(answer(callback));
    }

    /** The first version's feedback form. */
    public void feedback(String tel, String content, final BusinessHandler<String> handler) {
        Member user = LogicEngine.getInstance().getUser();
        // With no logged-in user, the user name is sent as an empty string; the app's package name
        // is sent as well.
        mMxmApiService.feedback(appKey(), "android", user == null ? "" : user.getUserName(), tel, content,
                mCt.getPackageName()).enqueue(handle(handler));
    }

    public void loadSoftInfo(String appKey, BusinessHandler<AppInfoEntity> handler) {
        mMxmApiService.getAppInfo(appKey).enqueue(handle(handler));
    }

    /**
     * Adapts a call to BusinessHandler. Success needs a 2xx status and a non-null body, and it
     * passes the HTTP code along. Other replies pass their HTTP code to onFail, and transport
     * failures pass -1. For example, a 404 gives onFail(404) and a timeout gives onFail(-1).
     */
    private static <T> Callback<T> handle(final BusinessHandler<T> handler) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful() && response.body() != null) {
                    handler.onSuccess(response.body(), response.code());
                } else {
                    handler.onFail(response.code());
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                handler.onFail(-1);
            }
        };
    }

    public void getBannerList(MxmBennerEntity entity, XCallback<List<MxmBennerResult>, ErrorResult> callback) {
        mMxmApiService.getBanner(entity).enqueue(answer(callback));
    }

    /** A member's card from the server. */
    public void loadEmpInfo(String empId, XCallback<Member, ErrorResult> callback) {
        // The reply uses the same Member type that the database stores, but it is not saved here.
        mMxmApiService.getEmpDetails(new MxmEmpDetailsEntity(empId)).enqueue(answer(callback));
    }

    /** Saves the user's own card (mail, phones, picture, extra fields). */
    public void updateUser(Member member, XCallback<Object, ErrorResult> callback) {
        // Only the id, mail, both phone fields, picture address and extended field are sent; other
        // Member fields are not part of the update. member must not be null.
        MxmUpdateEmpInfoEntity entity = new MxmUpdateEmpInfoEntity(member.getId(), member.getEmail(), member.getPhone(),
                member.getTelephone(), member.getImageAddress(), member.getNetMemberExtendField());
        mMxmApiService.updateEmpInfo(entity).enqueue(answer(callback));
    }

    /** Uploads files to the given URL; answers the server's reply as it is (synchronous). */
    public String uploadFilesMxm(String url, RequestBody body) throws IOException {
        // Blocks the calling thread. A non-2xx reply gives a null body rather than an exception,
        // while I/O errors throw IOException.
        return mMxmApiService.uploadFiles(url, body).execute().body();
    }

    /** Opens a download of the given URL (synchronous). */
    public ResponseBody downloads(String url) throws IOException {
        // Blocks the same way and gives null for a non-2xx status. The caller owns the returned
        // ResponseBody and must close it after reading.
        return mMxmApiService.doDownLoadGet(url).execute().body();
    }

    public void getDMSEquipNum(String url, DMSEquipMentNumEntity entity, XCallback<EquipTitleEntity, ErrorResult> callback) {
        // The equipment calls take a full URL from the caller instead of the fixed base URL, with
        // the entity as the request body.
        mMxmApiService.getDMSEquipNum(url, entity).enqueue(answer(callback));
    }

    public void getEquipAllData(String url, EquipMentDataEntity entity, XCallback<List<MxmEquipDataResult>, ErrorResult> callback) {
        mMxmApiService.getAllEquipMentData(url, entity).enqueue(answer(callback));
    }

    public void getEquipDetail(String url, XCallback<MxmEquipDataResult, ErrorResult> callback) {
        // This call has no body; the URL alone selects the equipment.
        mMxmApiService.getAllEquipMentDetail(url).enqueue(answer(callback));
    }

    public void getEquipList(String url, EquipMentEntity entity, XCallback<List<MxmEquipDataResult>, ErrorResult> callback) {
        mMxmApiService.getEquipData(url, entity).enqueue(answer(callback));
    }

    public void getEquipNum(String url, EquipMentNumEntity entity, XCallback<EquipTitleEntity, ErrorResult> callback) {
        mMxmApiService.getEquipNum(url, entity).enqueue(answer(callback));
    }

    public void getEquipOrgList(String url, EquipMentListEntity entity, XCallback<List<MxmEquipOrgListDataResult>, ErrorResult> callback) {
        mMxmApiService.getEquipMentOrgListData(url, entity).enqueue(answer(callback));
    }

    public void getEquipOrgNum(String url, DMSEquipMentNumEntity entity, XCallback<MxmEquipOrgDataResult, ErrorResult> callback) {
        mMxmApiService.getEquipMentOrgNumData(url, entity).enqueue(answer(callback));
    }

    public void getEquipmentList(String url, EquipMentListEntity entity, XCallback<List<MxmEquipDataResult>, ErrorResult> callback) {
        mMxmApiService.getEquipmentListData(url, entity).enqueue(answer(callback));
    }
}
