package com.lanlatec.im;

import android.app.Application;
import android.content.Context;

import com.cor.router.CorComponentBase;
import com.cor.router.CorRouter;
import com.cor.router.ServiceStub;
import com.lanlatec.im.activity.IMApplyJoinGroupActivity;
import com.selvono.xsimple.qrcode.BaseQrCodeHandle;
import com.selvono.xsimple.qrcode.QRCodeHandleUtil;

import org.json.JSONObject;

/**
 * The IM component (CorComponentIM): registers IMRouterService with the router and keeps the
 * application, the context of the IM's routes. A group's QR code (method "joinGroup", with groupId,
 * groupName and groupType) opens the screen that applies to join the group.
 */
public class Initializer extends CorComponentBase {

    private static Initializer sInstance;

    private Application mApplication;

    @Override
    public void onCreate(Application application) {
        sInstance = this;
        mApplication = application;
        CorRouter.getCorRouter().regist(new ServiceStub<IMRouterService>() {
            @Override
            public String initModule() {
                return getId(Initializer.class);
            }
        });
        QRCodeHandleUtil.getInstance().regsiterMethod("joinGroup", new BaseQrCodeHandle() {
            @Override
            public void handle(Context context, JSONObject data) {
                IMApplyJoinGroupActivity.startMe(context, data.toString());
            }
        });
    }

    public static Initializer getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.mApplication;
    }
}
