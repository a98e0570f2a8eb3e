package com.selvono.xsimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.selvono.xsimple.login.LoginLogic;
import com.solsavan.engine.Backend;
import com.solsavan.httpApi.Api;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: runs the main looper while the network answers, and acts as the user does. */
public final class Steps {
    private Steps() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The user has allowed what the launcher asks for. */
    public static void allowPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CAMERA);
    }

    /** Runs the main looper (its clock 100 ms a round) until the condition holds, for at most 15 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The next screen that was started, waiting for it. */
    public static Intent nextScreen() throws InterruptedException {
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull("no screen was started", next[0]);
        return next[0];
    }

    private static final List<ActivityController<? extends Activity>> sOpened = new ArrayList<>();

    /** A screen that the user opens (closed by closeScreens). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        sOpened.add(screen);
        return screen.get();
    }

    /**
     * The screens opened close, so that they leave the event bus to the next test's; those left open by an
     * earlier test can't close in this test's application (their receivers went with theirs): they leave the bus.
     */
    public static void closeScreens() {
        for (ActivityController<? extends Activity> screen : sOpened) {
            if (screen.get().getApplication() != app()) {
                org.greenrobot.eventbus.EventBus.getDefault().unregister(screen.get());
            } else if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        sOpened.clear();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a route from a screen, as the code does; its answer. */
    public static RouterCallback.Result route(Object context, String uri) {
        final RouterCallback.Result[] answer = new RouterCallback.Result[1];
        CorRouter.getCorRouter().getmClient().invoke(context, new CorUri(uri), new RouterCallback() {
            @Override
            public void callback(Result result) {
                answer[0] = result;
            }
        });
        return answer[0];
    }

    /** Logs in as the login screen does, against the backend replacement; the member, or the error. */
    public static Object login(String user, String pwd) throws Exception {
        Backend.start();
        final List<Object> answers = new ArrayList<>();
        new LoginLogic(app()).init(user, pwd, new XCallback<Member, ErrorResult>() {
            @Override
            public void onSuccess(Member member) {
                answers.add(member);
            }

            @Override
            public void onFail(ErrorResult error) {
                answers.add(error);
            }
        });
        until(() -> !answers.isEmpty());
        // the login's own requests (the members, their pictures) go out before the test's
        until(() -> Api.getClient().dispatcher().runningCallsCount() + Api.getClient().dispatcher().queuedCallsCount() == 0);
        return answers.get(0);
    }

    /** Posts the JSON to the backend replacement, as its back office would; it must be taken (200). */
    public static void post(String url, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
        http.getInputStream().close();
    }
}
