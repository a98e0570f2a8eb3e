/*
 * Logs a user in and reports the outcome once. init stores the credentials and builds a
 * LogicEngine asynchronously. If the build fails, it stops any MQTT service and forwards the
 * error. If it succeeds, connectMQTT restarts MQTT, invokes the IM component's init through the
 * router and reports success. The IM callback saves the account, initialises the red-packet tool
 * and then updates user heads, which marks the engine logged in. The mSucceeded flag, reset by
 * init, makes sure onSuccess reaches the caller at most once however many of these paths try.
 */
package com.selvono.xsimple.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.login.db.Account;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.EngineBuilder;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;
import com.solsavan.mqtt.MqttService;

public class LoginLogic {
    private Context mContext;
    private LoginDbManager dbManager;
    private String mUsername;
    private String mPassword;
    /**
     * Set by succeed so that the caller's onSuccess fires at most once per init.
     */
    private boolean mSucceeded;

    public LoginLogic(Context context) {
        mContext = context;
        dbManager = LoginDbManager.get(context.getApplicationContext());
    }
    public void init(final String username, final String password, final XCallback<Member, ErrorResult> callback) {
        mUsername = username;
        mPassword = password;
        mSucceeded = false;
        // The anonymous builder reads the fields each time it asks, so it supplies whatever init
        // stored last.
        EngineBuilder engine = new EngineBuilder(mContext) {
            @Override
            public String setUserName() {
                return LoginLogic.this.mUsername;
            }

            @Override
            public String setPwd() {
                return LoginLogic.this.mPassword;
            }
        };


        engine.build(mContext, new XCallback<LogicEngine, ErrorResult>() {
            @Override
            public void onSuccess(LogicEngine logicEngine) {
                // With no callback the MQTT connection and the IM init are never started.
                if (callback != null) {
                    connectMQTT( logicEngine, callback);
                }
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                // No engine is passed on failure, so the LogicEngine singleton is used; disconnect
                // does nothing when it has no MQTT service.
                disconnect(LogicEngine.getInstance());
                if(null!=callback){
                    callback.onFail(errorResult);
                }

            }
        });
    }

    /**
     * Creates the MQTT service if it is missing, drops any existing connection and starts the IM
     * init. It then reports success and registers an observer before starting MQTT, and returns
     * the result of start.
     */
    private boolean connectMQTT(final LogicEngine logicEngine, final XCallback<Member, ErrorResult> callback) {

        if(logicEngine.getMqttService()==null) {
            logicEngine.setMqttThread(MqttService.getInstance(mContext));
        }
        logicEngine.getMqttService().disconnectMqtt();

        //在invoke CorComponentIM的初始化方法
        initCorComponentIM(logicEngine, callback);
        // Reports success at once. Later succeed calls from the observer or from updateUserHeards
        // then do nothing until init resets mSucceeded.
        succeed(logicEngine, callback);
        logicEngine.registMqttObserver(TAG, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message pMessage) {
                if (pMessage == null) {
                    return false;
                }
                // Message code 5 is ignored. Code 6 and every other code call succeed.
                switch (pMessage.what) {
                    case 5:
                        break;
                    case 6:
                        Log.e("Tag++","调用了1");
                        succeed(logicEngine, callback);
                        break;
                    default:
                        Log.e("Tag++","调用了2");
                        succeed(logicEngine, callback);
                        break;

                }
                return false;
            }
        });
        // Started last, after the observer under TAG is registered, so the observer receives the
        // messages that follow.
        return logicEngine.getMqttService().start(mContext, logicEngine.getEngineParameter(), logicEngine.getUser());

    }

    private static final String TAG = "LoginLogic";
    /**
     * 登陆成功后通过路由调用 CorComponentIM 的初始化方法
     */
    private void initCorComponentIM(final LogicEngine logicEngine, final XCallback<Member, ErrorResult> callback) {
        // The callback runs whatever pResult holds. It saves the account, starts the red-packet
        // tool for the logged-in user, then drops the MQTT observer and moves on to updating user
        // heads.
        CorRouter.getCorRouter().getmClient().invoke(new CorUri("CorComponentIM://method/initCorComponentIM"), new RouterCallback() {
            @Override
            public void callback(Result pResult) {
                // Stores the credentials with the current time in milliseconds and the flag true.
                dbManager.addOrUpdate(new Account(mUsername,mPassword,System.currentTimeMillis(),true));
                // 初始化红包工具 (the red-packet tool of the logged-in user, once IM is up)
                Member user = logicEngine.getUser();
                CorRouter.getCorRouter().getmClient().invoke(mContext, new CorUri("CorComponentIM", CorUri.Patten.ENUM.method, "initCorRpTool",
                        new CorUri.Param<>("memEntity", new MemEntity(user.getUserId(), user.getUserName(), 0, null, user.getLoginName(), null, null, null))), null);
                if (callback != null) {
                    logicEngine.unregistMqttObserver(TAG);
                    updateUserHeards(logicEngine,callback);
                }
            }
        });
    }

    /** 登录成功只通知一次 */
    private void succeed(LogicEngine logicEngine, XCallback<Member, ErrorResult> callback) {
        // callback is dereferenced without a null check; inside this class it is only ever the
        // non-null callback accepted by init.
        if (!mSucceeded) {
            mSucceeded = true;
            callback.onSuccess(logicEngine.updateUser());
        }
    }

    private void disconnect(LogicEngine logicEngine) {
        MqttService pMqttService = logicEngine.getMqttService();
        if (pMqttService != null) {
            pMqttService.stopMqtt();
        }
    }

    /**
     * Asks the contact component through the router to update user heads. When it calls back, it
     * tries to report success and then marks the engine as logged in.
     */
    public void updateUserHeards(LogicEngine logicEngine, XCallback<Member, ErrorResult> callback) {
        CorRouter.getCorRouter().getmClient().invoke(new CorUri("CorComponentContact://method/upDateUserHeads"), new RouterCallback() {
            @Override
            public void callback(Result targetResultCallback) {
                succeed(logicEngine, callback);
                logicEngine.setLogined(true);
            }
        });
    }
}
