package com.selvono.corweengine.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

/**
 * 轻应用引擎的入口. 目前只有启动本地组件: 组件目录中的 index.html 在 Web 容器中打开
 * (the light-app engine's part fills in the rest of the engine).
 */
public class CorWeEngine {
    private static final CorWeEngine sInstance = new CorWeEngine();

    public static CorWeEngine getInstance() {
        return sInstance;
    }

    public void startCustomWidget(Activity activity, Bundle bundle, String widgetPath) {
        Intent intent = new Intent(activity.getPackageName() + ".WebActivity");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("HTML_URL", "file://" + widgetPath + File.separator + "index.html");
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
