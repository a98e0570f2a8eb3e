/*
 * Checks that a file already sent or received can be picked again from the my-files screen and
 * resent in a chat. Each test first puts a file message in the store through
 * IMEngine.multipleSendMessage. Then resend builds the chat screen for a target, taps its file
 * button, builds the picker from the intent that started, picks a row in the given tab and
 * confirms; the picker's result is handed back to the chat with receiveResult, and the chat does
 * the sending. chatScreen holds the chat screen last built so tearDown can take it down, and setUp
 * empties FileProvider's static cache before each test.
 */
package com.lanlatec.im.activity;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.module.address.ContactsTest.tap;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.cor.router.RouterCallback;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cor.com.module.views.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A file the user sent or received before is picked again from "my files" in a chat and sent there. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMMyFileTest {

    /**
     * Set by resend and by the second test; it stays null if a test fails before building a chat,
     * which tearDown allows for.
     */
    private ActivityController<IMChatActivity> chatScreen;

    /** The FileProvider's folders that an earlier test found are its own: this test's are found again. */
    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its path strategies in the static map sCache keyed by authority; each
        // Robolectric test gets a new app, so an entry left by an earlier test would hold that
        // test's folders. Clearing it by reflection makes the provider build them again, and a
        // NoSuchFieldException is thrown if the field is named otherwise.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        if (chatScreen != null) {
            // Paused, stopped and destroyed in that order, as a real screen goes; without it the
            // chat would stay resumed past the test.
            chatScreen.pause().stop().destroy();
        }
        IMTests.offline();
    }

    /** In the chat with the target, the file (name) is picked in the tab of "my files" and sent. */
    private void resend(MemEntity target, int tab, String name) throws Exception {
        // setup() takes the chat through create, start and resume; chatScreen keeps the controller
        // so tearDown can destroy it.
        chatScreen = Robolectric.buildActivity(IMChatActivity.class, IMChatActivity.getStartIntent(app(), target)).setup();
        IMChatActivity chat = chatScreen.get();
        chat.findViewById(R.id.im_chat_more_file).performClick();
        // The picker is built from the intent the file button started, so it gets whatever extras
        // the chat put there.
        ActivityController<IMMyFileActivity> pickerScreen = Robolectric.buildActivity(IMMyFileActivity.class, nextScreen()).setup();
        IMMyFileActivity picker = pickerScreen.get();
        picker.findViewById(tab).performClick();
        // The until condition requires a name view to exist inside the R.id.fl_my_file container
        // before the list is looked up.
        until(() -> picker.findViewById(R.id.fl_my_file).findViewById(R.id.tv_my_file_name) != null);
        // The list is reached by climbing three parents from the first name view, which ties this
        // line to the row layout's nesting depth; a change there breaks the cast.
        RecyclerView files = (RecyclerView) picker.findViewById(R.id.tv_my_file_name).getParent().getParent().getParent();
        until(() -> rows(files, R.id.tv_my_file_name).contains(name));
        tap(files, R.id.tv_my_file_name, name);
        TitleBar title = picker.findViewById(R.id.title_bar_my_file);
        // The right title text counts the picked files: one tap gives 发送(1).
        assertEquals("发送(1)", title.getRightTextView().getText().toString());
        Screens.save(picker, "im-my-files");
        title.getRightTextView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // receiveResult looks up the request code by comparing this intent with the one the chat
        // started, so the test relies on that started intent matching a plain intent for
        // IMMyFileActivity.
        shadowOf(chat).receiveResult(new Intent(app(), IMMyFileActivity.class), Activity.RESULT_OK, result);
    }

    @Test
    public void anUploadedFileIsPickedFromMyFilesAndSentInTheChat() throws Exception {
        IMTests.online("wangwu");
        // Both accounts come online; the engine returned last, zhaoliu's, is the one the test
        // sends with and whose chats it checks.
        IMEngine engine = IMTests.online("zhaoliu");
        File file = new File(app().getFilesDir(), "季度预算.xlsx");
        Files.write(file.toPath(), "第四季度".getBytes("UTF-8"));
        List<RouterCallback.Result> sent = new ArrayList<>();
        // Sends the file to 20005 as an IM_file message; the result's code 0 asserted below is
        // taken as the send succeeding.
        engine.multipleSendMessage(app(), Collections.singletonList(new MemEntity("20005", "孙七", 0)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_file", file.getPath()))), true, sent::add);
        until(() -> !sent.isEmpty());
        assertEquals(0, sent.get(0).getCode());

        // The upload tab is expected to list the file sent above under its file name.
        resend(new MemEntity("20003", "王五", 0), R.id.tv_my_file_upload, "季度预算.xlsx");
        // The resent message counts as done once its status is 1, the value the asserts below
        // expect for a sent message.
        until(() -> engine.getChat("20003", 0) != null && engine.getDbManager().loadLastMessage(engine.getChat("20003", 0)).getStatus() == 1);
        IMMessage resent = engine.getDbManager().loadLastMessage(engine.getChat("20003", 0));
        assertEquals("IM_file", resent.getContentType());
        assertEquals(1, resent.getStatus());
        IMMessage first = engine.getDbManager().loadLastMessage(engine.getChat("20005", 0));
        // Both messages carry the same SHA, so the resend refers to the same file content as the
        // first send.
        assertEquals(first.getIMFileInfo().getSha(), resent.getIMFileInfo().getSha());
    }

    @Test
    public void aReceivedFileDownloadedInTheChatIsSentOnFromMyFilesUnderItsName() throws Exception {
        IMTests.online("sunqi");
        IMEngine wangwu = IMTests.online("wangwu");
        File file = new File(app().getFilesDir(), "会议纪要.docx");
        Files.write(file.toPath(), "第三次评审".getBytes("UTF-8"));
        List<RouterCallback.Result> sent = new ArrayList<>();
        wangwu.multipleSendMessage(app(), Collections.singletonList(new MemEntity("20005", "孙七", 0)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_file", file.getPath()))), true, sent::add);
        until(() -> !sent.isEmpty());
        // The vId identifies the message on the receiver's side too; loadIMMessageByVid finds
        // sunqi's copy with it.
        String vId = wangwu.getDbManager().loadLastMessage(wangwu.getChat("20005", 0)).getVId();

        // 孙七 opens the file in the chat (it is downloaded), then sends it on to 赵六
        IMEngine sunqi = IMTests.online("sunqi");
        // The second online call for sunqi gives the engine used from here; the until condition
        // requires it to store the message that wangwu sent.
        until(() -> sunqi.getDbManager().loadIMMessageByVid(vId) != null);
        chatScreen = Robolectric.buildActivity(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20003", "王五", 0))).setup();
        RecyclerView messages = chatScreen.get().findViewById(R.id.im_chat_message_list);
        // Idled so the message list has laid out its rows before the holder at the last adapter
        // position, expected to be the received file, is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        messages.findViewHolderForAdapterPosition(messages.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.kim_chat_file_item).performClick();
        // File info status 1 is taken as the file having been downloaded after the click.
        until(() -> sunqi.getDbManager().loadIMMessageByVid(vId).getIMFileInfo().getStatus() == 1);
        // The intent from nextScreen is discarded and the file's screen is not opened; the chat is
        // destroyed before resend builds a new one.
        nextScreen();
        chatScreen.pause().stop().destroy();
        // The download tab should list the received file under its own name, and the resent
        // message must keep that name.
        resend(new MemEntity("20004", "赵六", 0), R.id.tv_my_file_download, "会议纪要.docx");
        until(() -> sunqi.getChat("20004", 0) != null && sunqi.getDbManager().loadLastMessage(sunqi.getChat("20004", 0)).getStatus() == 1);
        assertEquals("会议纪要.docx", sunqi.getDbManager().loadLastMessage(sunqi.getChat("20004", 0)).getIMFileInfo().getName());
    }
}
