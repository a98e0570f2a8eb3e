/*
 * Robolectric tests of the IM chat screen, the messages tab and the screens they open, against a
 * running backend, with each user logged in through IMTests.online. A new login first unplugs the
 * push channel of the previous one. So tests that check the receiving side send first, call
 * tearDown to close their screens and go offline, then log in as the receiver and wait for the
 * message by its vId. Screens opened through start are tracked in opened so tearDown can destroy
 * them. sendAs posts a message straight to the IM service under another user's token.
 */
package com.lanlatec.im.activity;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.type;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.os.Looper;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.bean.IMSendFileEntity;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.selvono.native_camera.MediaStoreProvider;
import xsimple.amap.android_place_choose.PlaceChooseActivity;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.engine.protocol.IMMsgRequestEntity;
import com.selvono.module.address.ContactsTest;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;
import com.solsavan.media.MediaResource;
import com.selvono.xsimple.activity.MainActivity;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.tablayout.CommonTabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The chat screen of two users of the seeded company, each logged in as the login screen does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMChatActivityTest {

    /**
     * Starts the backend and grants permissions before every test, so screens that check runtime
     * permissions open without prompts.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Steps.allowPermissions();
    }

    static IMEngine online(String loginName) throws Exception {
        return IMTests.online(loginName);
    }

    /** Sends as the user of the token, to the IM service, while another user is logged in here. */
    static void sendAs(String token, String myId, String myName, String to, String text) throws Exception {
        // Builds an IM_txt message from myId to the target and posts it to the send endpoint with
        // the other user's token in the auth header, so it arrives as if that user sent it while
        // the engine here belongs to someone else. The call is synchronous, and the test fails at
        // once if the server doesn't answer with success.
        IMMsgRequestEntity entity = new IMMsgRequestEntity().buildIMMsgRequestEntity(0, "IM_txt", myName, myId, to, "", text, "");
        Request request = new Request.Builder().url(LogicEngine.getMchlUrl() + "im/v1/message/send")
                .header("X-xSimple-AuthToken", token)
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(entity.toMsgRequestEntity()))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    /**
     * Controllers of the screens opened through start, in opening order.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** A screen the user opens; it is closed at the end of the test. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and making it visible, so it is
        // laid out and can be tapped when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    IMChatActivity chat(MemEntity target) {
        // The screen builds its own start intent. In these tests the MemEntity's last argument is
        // 0 for a one-to-one chat and 2 for a group.
        return start(IMChatActivity.class, IMChatActivity.getStartIntent(app(), target));
    }

    /** The open screens close (their subscribers leave the event bus), the engine's pushes go to the next test's user. */
    @After
    public void tearDown() {
        // Screens the test already finished and destroyed are skipped, so each controller is
        // destroyed only once.
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // Tests also call tearDown partway through to switch users, and clearing the list keeps
        // the @After call from touching those screens again.
        opened.clear();
        IMTests.offline();
    }

    static RecyclerView list(IMChatActivity activity) {
        return activity.findViewById(R.id.im_chat_message_list);
    }

    static String rowText(IMChatActivity activity, int position) {
        // Running the main looper first lets the list bind its newest rows before the view holder
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        TextView text = row.findViewById(R.id.message_chat_text);
        // An ordinary bubble has message_chat_text. A centred notice such as a recall has only
        // message_chat_text_center, so whichever exists gives the row's text.
        return text == null ? ((TextView) row.findViewById(R.id.message_chat_text_center)).getText().toString() : text.getText().toString();
    }

    @Test
    public void typedTextIsSentShownAsSentAndReachesTheOtherUser() throws Exception {
        online("lisi");
        final IMEngine zhangsan = online("zhangsan");
        IMChatActivity activity = chat(new MemEntity("20002", "李四", 0));
        type(activity, R.id.im_chat_input, "明天的会改到十点");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = zhangsan.getChat("20002", 0);
        // Status 1 is what these tests wait for before treating a message as sent. The stored
        // content, the cleared input and the last row are checked only after it.
        until(() -> zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
        IMMessage sent = zhangsan.getDbManager().loadLastMessage(chat);
        assertEquals("明天的会改到十点", sent.getContent());
        assertEquals("", ((TextView) activity.findViewById(R.id.im_chat_input)).getText().toString());
        int last = list(activity).getAdapter().getItemCount() - 1;
        assertEquals("明天的会改到十点", rowText(activity, last));
        Screens.save(activity, "im-chat-sent");
        // Closing the screens and going offline here lets the receiver log in. The vId identifies
        // the same message in the receiver's own database.
        tearDown();

        final IMEngine lisi = online("lisi");
        final String vId = sent.getVId();
        until(() -> lisi.getDbManager().loadIMMessageByVid(vId) != null);
        assertEquals("明天的会改到十点", lisi.getDbManager().loadIMMessageByVid(vId).getContent());
    }

    /** Taps the menu item of the dialog that shows last (a long press's menu). */
    static void menu(String item) {
        // The latest dialog must be an AlertDialog with a list. Items are matched by their text
        // and clicked by position, and the looper runs so the chosen action takes effect before
        // returning. A missing item fails the test with its name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    static View row(IMChatActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aMessageOfTheOtherUserShowsInTheOpenChatReadAndCountsUnreadOnceItIsClosed() throws Exception {
        online("zhangsan");
        String token = LogicEngine.getInstance().getUser().getUserToken();
        final IMEngine lisi = online("lisi");
        final IMChatActivity activity = chat(new MemEntity("20001", "张三", 0));
        // before is the row count when the chat opens, so the pushed message must become the row
        // at exactly that position.
        int before = list(activity).getAdapter().getItemCount();
        sendAs(token, "20001", "张三", "20002", "报告已经发你邮箱");
        until(() -> list(activity).getAdapter().getItemCount() == before + 1);
        assertEquals("报告已经发你邮箱", rowText(activity, before));
        // With the chat open, the incoming message is marked read as it arrives, so the chat's
        // unread count stays 0.
        assertEquals(0, lisi.getChat("20001", 0).getUnReadCount());
        assertTrue(lisi.getDbManager().loadLastMessage(lisi.getChat("20001", 0)).getIsRead());
        tearDown();
        // Logging in again with no chat screen open means the next message has nothing to read it,
        // so it counts as one unread.
        online("lisi");

        sendAs(token, "20001", "张三", "20002", "看到了吗");
        until(() -> lisi.getChat("20001", 0).getUnReadCount() == 1);
        assertEquals(1, lisi.getChat("20001", 0).getUnReadCount());
    }

    @Test
    public void aSentTextIsRecalledFromItsMenuAndReEditedBackIntoTheInput() throws Exception {
        final IMEngine wangwu = online("wangwu");
        IMChatActivity activity = chat(new MemEntity("20004", "赵六", 0));
        type(activity, R.id.im_chat_input, "发错了");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = wangwu.getChat("20004", 0);
        until(() -> wangwu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        int last = list(activity).getAdapter().getItemCount() - 1;
        row(activity, last).findViewById(R.id.message_chat_text).performLongClick();
        menu("撤回");
        // Recalling rewrites the last message's content type to the single-chat withdrawal type.
        // Its row then becomes a centred notice with a visible re-edit link that puts the recalled
        // text back in the input.
        until(() -> "MESSAGE_WITHDRAWAL_SINGLE_CHAT".equals(wangwu.getDbManager().loadLastMessage(chat).getContentType()));
        assertEquals("你 撤回了一条消息", rowText(activity, last));
        View reEdit = row(activity, last).findViewById(R.id.message_chat_text_center_reedit);
        assertEquals(View.VISIBLE, reEdit.getVisibility());
        tap(reEdit);
        assertEquals("发错了", ((TextView) activity.findViewById(R.id.im_chat_input)).getText().toString());
    }

    @Test
    public void aFileFromMyFilesIsSentAndShownWithItsName() throws Exception {
        final IMEngine zhaoliu = online("zhaoliu");
        IMChatActivity activity = chat(new MemEntity("20005", "孙七", 0));
        // The file the file screen will hand back is written first, so the message carries a real
        // path, name and length.
        File file = new File(app().getFilesDir(), "预算表.xlsx");
        Files.write(file.toPath(), "第一季度".getBytes("UTF-8"));
        ArrayList<IMSendFileEntity> files = new ArrayList<>();
        files.add(new IMSendFileEntity(null, file.getPath(), file.getName(), file.length()));
        tap(activity.findViewById(R.id.im_chat_more_file));
        Intent myFiles = Steps.nextScreen();
        assertEquals(IMMyFileActivity.class.getName(), myFiles.getComponent().getClassName());
        // The file screen isn't driven. Its result, a list under send_file, is delivered straight
        // to the chat screen as if the user had picked this file.
        shadowOf(activity).receiveResult(myFiles, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("send_file", files));
        final IMChat chat = zhaoliu.getChat("20005", 0);
        // The wait needs both conditions: the last message must be a file message, and it must
        // have reached status 1.
        until(() -> "IM_file".equals(zhaoliu.getDbManager().loadLastMessage(chat).getContentType())
                && zhaoliu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        int last = list(activity).getAdapter().getItemCount() - 1;
        assertEquals("预算表.xlsx", ((TextView) row(activity, last).findViewById(R.id.message_chat_file_name)).getText().toString());
        Screens.save(activity, "im-chat-file");
    }

    @Test
    public void theMessagesTabListsAChatWithItsUnreadBadgeAndOpeningItReadsIt() throws Exception {
        online("zhangsan");
        String token = LogicEngine.getInstance().getUser().getUserToken();
        final IMEngine lisi = online("lisi");
        // The home screen is reached through its route, as after a first login. The intent the
        // route starts is opened with start, so tearDown closes it too.
        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        MainActivity home = start(MainActivity.class, Steps.nextScreen());
        CommonTabLayout tabs = home.findViewById(com.selvono.xsimple.R.id.tab_mian_select);
        // The first child of the tab layout's strip is the messages tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        // before is the total unread count ahead of the push and may include messages left by
        // earlier tests; the tab badge must show it plus one.
        final int before = lisi.getUnreadMessageCount();
        sendAs(token, "20001", "张三", "20002", "周五聚餐");
        final RecyclerView chats = home.findViewById(R.id.rv_im_chat_layer);
        until(() -> chats.getChildCount() > 0 && lisi.getUnreadMessageCount() == before + 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = chats.getChildAt(0);
        assertEquals("张三", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        assertEquals("周五聚餐", ((TextView) row.findViewById(R.id.new_content)).getText().toString());
        // The row's badge must equal that chat's own unread count, which can be more than one when
        // older messages from the same sender are still unread.
        assertEquals(String.valueOf(lisi.getChat("20001", 0).getUnReadCount()), ((TextView) row.findViewById(R.id.un_read_count)).getText().toString());
        assertEquals(View.VISIBLE, tabs.getMsgView(0).getVisibility());
        assertEquals(String.valueOf(before + 1), tabs.getMsgView(0).getText().toString());
        Screens.save(home, "im-messages-tab");

        tap(row);
        Intent chat = Steps.nextScreen();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        start(IMChatActivity.class, chat);
        // Opening the chat from its row reads its messages, so its unread count drops to 0 and the
        // tab badge falls back to before.
        assertEquals(0, lisi.getChat("20001", 0).getUnReadCount());
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing else unread the badge hides; otherwise it shows the earlier total.
        if (before == 0) {
            assertEquals(View.GONE, tabs.getMsgView(0).getVisibility());
        } else {
            assertEquals(String.valueOf(before), tabs.getMsgView(0).getText().toString());
        }
    }

    /** A discussion group that the user makes with the members: its id. */
    static String group(IMEngine engine, MemEntity... members) throws InterruptedException {
        // Success and failure both end the wait; a failed creation returns the error text in place
        // of an id.
        final List<Object> created = new ArrayList<>();
        engine.createDiscussGroup(new ArrayList<>(java.util.Arrays.asList(members)), new IMEngine.IMCallback<String, String>() {
            public void sendSuccess(String id) {
                created.add(id);
            }

            public void sendFail(String error) {
                created.add(error);
            }
        });
        until(() -> !created.isEmpty());
        return (String) created.get(0);
    }

    /** The home screen's messages tab, opened as after a login: its list of chats. */
    RecyclerView messagesTab() throws Exception {
        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        MainActivity home = start(MainActivity.class, Steps.nextScreen());
        CommonTabLayout tabs = home.findViewById(com.selvono.xsimple.R.id.tab_mian_select);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.rv_im_chat_layer);
    }

    @Test
    public void anAtTypedInAGroupPicksAMemberWhoseMentionGoesOutWithTheTextAndTagsTheirChatRow() throws Exception {
        online("lisi");
        final IMEngine zhangsan = online("zhangsan");
        final String groupId = group(zhangsan, new MemEntity("20002", "李四"), new MemEntity("20003", "王五"));
        IMChatActivity activity = chat(new MemEntity(groupId, "", 2));
        // Typing a lone "@" with the cursor after it makes the chat screen start the member
        // picker, which nextScreen returns.
        type(activity, R.id.im_chat_input, "@");
        ((android.widget.EditText) activity.findViewById(R.id.im_chat_input)).setSelection(1);
        Intent pick = Steps.nextScreen();
        assertEquals(IMSelectActivity.class.getName(), pick.getComponent().getClassName());
        final IMSelectActivity select = start(IMSelectActivity.class, pick);
        final RecyclerView members = select.findViewById(R.id.im_select_recrclr_view);
        until(() -> members.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows currently on screen are searched, and the row named 李四 is tapped to select
        // that member.
        for (int i = 0; i < members.getChildCount(); i++) {
            TextView name = members.getChildAt(i).findViewById(R.id.tv_select_name);
            if (name != null && "李四".equals(name.getText().toString())) {
                tap(members.getChildAt(i));
            }
        }
        tap(select.findViewById(R.id.tv_right_action_text));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker's own result is delivered to the chat screen, which puts the mention in the
        // input as <@id|name> followed by a space.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("<@20002|李四> ", ((TextView) activity.findViewById(R.id.im_chat_input)).getText().toString());
        type(activity, R.id.im_chat_input, ((TextView) activity.findViewById(R.id.im_chat_input)).getText() + "请看一下");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = zhangsan.getChat(groupId, 2);
        until(() -> zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
        assertEquals("<@20002|李四> 请看一下", zhangsan.getDbManager().loadLastMessage(chat).getContent());
        int last = list(activity).getAdapter().getItemCount() - 1;
        // The stored content keeps the <@20002|李四> markup, while the bubble shows it as @李四.
        assertEquals("@李四 请看一下", rowText(activity, last));
        tearDown();

        // 李四's row of the group shows the tag
        final IMEngine lisi = online("lisi");
        // The receiver waits until the group chat exists with unread messages, so its row is there
        // when the tab opens.
        until(() -> lisi.getChat(groupId, 2) != null && lisi.getChat(groupId, 2).getUnReadCount() > 0);
        final RecyclerView chats = messagesTab();
        final String name = lisi.getChat(groupId, 2).getName();
        until(() -> rows(chats, R.id.user_name).contains(name));
        View row = chats.getChildAt(rows(chats, R.id.user_name).indexOf(name));
        // Being mentioned tags this user's row for the group with [有人@我] in the draft field, and
        // the last content is shown as in the bubble.
        assertEquals("[有人@我]", ((TextView) row.findViewById(R.id.tv_draft)).getText().toString());
        assertEquals("@李四 请看一下", ((TextView) row.findViewById(R.id.new_content)).getText().toString());
        Screens.save((Activity) chats.getContext(), "im-at-me");
    }

    @Test
    public void theOthersReadingTurnsAMessageReadAndCountsDownAGroupMessageWhoseReadersAreSplit() throws Exception {
        online("lisi");
        final IMEngine zhangsan = online("zhangsan");
        final String groupId = group(zhangsan, new MemEntity("20002", "李四"), new MemEntity("20003", "王五"));
        final List<IMMessage> sent = new ArrayList<>();
        // The same text goes first to a one-to-one chat and then to the group. sent keeps both
        // messages, one-to-one first, to look them up by vId later.
        for (MemEntity target : new MemEntity[]{new MemEntity("20002", "李四", 0), new MemEntity(groupId, "", 2)}) {
            IMChatActivity activity = chat(target);
            type(activity, R.id.im_chat_input, "下午三点开会");
            tap(activity.findViewById(R.id.im_chat_send_btn));
            final IMChat chat = zhangsan.getChat(target.getUserId(), target.getType());
            until(() -> zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
            sent.add(zhangsan.getDbManager().loadLastMessage(chat));
            int last = list(activity).getAdapter().getItemCount() - 1;
            // A fresh one-to-one message is labelled 未读. The group message counts its unread
            // readers, 2人未读 for the two other members.
            assertEquals(target.getType() == 0 ? "未读" : "2人未读",
                    ((TextView) row(activity, last).findViewById(R.id.message_chat_status_unread)).getText().toString());
        }
        tearDown();

        // 李四 opens both chats (王五 reads none)
        final IMEngine lisi = online("lisi");
        // The receiver waits for both messages before opening the two chats; opening them is what
        // marks the messages read.
        until(() -> lisi.getDbManager().loadIMMessageByVid(sent.get(1).getVId()) != null
                && lisi.getDbManager().loadIMMessageByVid(sent.get(0).getVId()) != null);
        chat(new MemEntity("20001", "张三", 0));
        chat(new MemEntity(groupId, "", 2));
        // Waiting for the HTTP dispatcher to go idle lets the read requests finish before tearDown
        // switches users.
        until(() -> com.solsavan.httpApi.Api.getClient().dispatcher().runningCallsCount() == 0);
        tearDown();

        online("zhangsan");
        // Back as the sender, the test waits until the one-to-one message is read and the group
        // message has one unread reader left, 王五.
        until(() -> zhangsan.getDbManager().loadIMMessageByVid(sent.get(0).getVId()).getIsRead()
                && zhangsan.getDbManager().loadIMMessageByVid(sent.get(1).getVId()).getUnReadCount() == 1);
        IMChatActivity one = chat(new MemEntity("20002", "李四", 0));
        View label = row(one, list(one).getAdapter().getItemCount() - 1).findViewById(R.id.message_chat_status_unread);
        // A read one-to-one message hides its label rather than showing a text.
        assertEquals(View.GONE, label.getVisibility());
        IMChatActivity group = chat(new MemEntity(groupId, "", 2));
        label = row(group, list(group).getAdapter().getItemCount() - 1).findViewById(R.id.message_chat_status_unread);
        assertEquals("1人未读", ((TextView) label).getText().toString());
        // Tapping the group label opens the readers screen, which splits members into unread (王五)
        // and read (李四, the only one).
        tap(label);
        final IMReadMemberListActivity readers = start(IMReadMemberListActivity.class, Steps.nextScreen());
        until(() -> ((ListView) readers.findViewById(R.id.lv_read_member)).getAdapter() != null);
        assertEquals("王五", ((ListView) readers.findViewById(R.id.lv_unread_member)).getAdapter().getItem(0));
        assertEquals("李四", ((ListView) readers.findViewById(R.id.lv_read_member)).getAdapter().getItem(0));
        assertEquals(1, ((ListView) readers.findViewById(R.id.lv_read_member)).getAdapter().getCount());
        Screens.save(readers, "im-read-members");
    }

    @Test
    public void twoMessagesPickedInTheMultiSelectModeAreDeleted() throws Exception {
        final IMEngine sunqi = online("sunqi");
        IMChatActivity activity = chat(new MemEntity("20004", "赵六", 0));
        for (String text : new String[]{"第一条", "第二条"}) {
            type(activity, R.id.im_chat_input, text);
            tap(activity.findViewById(R.id.im_chat_send_btn));
        }
        final IMChat chat = sunqi.getChat("20004", 0);
        until(() -> "第二条".equals(sunqi.getDbManager().loadLastMessage(chat).getContent())
                && sunqi.getDbManager().loadLastMessage(chat).getStatus() == 1);
        int count = list(activity).getAdapter().getItemCount();
        // Long-pressing the second-to-last message and choosing 多选 enters multi-select with that
        // message checked. The test then checks the last one too, so two messages are picked.
        row(activity, count - 2).findViewById(R.id.message_chat_text).performLongClick();
        menu("多选");
        ((android.widget.CheckBox) row(activity, count - 1).findViewById(R.id.message_is_checked)).performClick();
        RecyclerView bar = activity.findViewById(R.id.im_chat_multi_choise_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3 of the multi-select bar deletes the picked messages. Both the list and the
        // stored messages then shrink by two, and the bar hides.
        tap(bar.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(count - 2, list(activity).getAdapter().getItemCount());
        assertEquals(count - 2, sunqi.getDbManager().getMessages(chat.getId()).size());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void aPhotoPickedInThePickerIsSentAndOpensInTheViewer() throws Exception {
        // The media store provider is installed so the photo picker's query can find the image row
        // inserted below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // AsyncTask work runs inline on the calling thread, so the picker's loading completes
        // without extra looper steps.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        final IMEngine wangwu = online("wangwu");
        IMChatActivity activity = chat(new MemEntity("20005", "孙七", 0));
        File photo = new File(Environment.getExternalStorageDirectory(), "site.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The 80×60 JPEG is registered with a bucket and a date added, so the picker's grid lists
        // exactly this one photo.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, photo.getPath());
        row.put(MediaStore.Images.Media.BUCKET_ID, "1");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.MediaColumns.DATE_ADDED, 100);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        tap(activity.findViewById(R.id.im_chat_more_photo));
        Intent picker = Steps.nextScreen();
        IMPhotoSelectorActivity photos = start(IMPhotoSelectorActivity.class, picker);
        final RecyclerView grid = photos.findViewById(R.id.recycle_photos_view);
        until(() -> grid.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid.getChildAt(0).findViewById(R.id.cb_select_photo));
        tap(photos.findViewById(R.id.tv_right_action_text));
        final IMChat chat = wangwu.getChat("20005", 0);
        until(() -> wangwu.getDbManager().loadLastMessage(chat) != null && wangwu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        assertEquals("IM_img", wangwu.getDbManager().loadLastMessage(chat).getContentType());
        // The image message keeps the picked file's width, 80 pixels.
        assertEquals(80, wangwu.getDbManager().loadLastMessage(chat).getIMFileInfo().getWidth());

        // Tapping the image bubble opens the viewer, whose pager holds the chat's one image.
        tap(row(activity, list(activity).getAdapter().getItemCount() - 1).findViewById(R.id.message_chat_image));
        Intent viewer = Steps.nextScreen();
        assertEquals(IMImageViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
        IMImageViewPagerActivity pager = start(IMImageViewPagerActivity.class, viewer);
        assertEquals(1, ((android.support.v4.view.ViewPager) pager.findViewById(R.id.view_pager_im_image_viewer)).getAdapter().getCount());
    }

    @Test
    public void aWebPictureThatCannotBeFetchedIsNotForwarded() throws Exception {
        online("zhangsan");
        MediaResource picture = new MediaResource();
        // The picture's net path is an address the test expects not to download, and it is marked
        // forwardable so the viewer's menu offers 转发.
        picture.setNetPath("http://localhost:9/gone.jpg");
        picture.setCanTranspond(true);
        // startMe is called with a freshly opened chat screen. The viewer intent it starts is then
        // opened with start.
        IMImageViewPagerActivity.startMe(chat(new MemEntity("20002", "李四", 0)), java.util.Collections.singletonList(picture), false, 0, null);
        IMImageViewPagerActivity pager = start(IMImageViewPagerActivity.class, Steps.nextScreen());
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.view_pager_im_image_viewer)).getChildAt(0).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu("转发");
        // the failed download is told, and nothing goes to the forward screen
        until(() -> ShadowDialog.getLatestDialog() != menu);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aGroupInvitationReachesTheSystemMessagesRowWhichOpensTheirListAndReadsThem() throws Exception {
        online("lisi");
        // The other user creates a group with this user as a member, which sends this user an
        // invitation system message.
        String groupId = group(online("zhangsan"), new MemEntity("20002", "李四"));
        tearDown();
        final IMEngine lisi = online("lisi");
        // System messages gather in the chat with id "system" and type 3. The wait ends when it
        // has unread messages and the newest system message for this user names the new group.
        until(() -> lisi.getChat("system", 3) != null && lisi.getChat("system", 3).getUnReadCount() > 0
                && lisi.getDbManager().loadLastSysMessage("20002").get(0).getGroupId().equals(groupId));
        RecyclerView chats = messagesTab();
        // Tapping the system row opens the list; it shows the invitation under the group's name
        // and clears the system chat's unread count.
        ContactsTest.tap(chats, R.id.tv_system_msg_content, "张三邀请你加入了群聊");
        IMSysMessageListActivity messages = start(IMSysMessageListActivity.class, Steps.nextScreen());
        RecyclerView rows = messages.findViewById(R.id.im_rv_messages);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三邀请你加入了群聊", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sys_msg_content)).getText().toString());
        assertEquals(lisi.getChat(groupId, 2).getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_sys_msg_title)).getText().toString());
        assertEquals(0, lisi.getChat("system", 3).getUnReadCount());
    }

    @Test
    public void aReplyFromTheMenuQuotesTheMessageAboveItsText() throws Exception {
        final IMEngine zhaoliu = online("zhaoliu");
        IMChatActivity activity = chat(new MemEntity("20003", "王五", 0));
        type(activity, R.id.im_chat_input, "方案在共享盘");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = zhaoliu.getChat("20003", 0);
        until(() -> zhaoliu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        int count = list(activity).getAdapter().getItemCount();
        row(activity, count - 1).findViewById(R.id.message_chat_text).performLongClick();
        menu("回复");
        // Choosing 回复 shows the reply bar. The next send goes out as an IM_Reply message and hides
        // the bar again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.im_chat_reply_bar).getVisibility());
        type(activity, R.id.im_chat_input, "收到");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        until(() -> "IM_Reply".equals(zhaoliu.getDbManager().loadLastMessage(chat).getContentType())
                && zhaoliu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        // The chat's last-message text holds only the reply, while the bubble quotes the sender
        // and the original text in corner brackets above it.
        assertEquals("收到", zhaoliu.getChat("20003", 0).getLastMsgContent());
        assertEquals("「赵六: 方案在共享盘」\n收到", rowText(activity, count));
        assertEquals(View.GONE, activity.findViewById(R.id.im_chat_reply_bar).getVisibility());
    }

    @Test
    public void aMessageIsCollectedAndForwardedFromItsMenu() throws Exception {
        online("lisi");
        final IMEngine zhangsan = online("zhangsan");
        IMChatActivity activity = chat(new MemEntity("20002", "李四", 0));
        type(activity, R.id.im_chat_input, "周会纪要已上传");
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = zhangsan.getChat("20002", 0);
        until(() -> zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
        final int count = list(activity).getAdapter().getItemCount();

        row(activity, count - 1).findViewById(R.id.message_chat_text).performLongClick();
        menu("收藏");
        // The toast 已收藏 confirms the collect, and then the favourites query at the IM service
        // finds the text once.
        until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, IMTests.favourites("周会纪要"));

        // forwarded to a chat picked among the recent ones, after the confirm dialog
        row(activity, count - 1).findViewById(R.id.message_chat_text).performLongClick();
        menu("转发");
        IMSelectObjectActivity pick = start(IMSelectObjectActivity.class, Steps.nextScreen());
        RecyclerView chats = pick.findViewById(R.id.rv_select_object);
        until(() -> rows(chats, R.id.tv_select_object_name).contains("李四"));
        ContactsTest.tap(chats, R.id.tv_select_object_name, "李四");
        ((TitleBar) pick.findViewById(R.id.title_bar_select_object)).getRightTextView().performClick();
        // The confirm dialog's send button sends the forward. Forwarding into this same chat adds
        // one message with the same content.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_trans_send).performClick();
        until(() -> zhangsan.getDbManager().getMessages(chat.getId()).size() == count + 1
                && zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
        assertEquals(count + 1, zhangsan.getDbManager().getMessages(chat.getId()).size());
        assertEquals("周会纪要已上传", zhangsan.getDbManager().loadLastMessage(chat).getContent());
        tearDown();

        // the other user receives both
        final IMEngine lisi = online("lisi");
        // The receiver ends with two unread messages from this chat, the original and the
        // forwarded copy.
        until(() -> lisi.getChat("20001", 0) != null && lisi.getChat("20001", 0).getUnReadCount() == 2);
        assertEquals("周会纪要已上传", lisi.getChat("20001", 0).getLastMsgContent());
    }

    @Test
    public void aVideoFromTheCameraGoesThroughTheCompressorAndIsSentAsItWasWithItsLength() throws Exception {
        online("zhangsan");
        final IMEngine lisi = online("lisi");
        IMChatActivity activity = chat(new MemEntity("20001", "张三", 0));
        File video = new File(app().getFilesDir(), "demo.mp4");
        // The video file is 2048 zero bytes. Its duration exists only in the metadata shadow, as
        // 4000 ms.
        Files.write(video.toPath(), new byte[2048]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        tap(activity.findViewById(R.id.im_chat_more_camera));
        // The camera screen's result, the file path with the IM_video type, is delivered directly
        // to the chat screen.
        shadowOf(activity).receiveResult(Steps.nextScreen(), Activity.RESULT_OK,
                new Intent().putExtra("parcelable_select_camera", video.getPath()).putExtra("IM_message_type", "IM_video"));
        final IMChat chat = lisi.getChat("20001", 0);
        until(() -> "IM_video".equals(lisi.getDbManager().loadLastMessage(chat).getContentType())
                && lisi.getDbManager().loadLastMessage(chat).getStatus() == 1);
        assertEquals(video.getPath(), lisi.getDbManager().loadLastMessage(chat).getIMFileInfo().getPath());
        int last = list(activity).getAdapter().getItemCount() - 1;
        // 2048 bytes are shown as 2.00KB in the sender's bubble.
        assertEquals("2.00KB", ((TextView) row(activity, last).findViewById(R.id.message_chat_video_size)).getText().toString());
        final String vId = lisi.getDbManager().loadLastMessage(chat).getVId();
        tearDown();

        // 张三's bubble shows the length that went with it
        final IMEngine zhangsan = online("zhangsan");
        until(() -> zhangsan.getDbManager().loadIMMessageByVid(vId) != null);
        IMChatActivity received = chat(new MemEntity("20002", "李四", 0));
        last = list(received).getAdapter().getItemCount() - 1;
        // The receiver's bubble shows the 4000 ms duration as 00:04.
        assertEquals("00:04", ((TextView) row(received, last).findViewById(R.id.message_chat_video_time)).getText().toString());
    }

    @Test
    public void anEmojiPickedFromThePanelIsSentAndDrawnInItsBubble() throws Exception {
        final IMEngine sunqi = online("sunqi");
        IMChatActivity activity = chat(new MemEntity("20002", "李四", 0));
        tap(activity.findViewById(R.id.im_chat_emoji_btn));
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_expression);
        // The first item of the first emoji page goes into the input as its code text. After
        // sending, the bubble turns that code into exactly one image span.
        tap(((RecyclerView) pager.getChildAt(0)).getChildAt(0));
        assertEquals("k_n_d_f000", ((TextView) activity.findViewById(R.id.im_chat_input)).getText().toString());
        tap(activity.findViewById(R.id.im_chat_send_btn));
        final IMChat chat = sunqi.getChat("20002", 0);
        until(() -> sunqi.getDbManager().loadLastMessage(chat).getStatus() == 1);
        int last = list(activity).getAdapter().getItemCount() - 1;
        CharSequence shown = ((TextView) row(activity, last).findViewById(R.id.message_chat_text)).getText();
        assertEquals(1, ((android.text.Spanned) shown).getSpans(0, shown.length(), android.text.style.ImageSpan.class).length);
    }

    @Test
    public void aPlaceChosenOnTheMapIsSentAsALocation() throws Exception {
        final IMEngine zhangsan = online("zhangsan");
        IMChatActivity activity = chat(new MemEntity("20005", "孙七", 0));
        tap(activity.findViewById(R.id.im_chat_more_location));
        Intent map = Steps.nextScreen();
        assertEquals(PlaceChooseActivity.class.getName(), map.getComponent().getClassName());
        // The map screen's result is delivered directly, with title, address and coordinates as
        // strings. The bubble shows [位置] with the title and address on two lines, while the chat's
        // last message is just [位置].
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("poiTitle", "科技园")
                .putExtra("poiAddrise", "高新南一道8号").putExtra("lat", "22.54").putExtra("lon", "113.95"));
        final IMChat chat = zhangsan.getChat("20005", 0);
        until(() -> "IM_location".equals(zhangsan.getDbManager().loadLastMessage(chat).getContentType())
                && zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
        assertEquals("[位置]科技园\n高新南一道8号", rowText(activity, list(activity).getAdapter().getItemCount() - 1));
        assertEquals("[位置]", zhangsan.getChat("20005", 0).getLastMsgContent());
    }

    @Test
    public void theMessagesTabShowsTheNoticesAndTheWeChatChatsAsOneTitledEntryEachThatOpensItsList() throws Exception {
        IMEngine zhaoliu = online("zhaoliu");
        // Two chats of type 4 and two of type 5 are created straight in the database for this
        // user.
        zhaoliu.getDbManager().createChat("20004", "leave", "请假审批", 4);
        zhaoliu.getDbManager().createChat("20004", "purchase", "采购审批", 4);
        zhaoliu.getDbManager().createChat("20004", "20001", "张三", 5);
        zhaoliu.getDbManager().createChat("20004", "20002", "李四", 5);
        RecyclerView chats = messagesTab();
        List<String> names = rows(chats, R.id.user_name);
        // Each type must be folded into one titled entry, 应用消息 and 微信消息. No row may have an empty
        // name, and each entry opens its own list screen.
        assertEquals(names.toString(), 1, java.util.Collections.frequency(names, "应用消息"));
        assertEquals(names.toString(), 1, java.util.Collections.frequency(names, "微信消息"));
        assertTrue(names.toString(), !names.contains(""));
        Screens.save((Activity) chats.getContext(), "im-messages-tab-entries");
        ContactsTest.tap(chats, R.id.user_name, "应用消息");
        assertEquals(LightAppMessageListActivity.class.getName(), Steps.nextScreen().getComponent().getClassName());
        ContactsTest.tap(chats, R.id.user_name, "微信消息");
        assertEquals(WeChatMessageActivity.class.getName(), Steps.nextScreen().getComponent().getClassName());
    }

    @Test
    public void doubleTapsOnTheMessagesTabBringTheUnreadChatsToTheTopInTurn() throws Exception {
        IMEngine wangwu = online("wangwu");
        // Every chat this user already has is set to no unread messages, so the only unread chats
        // are the three created below.
        for (IMChat other : wangwu.getDbManager().getAllChats("20003")) {
            other.setUnReadCount(0);
            other.update();
        }
        // newer than any chat a push brings, so these are the list's first rows; the last is its last row
        long later = System.currentTimeMillis() + 3600000L;
        for (int i = 0; i < 20; i++) {
            IMChat chat = wangwu.getDbManager().createChat("20003", "project" + i, "项目组" + i, 2);
            // Chat i gets later minus i minutes, so 项目组0 is newest and comes first, and chat 19
            // gets time 1 and sorts last. Chats 0, 12 and 19 each get 2 unread messages.
            chat.setLastMsgTime(i == 19 ? 1 : later - i * 60000L);
            chat.setUnReadCount(i == 0 || i == 12 || i == 19 ? 2 : 0);
            chat.update();
        }
        RecyclerView chats = messagesTab();
        assertEquals("项目组0", rows(chats, R.id.user_name).get(0));
        View tab = ((ViewGroup) ((CommonTabLayout) ((Activity) chats.getContext()).findViewById(com.selvono.xsimple.R.id.tab_mian_select)).getChildAt(0)).getChildAt(0);
        // The first double tap passes the unread chat already at the top and brings 项目组12 to the
        // top.
        doubleTap(tab);
        assertEquals("项目组12", rows(chats, R.id.user_name).get(0));
        // the last row can't come to the top: it shows, and the next double tap goes round to the first
        doubleTap(tab);
        List<String> shown = rows(chats, R.id.user_name);
        assertTrue(shown.toString(), shown.contains("项目组19") && !"项目组19".equals(shown.get(0)));
        doubleTap(tab);
        assertEquals("项目组0", rows(chats, R.id.user_name).get(0));
        doubleTap(tab);
        assertEquals("项目组12", rows(chats, R.id.user_name).get(0));
    }

    /** Two taps within a second; the next two come more than a second later. */
    private static void doubleTap(View tab) throws InterruptedException {
        tap(tab);
        tap(tab);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
    }

    @Test
    public void theChatScreensSettingsIconIsAtTheRightAndATapOnBackGoesBack() throws Exception {
        online("zhangsan");
        IMChatActivity activity = chat(new MemEntity("20002", "李四", 0));
        TitleBar bar = activity.findViewById(R.id.ly_title_bar);
        shadowOf(Looper.getMainLooper()).idle();
        // Once laid out, the settings icon must start in the right half of the title bar.
        assertTrue(bar.getRightImageView().getLeft() > bar.getWidth() / 2);
        View back = bar.getLeftImageView();
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // A DOWN and an UP are dispatched through the decor view at the centre of the back icon,
        // so the tap goes through the hierarchy's touch handling. It must finish the chat without
        // starting another screen.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action,
                    at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
