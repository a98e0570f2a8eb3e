/*
 * Feeds a text/plain ACTION_SEND intent to the share-in screen and follows it through the chat
 * picker and the confirm dialog to the send. The first test makes chats with 20002 and 20003 first
 * so the picker lists exactly those two, sends to both, and checks the last message on the
 * sender's side and on one receiver's side. The second test logs out first, so the share goes
 * through the launcher and the login screen before the picker opens, and the shared text must
 * still reach the picked chat.
 */
package com.lanlatec.im.activity;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.module.address.ContactsTest.tap;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cor.router.RouterCallback;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.selvono.xsimple.login.activity.LoginActivity;
import com.solsavan.engine.LogicEngine;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cor.com.module.views.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** A text shared in from another app goes, once confirmed, to the chats that the user picks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMShareInTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aSharedTextIsSentToThePickedChatsAfterConfirming() throws Exception {
        // Both receivers come online before zhangsan, whose engine is the one used to send.
        IMTests.online("lisi");
        IMTests.online("wangwu");
        IMEngine engine = IMTests.online("zhangsan");
        List<RouterCallback.Result> sent = new ArrayList<>();
        // Sending 早 to both makes two chats for zhangsan, the ones the picker below must list.
        engine.multipleSendMessage(app(), java.util.Arrays.asList(new MemEntity("20002", "李四", 0), new MemEntity("20003", "王五", 0)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", "早"))), true, sent::add);
        until(() -> !sent.isEmpty());

        String text = "周报模板 http://127.0.0.1/docs/weekly";
        // setup() takes the share-in screen through create, start and resume with the shared text;
        // the picker it starts comes from nextScreen.
        Robolectric.buildActivity(IMShareInActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)).setup();
        IMSelectObjectActivity pick = open(IMSelectObjectActivity.class, nextScreen());
        RecyclerView chats = pick.findViewById(R.id.rv_select_object);
        // Exactly two rows: the two chats made above.
        until(() -> rows(chats, R.id.tv_select_object_name).size() == 2);
        tap(chats, R.id.tv_select_object_name, "李四");
        tap(chats, R.id.tv_select_object_name, "王五");
        TitleBar title = pick.findViewById(R.id.title_bar_select_object);
        // The confirm text counts the picks: two taps give 确定(2).
        assertEquals("确定(2)", title.getRightTextView().getText().toString());
        title.getRightTextView().performClick();

        // The latest dialog is the confirm, listing the targets joined by 、 and the shared text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("李四、王五", ((TextView) confirm.findViewById(R.id.tv_trans_targets)).getText().toString());
        assertEquals(text, ((TextView) confirm.findViewById(R.id.tv_trans_content)).getText().toString());
        Screens.save(pick, "im-share-in");
        confirm.findViewById(R.id.tv_trans_send).performClick();
        // The picker finishing is the condition awaited before the sender's chat is checked.
        until(pick::isFinishing);
        // The last message content of 20003 on the sender's side must be the shared text.
        assertEquals(text, engine.getChat("20003", 0).getLastMsgContent());

        // lisi comes online again to give the engine for the receiver's side; the until condition
        // requires chat 20001 there to end with the shared text.
        final IMEngine lisi = IMTests.online("lisi");
        until(() -> lisi.getChat("20001", 0) != null && text.equals(lisi.getChat("20001", 0).getLastMsgContent()));
        assertEquals(text, lisi.getChat("20001", 0).getLastMsgContent());
    }

    @Test
    public void aTextSharedAfterALogoutGoesThroughTheLoginToThePickedChat() throws Exception {
        Steps.allowPermissions();
        IMEngine engine = IMTests.online("zhaoliu");
        List<RouterCallback.Result> sent = new ArrayList<>();
        // A chat with 20005 is made before the logout so the picker has it to list after the
        // login.
        engine.multipleSendMessage(app(), Collections.singletonList(new MemEntity("20005", "孙七", 0)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", "好"))), true, sent::add);
        until(() -> !sent.isEmpty());
        LogicEngine.getInstance().getSystemController().logout(false);
        // Intents started before the share are cleared, so nextScreen below gives what the
        // share-in screen starts.
        shadowOf(app()).clearNextStartedActivities();

        String text = "会议纪要 http://127.0.0.1/docs/minutes";
        Robolectric.buildActivity(IMShareInActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)).setup();
        // Logged out, the share-in screen starts the launcher's MainActivity instead of the
        // picker.
        Intent launcher = nextScreen();
        assertEquals(com.selvono.activity.MainActivity.class.getName(), launcher.getComponent().getClassName());
        open(com.selvono.activity.MainActivity.class, launcher);
        LoginActivity login = open(LoginActivity.class, nextScreen());
        Steps.type(login, com.selvono.xsimple.login.R.id.edtUser, "zhaoliu");
        Steps.type(login, com.selvono.xsimple.login.R.id.edt_login_pwd, "123456");
        Steps.tap(login.findViewById(com.selvono.xsimple.login.R.id.btn_login_login));
        // After the login the home screen opens, then the picker, with the shared text kept across
        // the login.
        open(com.selvono.xsimple.activity.MainActivity.class, nextScreen());

        IMSelectObjectActivity pick = open(IMSelectObjectActivity.class, nextScreen());
        RecyclerView chats = pick.findViewById(R.id.rv_select_object);
        until(() -> rows(chats, R.id.tv_select_object_name).contains("孙七"));
        tap(chats, R.id.tv_select_object_name, "孙七");
        ((TitleBar) pick.findViewById(R.id.title_bar_select_object)).getRightTextView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_trans_send).performClick();
        until(pick::isFinishing);
        // The engine is fetched again through IMEngine.getInstance after the login rather than
        // reusing engine.
        assertEquals(text, IMEngine.getInstance(app()).getChat("20005", 0).getLastMsgContent());
    }
}
