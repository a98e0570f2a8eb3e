package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.type;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlatec.im.R;
import com.lanlatec.im.bean.IMSendFileEntity;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.db.datatable.IMUser;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.engine.IMProvider;
import com.lanlatec.im.engine.IResultCallback;
import com.lanlatec.im.engine.Initializer;
import com.lanlatec.im.engine.adapter.IMUserAdapter;
import com.lanlatec.im.engine.protocol.IMMsgRequestEntity;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.database.table.Member;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.Backend;
import com.solsavan.engine.EngineBuilder;
import com.solsavan.mqtt.MqttService;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;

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

/** The chat screen of two users of the seeded company, each logged in as the login screen does. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IMChatActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Steps.allowPermissions();
    }

    /** Logs in as LoginLogic does: the engine, the IM component, then the push channel. */
    static IMEngine online(final String loginName) throws Exception {
        final List<Object> answers = new ArrayList<>();
        new EngineBuilder(app()) {
            @Override
            public String setUserName() {
                return loginName;
            }

            @Override
            public String setPwd() {
                return "123456";
            }
        }.build(app(), new XCallback<LogicEngine, ErrorResult>() {
            public void onSuccess(LogicEngine engine) {
                answers.add(engine);
            }

            public void onFail(ErrorResult error) {
                answers.add(error);
            }
        });
        until(() -> !answers.isEmpty());
        LogicEngine engine = (LogicEngine) answers.get(0);
        engine.setMqttThread(MqttService.getInstance(app()));
        answers.clear();
        new Initializer(app(), new IMUserAdapter<Member>() {
            public boolean matching(IMUser imUser, Member member) {
                return member.getId().equals(imUser.getId());
            }

            public IMUser transform(Member member) {
                return new IMUser(member.getId(), member.getUserName(), null, null, null, null, null);
            }

            public Member transto(IMUser userInfo) {
                return null;
            }
        }).init(engine, new IResultCallback<IMProvider, String>() {
            public void success(IMProvider provider) {
                answers.add(provider);
            }

            public void fail(String error) {
                answers.add(error);
            }
        });
        until(() -> !answers.isEmpty());
        answers.clear();
        engine.registMqttObserver("test", msg -> msg.what == MqttService.MSG_SUBSCRIBED && answers.add(msg.what));
        assertTrue(engine.getMqttService().start(app(), engine.getEngineParameter(), engine.getUser()));
        until(() -> !answers.isEmpty());
        engine.unregistMqttObserver("test");
        return IMEngine.getInstance(app());
    }

    /** Sends as the user of the token, to the IM service, while another user is logged in here. */
    static void sendAs(String token, String myId, String myName, String to, String text) throws Exception {
        IMMsgRequestEntity entity = new IMMsgRequestEntity().buildIMMsgRequestEntity(0, "IM_txt", myName, myId, to, "", text, "");
        Request request = new Request.Builder().url(LogicEngine.getMchlUrl() + "im/v1/message/send")
                .header("X-xSimple-AuthToken", token)
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(entity.toMsgRequestEntity()))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    private ActivityController<IMChatActivity> controller;

    IMChatActivity chat(MemEntity target) {
        controller = Robolectric.buildActivity(IMChatActivity.class, IMChatActivity.getStartIntent(app(), target)).setup();
        return controller.get();
    }

    /** The open chat's screen goes (back to the list), and the engine's pushes to the next test's user. */
    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        LogicEngine.getInstance().unregistMqttObserver("IMEngine");
    }

    static RecyclerView list(IMChatActivity activity) {
        return activity.findViewById(R.id.im_chat_message_list);
    }

    static String rowText(IMChatActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        TextView text = row.findViewById(R.id.message_chat_text);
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
        until(() -> zhangsan.getDbManager().loadLastMessage(chat).getStatus() == 1);
        IMMessage sent = zhangsan.getDbManager().loadLastMessage(chat);
        assertEquals("明天的会改到十点", sent.getContent());
        assertEquals("", ((TextView) activity.findViewById(R.id.im_chat_input)).getText().toString());
        int last = list(activity).getAdapter().getItemCount() - 1;
        assertEquals("明天的会改到十点", rowText(activity, last));
        Screens.save(activity, "im-chat-sent");
        tearDown();

        final IMEngine lisi = online("lisi");
        final String vId = sent.getVId();
        until(() -> lisi.getDbManager().loadIMMessageByVid(vId) != null);
        assertEquals("明天的会改到十点", lisi.getDbManager().loadIMMessageByVid(vId).getContent());
    }

    /** Taps the menu item of the dialog that shows last (a long press's menu). */
    static void menu(String item) {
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
        int before = list(activity).getAdapter().getItemCount();
        sendAs(token, "20001", "张三", "20002", "报告已经发你邮箱");
        until(() -> list(activity).getAdapter().getItemCount() == before + 1);
        assertEquals("报告已经发你邮箱", rowText(activity, before));
        assertEquals(0, lisi.getChat("20001", 0).getUnReadCount());
        assertTrue(lisi.getDbManager().loadLastMessage(lisi.getChat("20001", 0)).getIsRead());
        tearDown();
        online("lisi");

        sendAs(token, "20001", "张三", "20002", "看到了吗");
        until(() -> lisi.getChat("20001", 0).getUnReadCount() == 1);
        assertEquals(1, lisi.getUnreadMessageCount());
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
        until(() -> "MESSAGE_WITHDRAWAL_SINGLE_CHAT".equals(wangwu.getDbManager().loadLastMessage(chat).getContentType()));
        assertEquals("你 撤回了一条消息", rowText(activity, last));
        View reEdit = row(activity, last).findViewById(R.id.message_chat_text_center_reedit);
        assertEquals(View.VISIBLE, reEdit.getVisibility());
        tap(reEdit);
        assertEquals("发错了", ((TextView) activity.findViewById(R.id.im_chat_input)).getText().toString());
    }

    @Test
    public void aPhotoFromTheCameraAndAFileAreSentAndShown() throws Exception {
        final IMEngine zhaoliu = online("zhaoliu");
        IMChatActivity activity = chat(new MemEntity("20005", "孙七", 0));
        File photo = new File(app().getFilesDir(), "whiteboard.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onActivityResult(3002, Activity.RESULT_OK, new Intent().putExtra("parcelable_select_camera", photo.getPath()).putExtra("IM_message_type", "IM_img"));
        final IMChat chat = zhaoliu.getChat("20005", 0);
        until(() -> zhaoliu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        IMMessage sent = zhaoliu.getDbManager().loadLastMessage(chat);
        assertEquals("IM_img", sent.getContentType());
        assertEquals(40, sent.getIMFileInfo().getWidth());
        int last = list(activity).getAdapter().getItemCount() - 1;
        assertEquals(View.VISIBLE, row(activity, last).findViewById(R.id.message_chat_image).getVisibility());

        File file = new File(app().getFilesDir(), "预算表.xlsx");
        Files.write(file.toPath(), "第一季度".getBytes("UTF-8"));
        ArrayList<IMSendFileEntity> files = new ArrayList<>();
        files.add(new IMSendFileEntity(null, file.getPath(), file.getName(), file.length()));
        activity.onActivityResult(3000, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("send_file", files));
        until(() -> "IM_file".equals(zhaoliu.getDbManager().loadLastMessage(chat).getContentType())
                && zhaoliu.getDbManager().loadLastMessage(chat).getStatus() == 1);
        last = list(activity).getAdapter().getItemCount() - 1;
        assertEquals("预算表.xlsx", ((TextView) row(activity, last).findViewById(R.id.message_chat_file_name)).getText().toString());
        Screens.save(activity, "im-chat-photo-file");
    }
}
