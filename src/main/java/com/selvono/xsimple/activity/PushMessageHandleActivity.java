/*
 * Opens a work app from a push notification's extras: key, name and a URL-decoded path go to the
 * CorComponentWork "startApp" method. The activity then finishes at once without showing a layout.
 */
package com.selvono.xsimple.activity;

import android.util.Log;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;

import cor.com.module.ui.activity.BaseActivity;

import java.net.URLDecoder;

public class PushMessageHandleActivity extends BaseActivity {
    @Override
    protected void initContentView() {

    }

    @Override
    protected void init() {
        // The one-argument URLDecoder.decode uses the platform default charset.
        startWeb(getIntent().getStringExtra("funKey"), getIntent().getStringExtra("funName"), URLDecoder.decode(getIntent().getStringExtra("funUrl")));
        finish();
    }

    private void startWeb(String key, String name, String wfPath) {
        CorUri corUri = new CorUri("CorComponentWork", CorUri.Patten.ENUM.method, "startApp",
                new CorUri.Param("key", key),
                new CorUri.Param("name", name),
                new CorUri.Param("url", wfPath));

        CorRouter.getCorRouter().getmClient().invoke(this, corUri,new RouterCallback() {
            @Override
            public void callback(Result result) {
                Log.d("startApp","yes");
            }
        });
    }
}
