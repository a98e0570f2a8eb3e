package com.lanlatec.im;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlatec.im.db.datatable.IMUser;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.engine.IMProvider;
import com.lanlatec.im.engine.IResultCallback;
import com.lanlatec.im.engine.Initializer;
import com.lanlatec.im.engine.adapter.IMUserAdapter;
import com.selvono.xsimple.Steps;
import com.solsavan.ConfigUtil;
import com.solsavan.database.table.Member;
import com.solsavan.engine.Backend;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.EngineBuilder;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.GetCollectionEntity;
import com.solsavan.entity.GetCollectionResult;
import com.solsavan.httpApi.Api;
import com.solsavan.mqtt.MqttService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Test helper of the IM screens: a user logged in with the IM engine up, and a light app's notice. */
public final class IMTests {

    private IMTests() {
    }

    /** Logs in as the login screen does: the engine, the IM engine of the user, then the push channel. */
    public static IMEngine online(final String loginName) throws Exception {
        // what the screens of the user before asked the server goes out under that user's session
        shadowOf(Looper.getMainLooper()).idle();
        Steps.until(() -> Api.getClient().dispatcher().runningCallsCount() == 0);
        unplug();
        Backend.start();
        final List<Object> answers = new ArrayList<>();
        new EngineBuilder(Steps.app()) {
            @Override
            public String setUserName() {
                return loginName;
            }

            @Override
            public String setPwd() {
                return "123456";
            }
        }.build(Steps.app(), new XCallback<LogicEngine, ErrorResult>() {
            public void onSuccess(LogicEngine engine) {
                answers.add(engine);
            }

            public void onFail(ErrorResult error) {
                answers.add(error);
            }
        });
        Steps.until(() -> !answers.isEmpty());
        LogicEngine engine = (LogicEngine) answers.get(0);
        if (engine.getMqttService() == null) {
            engine.setMqttThread(MqttService.getInstance(Steps.app()));
        }
        engine.getMqttService().disconnectMqtt();
        answers.clear();
        new Initializer(Steps.app(), new IMUserAdapter<Member>() {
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
        assertTrue(answers.get(0) instanceof IMProvider);
        answers.clear();
        engine.registMqttObserver("imtests", msg -> msg.what == MqttService.MSG_SUBSCRIBED && answers.add(msg.what));
        assertTrue(engine.getMqttService().start(Steps.app(), engine.getEngineParameter(), engine.getUser()));
        Steps.until(() -> !answers.isEmpty());
        engine.unregistMqttObserver("imtests");
        return IMEngine.getInstance(Steps.app());
    }

    /**
     * Leaves the push channel as the other tests expect it: disconnected, with no IM engine or screen
     * of the test listening (the channel and the event bus outlive each test's application).
     */
    public static void offline() {
        Steps.closeScreens();
        unplug();
    }

    private static void unplug() {
        MqttService.getInstance(Steps.app()).unregistObserver("IMEngine");
        MqttService.getInstance(Steps.app()).disconnectMqtt();
    }

    /** The light app's back end publishes a notice to the user. */
    public static void publishNotice(String userId, String funcKey, String funcName, String title, String content) throws Exception {
        JsonObject notice = new JsonObject();
        notice.addProperty("funcKey", funcKey);
        notice.addProperty("funcName", funcName);
        notice.addProperty("funcIcon", "icon/" + funcKey + ".png");
        notice.addProperty("msgTitle", title);
        notice.addProperty("msgContent", content);
        notice.addProperty("msgIcon", "");
        notice.addProperty("msgType", "审批");
        notice.addProperty("url", "http://127.0.0.1/" + funcKey + "?id=1");
        JsonArray ids = new JsonArray();
        ids.add(userId);
        notice.add("receiverIds", ids);
        Steps.post(ConfigUtil.getMxmHost() + "mchl/im/v1/funcNotice/publish", notice.toString());
    }

    /** How many of the logged-in user's favourites at the IM service hold the word (-1 when it can't say). */
    public static int favourites(String word) throws Exception {
        final List<Integer> found = new ArrayList<>();
        LogicEngine.getInstance().getIMController().getForFavourites(new GetCollectionEntity("", "", 20, word, 1),
                new Callback<GetCollectionResult>() {
                    public void onResponse(Call<GetCollectionResult> call, Response<GetCollectionResult> response) {
                        found.add(response.body().getData().getList().size());
                    }

                    public void onFailure(Call<GetCollectionResult> call, Throwable t) {
                        found.add(-1);
                    }
                });
        Steps.until(() -> !found.isEmpty());
        return found.get(0);
    }
}
