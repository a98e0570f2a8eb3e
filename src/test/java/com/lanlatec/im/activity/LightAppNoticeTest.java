package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A light app's notice, published by its back end, in the notices' list and in the app's notices. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class LightAppNoticeTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aPublishedNoticeShowsInTheNoticesListAndInItsApp() throws Exception {
        final IMEngine engine = IMTests.online("zhaoliu");
        IMTests.publishNotice("20004", "leave", "请假审批", "张三的请假申请", "<p>请于今日审批</p>");
        until(() -> engine.getAllLightMessage("leave") != null);

        LightAppMessageListActivity list = open(LightAppMessageListActivity.class,
                new Intent(app(), LightAppMessageListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rl_light_messages);
        until(() -> rows.getChildCount() > 0);
        assertEquals("请假审批", ((TextView) rows.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("张三的请假申请", ((TextView) rows.getChildAt(0).findViewById(R.id.new_content)).getText().toString());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.un_read_count)).getText().toString());
        Screens.save(list, "im-light-app-notices");

        tap(rows.getChildAt(0));
        Intent next = nextScreen();
        assertEquals("leave", next.getStringExtra("funKey"));
        LightMessageActivity notices = open(LightMessageActivity.class, next);
        RecyclerView items = notices.findViewById(R.id.rv_messages);
        until(() -> items.getChildCount() > 0);
        assertEquals("张三的请假申请", ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请于今日审批", ((TextView) items.getChildAt(0).findViewById(R.id.tv_content)).getText().toString().trim());
        Screens.save(notices, "im-light-app-notices-of-app");
    }
}
