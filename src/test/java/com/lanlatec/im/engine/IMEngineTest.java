/*
 * Exercises IMEngine directly, without screens, against the back end that setUp starts before each
 * test. A local until helper polls up to 200 times, 50 ms apart, idling the paused main looper
 * each round so that callbacks posted to it can run. await builds on it to take the first answer a
 * callback list receives. One test sends to an unknown member and checks the failed status and how
 * do-not-disturb affects the unread total. The other feeds broker pushes during another user's
 * login and checks that no store keeps them.
 */
package com.lanlatec.im.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.cor.router.RouterCallback;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.db.datatable.IMChat;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.Backend;
import com.solsavan.engine.EngineBuilder;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;
import com.solsavan.entity.RequestDisturbStateParam;
import com.solsavan.mqtt.MqttService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Users of the seeded company, each logged in in turn as the login screen does (one IM engine and
 * store per login), exchange messages through the IM service and the broker.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class IMEngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        IMTests.offline();
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. The condition is checked again after the
        // loop, so a timeout fails the test instead of letting it pass.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns only the first answer, and anything added later is ignored.
     */
    private static <T> T await(List<T> answers) throws InterruptedException {
        until(() -> !answers.isEmpty());
        return answers.get(0);
    }

    /** Two-way callback that keeps its answer (the success, or the failure). */
    private static class Answer<S, F> implements IMEngine.IMCallback<S, F>, IResultCallback<S, F> {
        final List<Object> answers = new ArrayList<>();

        public void sendSuccess(S s) {
            answers.add(s);
        }

        public void sendFail(F f) {
            answers.add(f);
        }

        public void success(S s) {
            answers.add(s);
        }

        public void fail(F f) {
            answers.add(f);
        }

        Object get() throws InterruptedException {
            return await(answers);
        }
    }

    /** A login of the user under way (LogicEngine's part), answering the engine or the error. */
    private void login(final String loginName, final List<Object> answers) {
        // The build answers asynchronously through the XCallback, with the engine on success or
        // the error on failure, so callers wait on the list. Every login here uses the same
        // password.
        new EngineBuilder(context) {
            @Override
            public String setUserName() {
                return loginName;
            }

            @Override
            public String setPwd() {
                return "123456";
            }
        }.build(context, new XCallback<LogicEngine, ErrorResult>() {
            @Override
            public void onSuccess(LogicEngine engine) {
                answers.add(engine);
            }

            @Override
            public void onFail(ErrorResult error) {
                answers.add(error);
            }
        });
    }

    private static RouterCallback.Result send(IMEngine engine, MemEntity target, IMEngine.SendMsgItem item) throws Exception {
        List<RouterCallback.Result> results = new ArrayList<>();
        // Sends one item to one target with a null context and waits for the first result.
        engine.multipleSendMessage(null, Collections.singletonList(target), new ArrayList<>(Collections.singletonList(item)),
                true, results::add);
        return await(results);
    }

    @Test
    public void aRefusedMessageIsMarkedFailedAndDoNotDisturbLeavesAChatsUnreadOutOfTheCount() throws Exception {
        IMEngine engine = IMTests.online("wangwu");
        RouterCallback.Result result = send(engine, new MemEntity("e9999", "无此人", 0), new IMEngine.SendMsgItem("IM_txt", "在吗"));
        // A refused send shows up in two places: the result code is 1, and the stored last message
        // of the chat has status -1.
        assertEquals(1, result.getCode());
        assertEquals(-1, engine.getDbManager().loadLastMessage(engine.getChat("e9999", 0)).getStatus());

        IMChat chat = engine.getChat("e9999", 0);
        // Setting 2 unread on the chat and storing it with update makes the engine's total 2.
        chat.setUnReadCount(2);
        chat.update();
        assertEquals(2, engine.getUnreadMessageCount());
        Answer<String, String> blocked = new Answer<>();
        // Turning do-not-disturb on for this chat leaves its unread out of the total, which drops
        // from 2 to 0.
        engine.updateBlockMessage(3, "e9999", "无此人", 0, true, blocked);
        blocked.get();
        assertEquals(0, engine.getUnreadMessageCount());
        RequestDisturbStateParam param = new RequestDisturbStateParam(3, "e9999");
        Answer<Boolean, String> state = new Answer<>();
        engine.queryDisturbState(param, state);
        // Compares Boolean objects. A member whose state was never changed answers false.
        assertEquals(true, state.get());
        Answer<Boolean, String> other = new Answer<>();
        engine.queryDisturbState(new RequestDisturbStateParam(3, "20001"), other);
        assertFalse((Boolean) other.get());
    }

    @Test
    public void pushesThatComeWhileAnotherUsersLoginIsUnderWayGoIntoNoStore() throws Exception {
        IMEngine engine = IMTests.online("lisi");
        assertEquals(0, send(engine, new MemEntity("20001", "张三", 0), new IMEngine.SendMsgItem("IM_txt", "收到")).getCode());
        String sent = engine.getDbManager().loadLastMessage(engine.getChat("20001", 0)).getVId();
        // memberAdd is a group-chat push with the virtual ID race1. recall withdraws the message
        // just sent, matched by that message's virtual ID.
        String memberAdd = "{\"type\":\"im\",\"msg\":{\"param\":{\"sendTime\":\"1700000000000\",\"virtualMsgId\":\"race1\","
                + "\"sender\":\"20003\",\"senderName\":\"王五\",\"receiverIds\":[\"90001\"],\"chatType\":\"discuss\","
                + "\"groupName\":\"周会\"},\"msgContent\":{\"type\":\"IM_system\",\"msgType\":\"memberAdd\",\"content\":\"王五邀请张三加入了群聊\"}}}";
        String recall = "{\"type\":\"im\",\"msg\":{\"param\":{\"sendTime\":\"1700000000000\",\"virtualMsgId\":\"" + sent + "\","
                + "\"sender\":\"20002\",\"senderName\":\"李四\",\"receiverIds\":[\"20001\"],\"chatType\":\"chat\"},"
                + "\"msgContent\":{\"type\":\"MESSAGE_WITHDRAWAL_SINGLE_CHAT\",\"content\":\"李四撤回了一条消息\"}}}";
        MqttService channel = MqttService.getInstance(context);
        // zhangsan's login is under way: first with no user, then with zhangsan before the IM engine starts
        List<Object> answers = new ArrayList<>();
        login("zhangsan", answers);
        // The same pushes are delivered twice: while the login is still under way, before await
        // returns, and again right after it.
        channel.handleMessage(Message.obtain(null, MqttService.MSG_PUSH, memberAdd));
        channel.handleMessage(Message.obtain(null, MqttService.MSG_PUSH, recall));
        await(answers);
        channel.handleMessage(Message.obtain(null, MqttService.MSG_PUSH, memberAdd));
        channel.handleMessage(Message.obtain(null, MqttService.MSG_PUSH, recall));
        // The earlier engine's store does not hold race1, and neither does the store after logging
        // back in. The recall also left the sent message stored, with content type IM_txt.
        assertNull(engine.getDbManager().loadIMMessageByVid("race1"));

        engine = IMTests.online("lisi");
        assertNull(engine.getDbManager().loadIMMessageByVid("race1"));
        assertEquals("IM_txt", engine.getDbManager().loadIMMessageByVid(sent).getContentType());
    }
}
