package com.solsavan;

import android.app.Application;

import com.cor.router.CorComponentBase;
import com.selvono.access.util.Util;
import com.selvono.corweengine.engine.universalex.CorUtil;
import com.solsavan.networkutil.UpdateManager;

import org.zywx.wbpalmstar.acedes.ACEDes;

import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.CoracleSdk;

/**
 * The program's start: sets up the static holders that the code reads before any screen,
 * then creates each component (the CorComponentBase subclasses) and calls its onCreate.
 * The manifest names the components (meta-data CorComponent...); each part adds its holders here.
 */
public class CorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ACEDes.setContext(this);
        SkinManager.getInstance().init(this);
        CoracleSdk.init(this);
        ConfigUtil.init(this);
        UpdateManager.getInstance().init(this);
        Util.init(this);
        CorUtil.mContext = this;

        CorComponentBase.createAll(this);
    }
}
