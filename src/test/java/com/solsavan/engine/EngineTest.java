package com.solsavan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.entity.GetOrgResult;
import com.solsavan.mqtt.MqttService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Login, the session's push channel and the organisation tree, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EngineTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Runs the main looper until the answer comes (network answers arrive on the main thread). */
    private static <T> T await(List<T> answers) throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private Object login(final String user, final String pwd) throws InterruptedException {
        final List<Object> answers = new ArrayList<>();
        new EngineBuilder(context) {
            @Override
            public String setUserName() {
                return user;
            }

            @Override
            public String setPwd() {
                return pwd;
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
        return await(answers);
    }

    @Test
    public void pushOnTheBrokerReachesARegisteredObserver() throws Exception {
        LogicEngine engine = (LogicEngine) login("lisi", "123456");
        engine.setMqttThread(MqttService.getInstance(context));
        final List<Message> pushes = new ArrayList<>();
        engine.registMqttObserver("test", msg -> {
            // the broker keeps lisi's session: pushes queued by earlier tests may come first
            if (msg.what == MqttService.MSG_SUBSCRIBED
                    || msg.what == MqttService.MSG_PUSH && String.valueOf(msg.obj).contains("会议通知")) {
                pushes.add(Message.obtain(msg));
            }
            return false;
        });
        assertTrue(engine.getMqttService().start(context, engine.getEngineParameter(), engine.getUser()));
        assertEquals(MqttService.MSG_SUBSCRIBED, await(pushes).what);
        pushes.clear();

        MqttClient server = new MqttClient(Backend.brokerUrl(), "test-publisher", new MemoryPersistence());
        server.connect();
        server.publish("corapp01/user/20002", "{\"type\":\"notice\",\"title\":\"会议通知\"}".getBytes("UTF-8"), 1, false);
        server.disconnect();
        Message push = await(pushes);
        assertEquals(MqttService.MSG_PUSH, push.what);
        assertEquals("{\"type\":\"notice\",\"title\":\"会议通知\"}", push.obj);
        assertEquals("corapp01/user/20002", push.getData().getString("topic"));
        engine.getMqttService().stopMqtt();
        engine.unregistMqttObserver("test");
    }

    @Test
    public void organisationTreeAndDepartmentComeFromTheServersData() throws Exception {
        LogicEngine engine = (LogicEngine) login("zhangsan", "123456");
        final List<Object> answers = new ArrayList<>();
        XCallback<GetOrgResult, ErrorResult> callback = new XCallback<GetOrgResult, ErrorResult>() {
            @Override
            public void onSuccess(GetOrgResult result) {
                answers.add(result);
            }

            @Override
            public void onFail(ErrorResult error) {
                answers.add(error);
            }
        };
        engine.getContactController().getRootOrganization("组织架构", callback);
        GetOrgResult root = (GetOrgResult) await(answers);
        List<String> names = new ArrayList<>();
        root.getOrganization().getChildrenOrg().forEach(o -> names.add(o.getName()));
        assertEquals("[总经办, 研发中心, 市场部]", names.toString());

        answers.clear();
        engine.getContactController().getDepartment("o21", "移动开发部", callback);
        GetOrgResult department = (GetOrgResult) await(answers);
        assertEquals(2, department.getEmpSize());
        assertEquals("李四", department.getOrganization().getMembers().get(1).getUserName());
    }
}
