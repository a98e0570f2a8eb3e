package com.solsavan;

import android.app.Application;

import org.zywx.wbpalmstar.acedes.ACEDes;

import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.CoracleSdk;

/**
 * The program's start: sets up the static holders that the code reads before any screen,
 * then creates each component (the CorComponentBase subclasses) and calls its onCreate.
 * Each part adds its holders and its component here when it comes into the build.
 */
public class CorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ACEDes.setContext(this);
        SkinManager.getInstance().init(this);
        CoracleSdk.init(this);
    }
}
