/*
 * Runs login as three chained server calls on the LogicEngine singleton: login with credentials
 * and device details, then the init call, then the portal's single sign-on, each started only from
 * the previous call's onData. The subclass supplies the user name and password through setUserName
 * and setPwd, which createParameter reads once while it fills the EngineParameter. Every answer
 * passes through Step, which forwards usable data and otherwise ends the chain with one onFail.
 * onSuccess receives the engine only after the third answer, and init clears the previous user and
 * controllers before the first call.
 */
package com.solsavan.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.solsavan.ConfigUtil;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.database.table.RoleList;
import com.solsavan.entity.BaseResult;
import com.solsavan.entity.MxmInitEntity;
import com.solsavan.entity.MxmInitResult;
import com.solsavan.entity.MxmLoginEntity;
import com.solsavan.entity.MxmSsoLoginEntity;
import com.solsavan.entity.MxmSsoLoginResult;
import com.solsavan.httpApi.MxmApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs a user in: fills the EngineParameter, logs in at the server, reads the init configuration
 * and the portal's ticket, and hands back the LogicEngine that holds the session, or the server's
 * refusal as an ErrorResult (its code and message).
 */
public abstract class EngineBuilder {

    private final Context mContext;

    public EngineBuilder(Context context) {
        mContext = context;
    }

    public abstract String setUserName();

    public abstract String setPwd();

    /**
     * The parameter is built first, then init clears the previous session, and only then is the
     * client taken, so it matches the current host. The parameter uses the constructor's context,
     * while init gets this method's argument.
     */
    public void build(Context context, final XCallback<LogicEngine, ErrorResult> callback) {
        final EngineParameter parameter = createParameter(mContext);
        final LogicEngine engine = LogicEngine.getInstance();
        engine.init(context, parameter);
        final MxmApiService client = engine.getMxmClient();
        MxmLoginEntity login = new MxmLoginEntity(parameter.userName, parameter.pwd, parameter.appKey,
                parameter.imei, parameter.os, parameter.appVersion);
        client.mxmLogin(login).enqueue(new Step<Member>(callback) {
            @Override
            void onData(Member user) {
                // The user and role are stored before the next call starts, so they stay on the
                // engine even if a later step fails; mLogined is not changed anywhere in this
                // chain.
                engine.setUser(user);
                engine.setRoleId(defaultRole(user));
                MxmInitEntity init = new MxmInitEntity(parameter.appKey, parameter.os, parameter.osVersion,
                        parameter.appVersion, parameter.device);
                client.mxmInit(init).enqueue(new Step<MxmInitResult>(callback) {
                    @Override
                    void onData(MxmInitResult result) {
                        engine.setMxmInitResult(result);
                        MxmSsoLoginEntity sso = new MxmSsoLoginEntity(parameter.userName, parameter.pwd);
                        // This call is addressed by the portal host plus /sso/api/login, not by
                        // the client's base URL, and it sends the same user name and password as
                        // the first step.
                        client.mxmSsoLogin(ConfigUtil.getProtalHost() + "/sso/api/login", sso)
                                .enqueue(new Step<MxmSsoLoginResult>(callback) {
                                    @Override
                                    void onData(MxmSsoLoginResult ticket) {
                                        engine.setCorTicket(ticket.getCorTicket());
                                        // Reached only once all three steps have returned data;
                                        // the same callback went to each Step, so a build ends
                                        // either here or in a single onFail.
                                        callback.onSuccess(engine);
                                    }
                                });
                    }
                });
            }
        });
    }

    /** The user's default role (or the first one), that the workspace shows. */
    private static String defaultRole(Member user) {
        // Example: roles [r1 isDefault N, r2 isDefault Y] give r2; with no Y the first, r1, is
        // used; a null or empty list gives a null role id. Comparing from the "Y" constant means a
        // null flag simply fails the test.
        if (user.getRoles() == null || user.getRoles().isEmpty()) {
            return null;
        }
        for (RoleList role : user.getRoles()) {
            if ("Y".equals(role.isDefault())) {
                return role.getRoleId();
            }
        }
        return user.getRoles().get(0).getRoleId();
    }

    private EngineParameter createParameter(Context context) {
        EngineParameter p = new EngineParameter();
        p.userName = setUserName();
        p.pwd = setPwd();
        p.appKey = ConfigUtil.getAppKey();
        p.mxmServiceBaseUrl = LogicEngine.getMxmUrl();
        p.imServiceBaseUrl = LogicEngine.getMchlUrl();
        // All four IM and file URLs share getMchlUrl(); only the main API uses getMxmUrl().
        p.fileTransBaseUrl = LogicEngine.getMchlUrl();
        p.uploadFileServerHost = LogicEngine.getMchlUrl();
        p.downloadFileServerHost = LogicEngine.getMchlUrl();
        p.mqttServer = ConfigUtil.getMqttServer();
        p.os = "android";
        p.osVersion = Build.VERSION.RELEASE;
        p.device = Build.MODEL;
        // The imei field is filled with Settings.Secure.ANDROID_ID, read through the constructor's
        // context.
        p.imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            p.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves appVersion empty, so login still proceeds and the user
            // agent carries an empty version.
            p.appVersion = "";
        }
        // Example: versionName 2.1, release 12 and model M give the fixed prefix followed by /2.1
        // (Android 12; M).
        p.userAgent = "xSimple/" + p.appVersion + " (Android " + p.osVersion + "; " + p.device + ")";
        return p;
    }

    /** One call of the login: its data goes on, an HTTP failure or the server's refusal ends it. */
    private abstract static class Step<T> implements Callback<BaseResult<T>> {
        private final XCallback<LogicEngine, ErrorResult> callback;

        Step(XCallback<LogicEngine, ErrorResult> callback) {
            this.callback = callback;
        }

        abstract void onData(T data);

        @Override
        public void onResponse(Call<BaseResult<T>> call, Response<BaseResult<T>> response) {
            // The status is tested first because Retrofit leaves body() null for a non-2xx
            // response; that case reports error(2), not an empty body.
            BaseResult<T> body = response.body();
            if (!response.isSuccessful()) {
                callback.onFail(ErrorResult.error(2));
            } else if (body == null || (body.getRes() == 1 && body.getData() == null)) {
                callback.onFail(ErrorResult.error(1));
            } else if (body.getRes() != 1) {
                callback.onFail(ErrorResult.error(body.getCode(), body.getMsg()));
            } else {
                onData(body.getData());
            }
        }

        @Override
        public void onFailure(Call<BaseResult<T>> call, Throwable t) {
            // Network errors and conversion failures arrive here as the Throwable; the chain stops
            // without calling onData.
            callback.onFail(ErrorResult.error(t));
        }
    }
}
