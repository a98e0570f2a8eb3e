/*
 * Tests the light apps' notice screens end to end. A notice published for an app shows as a list
 * row with its title, latest text and unread count, and tapping the row opens the app's notices
 * with the app's key. The app's settings and the row's swipe menu change the chat that the engine
 * keeps for the app. Two helpers find a list row by its title and find the swipe menu view inside
 * a row. The tests poll with until throughout, because publishing and store updates finish
 * asynchronously.
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.swipe.SwipeMenuView;
import com.solsavan.Screens;

import cor.com.module.views.TitleBar;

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
        // Waits until the engine holds the app's messages, so the list opened next has a row to
        // show.
        until(() -> engine.getAllLightMessage("leave") != null);

        LightAppMessageListActivity list = open(LightAppMessageListActivity.class,
                new Intent(app(), LightAppMessageListActivity.class));
        RecyclerView rows = list.findViewById(R.id.rl_light_messages);
        until(() -> rows.getChildCount() > 0);
        assertEquals("请假审批", ((TextView) rows.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals("张三的请假申请", ((TextView) rows.getChildAt(0).findViewById(R.id.new_content)).getText().toString());
        // One published notice, not yet opened, gives an unread count of 1.
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.un_read_count)).getText().toString());
        Screens.save(list, "im-light-app-notices");

        tap(rows.getChildAt(0));
        Intent next = nextScreen();
        // The tapped row passes the same key that publishNotice was given, under the extra funKey.
        assertEquals("leave", next.getStringExtra("funKey"));
        LightMessageActivity notices = open(LightMessageActivity.class, next);
        RecyclerView items = notices.findViewById(R.id.rv_messages);
        until(() -> items.getChildCount() > 0);
        assertEquals("张三的请假申请", ((TextView) items.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // trim tolerates whitespace left around the text taken from the notice's HTML body.
        assertEquals("请于今日审批", ((TextView) items.getChildAt(0).findViewById(R.id.tv_content)).getText().toString().trim());
        Screens.save(notices, "im-light-app-notices-of-app");
    }

    /** The row of the list whose title is the app's name. */
    private static View row(RecyclerView rows, String name) {
        // Scans only the rows the RecyclerView has attached as children, so a row scrolled off
        // screen is not found. Such a row, or a name with no match, yields null. Callers use null
        // both to wait for a row to appear and to confirm that it was removed.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.user_name)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the view itself if it is a SwipeMenuView, otherwise the
     * first one found among its children in order, or null when the subtree has none. A view that
     * is not a ViewGroup ends the loop at once, because the instanceof test is part of the loop
     * condition.
     */
    private static SwipeMenuView menu(View view) {
        if (view instanceof SwipeMenuView) {
            return (SwipeMenuView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwipeMenuView menu = menu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    @Test
    public void anAppIsPinnedAndSilencedInItsSettingsAndTheListsSwipeMenuMarksAndDeletes() throws Exception {
        final IMEngine engine = IMTests.online("lisi");
        IMTests.publishNotice("20002", "expense", "报销审批", "王五的报销单", "<p>金额 300 元</p>");
        IMTests.publishNotice("20002", "meeting", "会议通知", "周会改期", "<p>改到周四</p>");
        // Both apps are published with the same sender ID, so the list holds two rows: one to
        // configure through its settings and one to work through its swipe menu.
        until(() -> engine.getAllLightMessage("expense") != null && engine.getAllLightMessage("meeting") != null);
        LightAppMessageListActivity list = open(LightAppMessageListActivity.class, new Intent(app(), LightAppMessageListActivity.class));
        final RecyclerView rows = list.findViewById(R.id.rl_light_messages);
        until(() -> row(rows, "报销审批") != null);

        // the app's settings, from its notices' title bar
        tap(row(rows, "报销审批"));
        LightMessageActivity notices = open(LightMessageActivity.class, nextScreen());
        until(() -> ((RecyclerView) notices.findViewById(R.id.rv_messages)).getChildCount() > 0);
        ((TitleBar) notices.findViewById(R.id.title_bar)).getRightImageView().performClick();
        LightAppMsgDetailActivity settings = open(LightAppMsgDetailActivity.class, nextScreen());
        tap(settings.findViewById(R.id.light_btn_stick_chat_switch));
        // The chat is fetched again on each poll rather than kept, so every check sees the flags
        // as currently stored.
        until(() -> engine.getChat("expense", 4).getIsStick());
        tap(settings.findViewById(R.id.btn_block_message_switch));
        until(() -> engine.getChat("expense", 4).getIsNotDisturb());
        Screens.save(settings, "im-light-app-settings");

        // The list is opened again so that its rows are built from the updated chats.
        list = open(LightAppMessageListActivity.class, new Intent(app(), LightAppMessageListActivity.class));
        final RecyclerView again = list.findViewById(R.id.rl_light_messages);
        until(() -> row(again, "会议通知") != null);
        // After pinning, the expense app's row is at position 0 even though the other app also has
        // a row. The same row shows both the pinned and the do-not-disturb markers.
        assertEquals("报销审批", ((TextView) again.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.is_top).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(0).findViewById(R.id.ic_disturb).getVisibility());

        // the swipe menu of the other app: read, unread, pinned, deleted
        tap(((ViewGroup) menu(row(again, "会议通知"))).getChildAt(1));
        until(() -> engine.getChat("meeting", 4).getUnReadCount() == 0);
        assertEquals(0, engine.getChat("meeting", 4).getUnReadCount());
        tap(((ViewGroup) menu(row(again, "会议通知"))).getChildAt(1));
        until(() -> engine.getChat("meeting", 4).getUnReadCount() == 1);
        assertEquals(1, engine.getChat("meeting", 4).getUnReadCount());
        tap(((ViewGroup) menu(row(again, "会议通知"))).getChildAt(0));
        until(() -> engine.getChat("meeting", 4).getIsStick());
        assertTrue(engine.getChat("meeting", 4).getIsStick());
        tap(((ViewGroup) menu(row(again, "会议通知"))).getChildAt(2));
        // Deleting removes the row from the list, and the engine then returns null for the app's
        // chat.
        until(() -> row(again, "会议通知") == null);
        assertNull(engine.getChat("meeting", 4));
    }
}
