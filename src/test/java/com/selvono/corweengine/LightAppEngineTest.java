/*
 * Checks how the engine opens the seeded demo light app and routes its page's calls. The first
 * test covers the index page URL, the widget id and name, the plugin script, synchronous info
 * answers, and null for an unknown method. The second shows an activity result reaches only the
 * plugin whose call started that screen, and that back with no history finishes the app. The third
 * follows openNewWeb into WebActivity. Every page call goes through LightApps.call, which runs the
 * bridge's exec directly and then idles the main looper.
 */
package com.selvono.corweengine;

import static com.selvono.corweengine.LightApps.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.corweengine.engine.EBrowserView;
import com.selvono.xsimple.activity.WebActivity;
import com.solsavan.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cor.com.module.util.FilePathUtils;

/** A light app opens in the engine at its index page, and its page reaches the plugins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightAppEngineTest {

    @Test
    public void opensTheSeededAppAtItsIndexPageWithThePluginsNamed() throws Exception {
        EBrowserActivity app = LightApps.open();
        EBrowserView view = LightApps.view(app);
        File dir = new File(FilePathUtils.getDefaultUnzipFile(), "demo");
        // The index page loads straight from the unzipped folder as a file URL: the default unzip
        // folder plus demo/index.html.
        assertEquals("file://" + dir.getPath() + "/index.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("demo", view.getCurrentWidget().m_widgetId);
        assertEquals("示例轻应用", view.getCurrentWidget().m_widgetName);
        // The script the page receives defines each plugin as def("Name",[methods]). The test
        // checks both plugins and a few of their method names.
        String script = view.getPlugins().script();
        assertTrue(script, script.contains("def(\"CorNative\",[") && script.contains("\"photoForCamera\"")
                && script.contains("def(\"CorMPortal\",[") && script.contains("\"openSign\"")
                && script.contains("\"startAddressBookActivity\""));

        // device and app info: sync answers
        assertEquals("android", call(app, "CorNative", "getSystemType"));
        // Synchronous methods return their value straight from exec, parsed as JSON by call, so no
        // callback id is passed.
        assertEquals(app.getString(com.solsavan.R.string.app_name), call(app, "CorNative", "getAppName"));
        assertEquals(Build.BRAND + " " + Build.MODEL, call(app, "CorNative", "getDeviceName"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, call(app, "CorNative", "getScreenWidth"));
        assertEquals(true, call(app, "CorNative", "getStatusBarAppearance"));
        assertEquals(FilePathUtils.getDefaultUnzipFile(), call(app, "CorMPortal", "getHtmlRootDir"));
        // An unknown method returns null.
        assertNull(call(app, "CorNative", "noSuchFunction"));
    }

    @Test
    public void aScreensResultGoesToThePluginThatStartedItOnly() throws Exception {
        EBrowserActivity app = LightApps.open();
        // the location correction's screen answers through its callback: its result (request 1001, the
        // video camera's code too) is for no plugin
        call(app, "CorNative", "correctLocation", new JSONObject().put("showMap", false).put("latitude", "22.54"), 3);
        Intent map = shadowOf(app).getNextStartedActivityForResult().intent;
        // Even a result carrying RESULT_VIDEO_PATH must leave the page without any answer.
        shadowOf(app).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("RESULT_VIDEO_PATH", "/x.mp4"));
        assertNull(LightApps.answer(app));
        // The options are passed as the string "{}" rather than a JSONObject; call sends both as
        // strings.
        call(app, "CorNative", "videoForCamera", "{}", 7);
        Intent camera = shadowOf(app).getNextStartedActivityForResult().intent;
        shadowOf(app).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Cancelling the camera answers [7,0,1]: id 7, final, and a non-success code.
        assertEquals("[7,0,1]", LightApps.answer(app).toString());
        // back closes the app when the page has no history
        app.onBackPressed();
        assertTrue(app.isFinishing());
    }

    @Test
    public void aNewPageOpensInTheWebContainerWithItsTitle() throws Exception {
        EBrowserActivity app = LightApps.open();
        call(app, "CorNative", "openNewWeb", new JSONObject().put("url", "http://127.0.0.1/app/orders.html").put("title", "订单列表"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Gives WebActivity 600 ms of looper time, so delayed work has run before the web view is
        // inspected.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The page's WebView is the second child (index 1) of ly_web_layout.
        WebView web = (WebView) ((ViewGroup) page.findViewById(com.selvono.xsimple.R.id.ly_web_layout)).getChildAt(1);
        assertEquals("http://127.0.0.1/app/orders.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("订单列表", ((TextView) page.findViewById(cor.com.module.R.id.tv_title)).getText().toString());
        Screens.save(page, "light_app_new_page");
    }
}
