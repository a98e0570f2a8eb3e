/*
 * Exercises the chat screen's voice-call button under Robolectric in two tests: a one-to-one chat,
 * and a discussion group where a picker screen chooses whom to call. Each test brings users online
 * through IMTests, opens the chat as the last user logged in, taps the button, and reads the
 * AgoraModel parcel from the started intent through call. It then logs a callee back in with
 * rings, which waits for a ringing screen on the same Agora home. tearDown calls IMTests.offline
 * after each test.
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
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import cor.com.module.views.TitleBar;

import io.agora.openvcall.AgoraCallLogic;
import io.agora.openvcall.model.AgoraModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** Calls from a chat's buttons: a voice call to the other user, and a group's call to the members picked. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMChatCallTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * Returns the AgoraModel stored under AgoraCallLogic.AGORA_MODEL, or null for intents without
     * that extra, which rings relies on to skip unrelated screens.
     */
    private static AgoraModel call(Intent screen) {
        return screen.getParcelableExtra(AgoraCallLogic.AGORA_MODEL);
    }

    /** The user logs in: the call of the channel home rings (calls left ringing by tests before are passed over). */
    private static AgoraModel rings(String loginName, String home) throws Exception {
        // Drains every activity started so far, so that only screens started after this login are
        // examined below.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the screens that the user before started
        }
        IMTests.online(loginName);
        // Has no bound of its own: it returns only when an intent for the given home appears,
        // skipping those with no model or another home.
        while (true) {
            Intent ring = nextScreen();
            if (call(ring) != null && home.equals(call(ring).getAgoraHome())) {
                // The callee's ring must open IMAgoraCallActivity, unlike the caller, who gets the
                // voice chat screen.
                assertEquals(IMAgoraCallActivity.class.getName(), ring.getComponent().getClassName());
                return call(ring);
            }
        }
    }

    @Test
    public void theVoiceCallButtonOfAChatStoresTheCallOpensItsScreenAndRingsTheOtherUser() throws Exception {
        Steps.allowPermissions();
        IMTests.online("lisi");
        final IMEngine zhangsan = IMTests.online("zhangsan");
        // Chat with member 20002, 李四, opened as zhangsan; the type here is 0, while the group test
        // passes 2.
        IMChatActivity chat = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20002", "李四", 0)));
        tap(chat.findViewById(R.id.im_chat_more_voice_call));
        Intent screen = nextScreen();
        assertEquals("io.agora.openvcall.action.start.voicechat", screen.getAction());
        assertEquals("李四", call(screen).getOtherName());
        // The call is also stored as an IM_Voice_Meeting message in zhangsan's database, looked up
        // by the model's imVid.
        assertEquals("IM_Voice_Meeting", zhangsan.getDbManager().loadIMMessageByVid(call(screen).getImVid()).getContentType());
        Screens.save(open(IMAgoraVoiceChatActivity.class, screen), "im-chat-voice-call");

        // On lisi's side the model names the caller, 张三.
        assertEquals("张三", rings("lisi", call(screen).getAgoraHome()).getOtherName());
    }

    @Test
    public void aGroupsCallButtonRingsTheMembersPicked() throws Exception {
        Steps.allowPermissions();
        IMTests.online("lisi");
        IMTests.online("wangwu");
        final IMEngine zhangsan = IMTests.online("zhangsan");
        // Receives either the new group id or the error text; the test then treats element 0 as
        // the id.
        final List<Object> created = new ArrayList<>();
        zhangsan.createDiscussGroup(new ArrayList<>(Arrays.asList(new MemEntity("20002", "李四"), new MemEntity("20003", "王五"),
                new MemEntity("20005", "孙七"))), new IMEngine.IMCallback<String, String>() {
                    public void sendSuccess(String id) {
                        created.add(id);
                    }

                    public void sendFail(String error) {
                        created.add(error);
                    }
                });
        // Group creation reports back through the callback, so the test waits until it fires.
        until(() -> !created.isEmpty());
        IMChatActivity chat = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity((String) created.get(0), "", 2)));
        tap(chat.findViewById(R.id.im_chat_more_voice_call));
        // In a group, the button opens a picker for a result with request code 10004 instead of
        // calling at once.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(10004, pick.requestCode);
        IMAgoraAddressUserActivity picker = open(IMAgoraAddressUserActivity.class, pick.intent);
        final RecyclerView rows = picker.findViewById(R.id.recycle_add_user);
        // The rows fill in later, so the loop below runs only once 王五 is listed.
        until(() -> com.selvono.module.address.ContactsTest.rows(rows, R.id.tv_user_name).contains("王五"));
        // Only rows currently bound as children are scanned and ticked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            String name = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_user_name)).getText().toString();
            if (name.equals("李四") || name.equals("王五")) {
                tap(rows.getChildAt(i).findViewById(R.id.chat_ischeck_iv));
            }
        }
        Screens.save(picker, "im-group-call-pick");
        tap(((TitleBar) picker.findViewById(R.id.ly_title_bar)).getRightTextView());
        // Confirming the pick sets result code 10005; the next line passes the picker's result
        // back to the chat, which then starts the call.
        assertEquals(10005, shadowOf(picker).getResultCode());
        shadowOf(chat).receiveResult(pick.intent, 10005, shadowOf(picker).getResultIntent());
        Intent screen = nextScreen();
        assertEquals("io.agora.openvcall.action.start.voicechat", screen.getAction());
        assertEquals(created.get(0), call(screen).getGroupId());
        open(IMAgoraVoiceChatActivity.class, screen);

        String home = call(screen).getAgoraHome();
        // Both picked members ring on the same home and carry the group id; 孙七, who was not
        // picked, is not checked.
        assertEquals(created.get(0), rings("lisi", home).getGroupId());
        assertEquals(created.get(0), rings("wangwu", home).getGroupId());
    }
}
