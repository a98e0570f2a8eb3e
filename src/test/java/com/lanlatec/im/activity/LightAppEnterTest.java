/*
 * Drives one flow under Robolectric with a paused main looper. A logged-in user receives a light
 * app's notice from its back end, opens the light apps' list, taps the app's row and then taps the
 * notice. The test checks that the resulting intent resolves to the web container and that the
 * container's web view loaded the notice's page. The steps must run in order, because each screen
 * is opened from the intent that the previous tap produced, through nextScreen.
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.activity.WebActivity;
import com.solsavan.Screens;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A light app's notice enters its app: the web container opens the notice's page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class LightAppEnterTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aTappedNoticeOpensItsPageInTheWebContainer() throws Exception {
        final IMEngine engine = IMTests.online("wangwu");
        IMTests.publishNotice("20003", "travel", "出差审批", "赵六的出差申请", "<p>下周去上海</p>");
        // Publishing finishes asynchronously, so the list screen is opened only once the engine
        // holds messages for the app's key. Opening it earlier could build an empty list.
        until(() -> engine.getAllLightMessage("travel") != null);
        LightAppMessageListActivity list = open(LightAppMessageListActivity.class, new Intent(app(), LightAppMessageListActivity.class));
        final RecyclerView rows = list.findViewById(R.id.rl_light_messages);
        // The row is matched by its title text rather than by its position, so other rows in the
        // list do not matter.
        until(() -> com.selvono.module.address.ContactsTest.rows(rows, R.id.user_name).contains("出差审批"));
        com.selvono.module.address.ContactsTest.tap(rows, R.id.user_name, "出差审批");
        LightMessageActivity notices = open(LightMessageActivity.class, nextScreen());
        final RecyclerView items = notices.findViewById(R.id.rv_messages);
        until(() -> items.getChildCount() > 0);
        assertEquals("赵六的出差申请", ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        tap(items.getChildAt(0));
        Intent page = nextScreen();
        // Resolving through the package manager checks the target that the manifest declares for
        // the intent, not only a class name written into the intent.
        assertEquals(WebActivity.class.getName(), app().getPackageManager().resolveActivity(page, 0).activityInfo.name);
        WebActivity web = open(WebActivity.class, page);
        // In paused looper mode the page load is posted to the main looper. Advancing the looper
        // by 600 ms lets the container create its web view and start loading before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The web view is taken as the second child of the container's layout, so a change to that
        // layout's child order breaks this lookup.
        WebView view = (WebView) ((FrameLayout) web.findViewById(com.selvono.xsimple.R.id.ly_web_layout)).getChildAt(1);
        assertEquals("http://127.0.0.1/travel?id=1", shadowOf(view).getLastLoadedUrl());
        Screens.save(web, "im-light-app-enter");
    }
}
