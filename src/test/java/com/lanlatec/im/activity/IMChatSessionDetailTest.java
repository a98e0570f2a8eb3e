/*
 * Runs a chat's settings screen for sunqi, reached from the chat's title bar after one message has
 * been sent, so the chat exists and has a last message. It pins the chat and checks that it sorts
 * first, then turns on do-not-disturb and asks the server for that state through
 * queryDisturbState. Finally it clears the messages and reopens the settings from the same intent
 * to check that both switches stay on.
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.type;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.RequestDisturbStateParam;

import java.util.ArrayList;
import java.util.List;

import cor.com.module.views.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A chat's settings, from the chat's title bar: pinned, do-not-disturb and clearing its messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMChatSessionDetailTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aChatIsPinnedSilencedAtTheServerAndClearedFromItsSettings() throws Exception {
        final IMEngine engine = IMTests.online("sunqi");
        IMChatActivity chatScreen = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20003", "王五", 0)));
        type(chatScreen, R.id.im_chat_input, "周五交周报");
        tap(chatScreen.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = engine.getChat("20003", 0);
        until(() -> engine.getDbManager().loadLastMessage(chat).getStatus() == 1);

        ((TitleBar) chatScreen.findViewById(R.id.ly_title_bar)).getRightImageView().performClick();
        // The intent is kept so the settings screen can be opened a second time at the end with
        // the same extras.
        Intent next = nextScreen();
        IMChatSessionDetailActivity settings = open(IMChatSessionDetailActivity.class, next);
        Switch stick = settings.findViewById(R.id.sw_session_stick);
        Switch disturb = settings.findViewById(R.id.sw_session_disturb);
        tap(stick);
        // Calls getChat anew on each poll instead of reading the chat object captured above.
        until(() -> engine.getChat("20003", 0).getIsStick());
        // The pinned chat must be first in the list of all of this user's chats.
        assertEquals(chat.getId(), engine.getDbManager().getAllChats(engine.getMyId()).get(0).getId());
        tap(disturb);
        until(() -> engine.getChat("20003", 0).getIsNotDisturb());
        // The callback may arrive on a later looper turn, so its value is stored in a list that
        // until can watch.
        final List<Boolean> atServer = new ArrayList<>();
        engine.queryDisturbState(new RequestDisturbStateParam(2, "20003"), new IMEngine.IMCallback<Boolean, String>() {
            public void sendSuccess(Boolean state) {
                atServer.add(state);
            }

            // A failure adds nothing to the list, so it shows up only as the wait below never
            // being met.
            public void sendFail(String error) {
            }
        });
        until(() -> !atServer.isEmpty());
        assertEquals(true, atServer.get(0));
        Screens.save(settings, "im-chat-settings");

        tap(settings.findViewById(R.id.tv_session_clear));
        // This is checked at once, without until, so the clear must finish within the tap.
        assertTrue(engine.getDbManager().getMessages(chat.getId()).isEmpty());
        assertNull(engine.getChat("20003", 0).getLastMsgContent());
        // the settings read back as they were left
        settings = open(IMChatSessionDetailActivity.class, next);
        assertTrue(((Switch) settings.findViewById(R.id.sw_session_stick)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.sw_session_disturb)).isChecked());
    }
}
