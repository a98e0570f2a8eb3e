package com.selvono.xsimple;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanlatec.im.extension.IMExtension;
import com.selvono.activity.AdvertActivity;
import com.selvono.xsimple.activity.MainActivity;
import com.selvono.xsimple.activity.PushMessageHandleActivity;
import com.selvono.xsimple.activity.WebActivity;
import com.selvono.xsimple.login.activity.AccountSecurityActivity;
import com.selvono.xsimple.login.activity.LoginActivity;
import com.selvono.xsimple.login.activity.LoginComputerActivity;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.selvono.xsimple.qrcode.QRCodeHandleUtil;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;
import com.solsavan.event.UpdateChatTabMsgCount;
import com.solsavan.Screens;

import java.time.Duration;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import com.lanlatec.im.IMTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and its drawer, the advert, log out, PC login by QR code and the light-app push. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

    /** The screens opened close, and the push channel goes off line for the next test. */
    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Steps.login("zhaoliu", "123456");
    }

    private static MainActivity home() throws InterruptedException {
        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        return open(MainActivity.class, nextScreen());
    }

    @Test
    public void homeShowsTheUserAndItsDrawerOpensThePages() throws Exception {
        MainActivity home = home();
        assertEquals("赵六", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("总经办", ((TextView) home.findViewById(R.id.user_depart)).getText().toString());
        assertEquals("V1.0.0", ((TextView) home.findViewById(R.id.tv_setting_soft_version)).getText().toString());
        // the unread count of a module that is not there does not break the home screen
        EventBus.getDefault().post(new UpdateChatTabMsgCount(2, 3));

        home.sendBroadcast(new Intent("action_open_left"));
        DrawerLayout drawer = home.findViewById(R.id.rl_main_root_view);
        View left = home.findViewById(R.id.main_left_drawer_layout);
        // the drawer slides as frames are drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(left); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(left));
        Screens.save(home, "home-drawer");
        tap(home.findViewById(R.id.tv_setting_account_security));
        assertEquals(AccountSecurityActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void imListToDoRowsComeFromTheServer() throws Exception {
        Steps.login("lisi", "123456");
        home();
        IMExtension todo = LogicEngine.getInstance().getmIMExtension();
        RecyclerView rows = (RecyclerView) todo.generateTodoView();
        todo.getTodoListData();
        until(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, todo.getItemCount(0));
    }

    @Test
    public void logOutFromTheDrawerShowsTheLoginScreenAndEndsAutoLogin() throws Exception {
        MainActivity home = home();
        tap(home.findViewById(R.id.btn_setting_log_out));
        tap(ShadowDialog.getLatestDialog().findViewById(cor.com.module.R.id.base_prompt_positive));
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(LoginDbManager.get(app()).getLastLoginAccount());
        assertEquals("zhaoliu", LoginDbManager.get(app()).listAllAccounts().get(0).getAccount());
    }

    @Test
    public void advertCountsDownToHomeOrIsSkipped() throws Exception {
        LogicEngine.getInstance().getAdvertData().setStatus("ENABLE");
        AdvertActivity advert = open(AdvertActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent home = nextScreen();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("false", home.getStringExtra("firstLogin"));
        assertTrue(advert.isFinishing());

        advert = open(AdvertActivity.class, new Intent());
        tap(advert.findViewById(com.selvono.xsimple.login.R.id.btn_skip));
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(advert.isFinishing());

        // an advert with a link opens it in the web container
        LogicEngine.getInstance().getAdvertData().setOpenUrl(true);
        LogicEngine.getInstance().getAdvertData().setUrl("http://127.0.0.1/notice?id=1&from=advert");
        advert = open(AdvertActivity.class, new Intent());
        tap(advert.findViewById(com.selvono.xsimple.login.R.id.ad_image));
        Intent web = nextScreen();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice?id=1&from=advert", web.getStringExtra("HTML_URL"));
    }

    @Test
    public void scannedPcLoginCodeIsConfirmed() throws Exception {
        QRCodeHandleUtil.getInstance().decodeQRCode("{\"method\":\"login\",\"qrCodeNum\":\"pc-7\"}", app());
        Intent next = nextScreen();
        assertEquals("pc-7", next.getStringExtra("qrCodeNum"));
        LoginComputerActivity pc = open(LoginComputerActivity.class, next);
        tap(pc.findViewById(com.selvono.xsimple.login.R.id.tv_confirm_login));
        until(pc::isFinishing);
        assertTrue(pc.isFinishing());
    }

    @Test
    public void lightAppPushShowsANotificationThatOpensTheApp() throws Exception {
        home();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        MqttClient server = new MqttClient(Backend.brokerUrl(), "home-test", new MemoryPersistence());
        server.connect();
        String push = "{\"funKey\":\"notice\",\"funName\":\"公告\",\"funUrl\":\"http://127.0.0.1/notice?id=1&t=a b\",\"title\":\"新公告\"}";
        for (int i = 0; i < 10 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            server.publish("corapp01/user/20004", push.getBytes("UTF-8"), 1, false);
            until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        }
        server.disconnect();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertFalse(shown.isEmpty());
        assertEquals("新公告", shadowOf(shown.get(0)).getContentTitle().toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushMessageHandleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notice", tap.getStringExtra("funKey"));
        PushMessageHandleActivity handle = open(PushMessageHandleActivity.class, tap);
        assertTrue(handle.isFinishing());
    }
}
