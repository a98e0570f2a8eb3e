/*
 * Follows a text forwarded from a chat to a member chosen in the organisation tree. zhaoliu sends
 * to 20005, forwards the message from its long-press menu, opens the organisation from the forward
 * picker, expands 研发中心, picks 王五, confirms and sends in the dialog. The test then waits for the
 * text to be sent in zhaoliu's chat with 20003, brings wangwu online and waits for the same text
 * to be the last message of the chat with 20004.
 */
package com.lanlatec.im.activity;

import static com.lanlatec.im.activity.IMChatActivityTest.list;
import static com.lanlatec.im.activity.IMChatActivityTest.menu;
import static com.lanlatec.im.activity.IMChatActivityTest.row;
import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.module.address.ContactsTest;
import com.selvono.module.address.activity.OrganizationActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** A message forwarded to a member picked in the organisation (the forward picker's entry). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMForwardToOrganisationTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aMessageForwardedToAMemberPickedInTheOrganisationReachesThem() throws Exception {
        IMTests.online("wangwu");
        final IMEngine zhaoliu = IMTests.online("zhaoliu");
        IMChatActivity activity = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20005", "孙七", 0)));
        Steps.type(activity, R.id.im_chat_input, "本周例会取消");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = zhaoliu.getChat("20005", 0);
        // The menu is opened only after the message reaches status 1.
        until(() -> zhaoliu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        row(activity, list(activity).getAdapter().getItemCount() - 1).findViewById(R.id.message_chat_text).performLongClick();
        menu("转发");

        // Each nextScreen is the intent that the previous tap started, opened here as the next
        // activity.
        IMSelectObjectActivity pick = open(IMSelectObjectActivity.class, nextScreen());
        tap(pick.findViewById(R.id.tv_select_from_org));
        OrganizationActivity org = open(OrganizationActivity.class, nextScreen());
        final RecyclerView tree = org.findViewById(com.selvono.module.address.R.id.recyclerView);
        // The tree fills in over time: the department must be listed before it is tapped, and its
        // members appear only after it is expanded.
        until(() -> rows(tree, com.selvono.module.address.R.id.tv_item_contact_org).contains("研发中心"));
        ContactsTest.tap(tree, com.selvono.module.address.R.id.tv_item_contact_org, "研发中心");
        until(() -> rows(tree, com.selvono.module.address.R.id.tv_item_contact_org).contains("王五"));
        ContactsTest.tap(tree, com.selvono.module.address.R.id.tv_item_contact_org, "王五");
        // Idling lets the pick redraw before the screenshot.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.save(org, "im-forward-organisation");
        tap(org.findViewById(com.solsavan.R.id.btn_select_bar_confirm));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_trans_send));
        // The chat with 20003 may not exist yet, so the null check comes first and the
        // short-circuit keeps the later calls from reading null.
        until(() -> zhaoliu.getChat("20003", 0) != null
                && "本周例会取消".equals(zhaoliu.getDbManager().loadLastMessage(zhaoliu.getChat("20003", 0)).getContent())
                && zhaoliu.getDbManager().loadLastMessage(zhaoliu.getChat("20003", 0)).getStatus() == 1);

        final IMEngine wangwu = IMTests.online("wangwu");
        // Polls until the chat with 20004 exists in wangwu's engine and its last message content
        // is the forwarded text.
        until(() -> wangwu.getChat("20004", 0) != null && "本周例会取消".equals(wangwu.getChat("20004", 0).getLastMsgContent()));
        assertEquals("本周例会取消", wangwu.getChat("20004", 0).getLastMsgContent());
    }
}
