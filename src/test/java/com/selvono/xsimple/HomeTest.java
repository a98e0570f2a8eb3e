/*
 * Robolectric tests of the logged-in home screen, its drawer and tabs, the advert screen, log out,
 * PC login by QR code, holiday skin pushes and light-app notifications, all run against a backend
 * started before each test. The looper is paused, so tests move time themselves with idle or
 * idleFor, or wait with Steps.until for work done off the main thread. Screens are reached through
 * Steps: route or an action starts an intent, nextScreen takes it and open builds the activity.
 * Singletons such as LogicEngine, the skin database and the IM connection carry over from test to
 * test; finally blocks and tearDown reset them.
 */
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
import android.graphics.Color;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.selvono.corweengine.engine.EBrowserActivity;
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
import com.solsavan.entity.MxmLoginPcEntity;
import com.solsavan.Screens;

import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.views.TitleBar;
import cor.com.module.util.FilePathUtils;
import cor.com.modulePersonal.db.greendao.HolidaySkinInfoDao;
import cor.com.modulePersonal.db.manager.DBManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import com.lanlatec.im.IMTests;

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
import org.robolectric.shadows.ShadowDialog;

/** The home screen and its drawer, the advert, log out, PC login by QR code and the light-app push. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class HomeTest {

    /** The screens opened close, and the push channel goes off line for the next test. */
    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * The backend must be up before Steps.login, which logs the account in against it.
     */
    @Before
    public void setUp() throws Exception {
        Backend.start();
        Steps.login("zhaoliu", "123456");
    }

    /**
     * Routes to the home component with firstLogin=true and builds the MainActivity from the
     * intent that routing starts.
     */
    private static MainActivity home() throws InterruptedException {
        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        return open(MainActivity.class, nextScreen());
    }

    @Test
    public void homeShowsTheUserAndItsDrawerOpensThePages() throws Exception {
        MainActivity home = home();
        // Name, department and version as the home screen shows them for the logged-in account.
        assertEquals("赵六", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("总经办", ((TextView) home.findViewById(R.id.user_depart)).getText().toString());
        assertEquals("V1.0.0", ((TextView) home.findViewById(R.id.tv_setting_soft_version)).getText().toString());
        // the tabs' title bars show no back
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_mian_select)).getChildAt(0);
        // Each tab is tapped in turn, and after every tap the whole content frame is walked for
        // visible title bars.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tap(tabs.getChildAt(i));
            assertNoBack(home.findViewById(R.id.main_frame_layout));
        }

        // The home screen opens its left drawer on this broadcast.
        home.sendBroadcast(new Intent("action_open_left"));
        DrawerLayout drawer = home.findViewById(R.id.rl_main_root_view);
        View left = home.findViewById(R.id.main_left_drawer_layout);
        // the drawer slides as frames are drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 40 rounds of 50 ms, up to 2 s of main-looper time, with the decor view drawn on
        // every round; the loop ends as soon as the drawer reports open.
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(left); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            home.getWindow().getDecorView().draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(left));
        Screens.save(home, "home-drawer");
        tap(home.findViewById(R.id.tv_setting_account_security));
        assertEquals(AccountSecurityActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /**
     * Walks the tree depth first: a TitleBar that is shown must have its left image GONE, and
     * other ViewGroups are searched child by child.
     */
    private static void assertNoBack(View view) {
        if (view instanceof TitleBar && view.isShown()) {
            assertEquals(View.GONE, ((TitleBar) view).getLeftImageView().getVisibility());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                assertNoBack(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void toDoRowOnTheMessagesTabOpensTheToDoLightApp() throws Exception {
        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        // The ActivityController is kept so the screen can be destroyed in the finally block;
        // home() keeps no such handle.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextScreen()).setup();
        try {
            ViewGroup tabs = screen.get().findViewById(R.id.tab_mian_select);
            // The first child of the tab row is the messages tab.
            tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
            // The list of message rows is the first child of the IM extension frame.
            RecyclerView rows = (RecyclerView) ((ViewGroup) screen.get().findViewById(com.lanlatec.im.R.id.fl_im_extension)).getChildAt(0);
            // the workspace's packages come down in the background, the to-do light app with them
            File app = new File(FilePathUtils.getDefaultUnzipFile(), "do-notice");
            // Waits for a single row and for the light app's config.xml, so the tap below finds
            // the app already unpacked.
            until(() -> rows.getChildCount() == 1 && new File(app, "config.xml").exists());
            tap(rows.getChildAt(0));
            Intent opened = nextScreen();
            assertEquals(EBrowserActivity.class.getName(), opened.getComponent().getClassName());
            // The browser gets the unpacked light-app folder as its widget path.
            assertEquals(app.getPath(), opened.getStringExtra(EBrowserActivity.EXTRA_WIDGET_PATH));
        } finally {
            // the messages tab hears the IM events of later tests no more
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void logOutFromTheDrawerShowsTheLoginScreenAndEndsAutoLogin() throws Exception {
        MainActivity home = home();
        tap(home.findViewById(R.id.btn_setting_log_out));
        // Logging out asks first; the positive button of the latest dialog confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(cor.com.module.R.id.base_prompt_positive));
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Log out clears only the last-login account, which ends auto login; the account itself
        // stays in the list of known accounts.
        assertNull(LoginDbManager.get(app()).getLastLoginAccount());
        assertEquals("zhaoliu", LoginDbManager.get(app()).listAllAccounts().get(0).getAccount());
    }

    @Test
    public void advertCountsDownToHomeOrIsSkipped() throws Exception {
        // The advert screen shows its content only with the status set to ENABLE.
        LogicEngine.getInstance().getAdvertData().setStatus("ENABLE");
        AdvertActivity advert = open(AdvertActivity.class, new Intent());
        // its picture, from the server
        ImageView picture = advert.findViewById(com.selvono.xsimple.login.R.id.ad_image);
        // The picture is loaded in the background, so the test waits until the drawable is a
        // decoded bitmap.
        until(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        int shown = ((GlideBitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0);
        // the server's orange (#FB8C00) in 16 bits
        assertEquals(0xFB, Color.red(shown), 8);
        assertEquals(0x8C, Color.green(shown), 8);
        assertEquals(0x00, Color.blue(shown), 8);
        Screens.save(advert, "advert");
        // Four seconds of main-looper time lets the countdown run out, at which point the advert
        // opens home with firstLogin "false" and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent home = nextScreen();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("false", home.getStringExtra("firstLogin"));
        assertTrue(advert.isFinishing());

        // A second advert screen; this time the skip button ends it at once.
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
    public void holidaySkinPushIsStoredAppliedAndRestoredAtTheNextStart() throws Exception {
        home();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // The skin runs from one day (86400000 ms) before now to one day after, so it is in effect
        // when it arrives.
        JSONObject skin = new JSONObject().put("id", "h-now").put("title", "元旦").put("bgColor", "#EF6C00").put("textColor", "#FFFFFF")
                .put("androidZipName", "skin_green.apk").put("androidSkinUrl", "skin/skin_green.apk").put("guidePicNum", 0)
                .put("effectBeginDate", format.format(new Date(now - 86400000L))).put("effectEndDate", format.format(new Date(now + 86400000L)))
                .put("receiverIds", new JSONArray().put("20004"));
        HolidaySkinInfoDao stored = DBManager.Companion.getInstance(app()).getMHolidaySkinInfoDao();
        try {
            // the back office publishes it (again until the push channel is up): the skin in effect is
            // applied, the seeded one of February is stored too
            for (int i = 0; i < 10 && stored.load("h-now") == null; i++) {
                Steps.post(LogicEngine.getMxmUrl() + "api/v4/skin/publish_holiday_skin", skin.toString());
                until(() -> stored.load("h-now") != null);
            }
            // The theme colour is applied after the row is stored, so it gets its own wait.
            until(() -> ColorChangeUtil.getThemeColor() == Color.parseColor("#EF6C00"));
            assertEquals(Color.parseColor("#EF6C00"), ColorChangeUtil.getThemeColor());
            assertTrue(stored.load("h1") != null);

            // the next start
            SkinManager.getInstance().addReplaceColor("theme_backround_colors", Color.BLUE);
            open(com.selvono.activity.MainActivity.class, new Intent());
            assertEquals(Color.parseColor("#EF6C00"), ColorChangeUtil.getThemeColor());
        } finally {
            // Deleting the stored skins keeps later tests from starting with a holiday theme.
            stored.deleteAll();
        }
    }

    @Test
    public void scannedPcLoginCodeIsConfirmed() throws Exception {
        // nanoTime gives a code the server has not seen before.
        String code = "pc-" + System.nanoTime();
        // A decoded QR text with method "login" starts the PC login screen, which carries the code
        // as qrCodeNum.
        QRCodeHandleUtil.getInstance().decodeQRCode("{\"method\":\"login\",\"qrCodeNum\":\"" + code + "\"}", app());
        Intent next = nextScreen();
        assertEquals(code, next.getStringExtra("qrCodeNum"));
        LoginComputerActivity pc = open(LoginComputerActivity.class, next);
        tap(pc.findViewById(com.selvono.xsimple.login.R.id.tv_confirm_login));
        // Confirming calls the server, and the screen finishes only after the answer, so the test
        // waits for that.
        until(pc::isFinishing);
        assertTrue(pc.isFinishing());
        // the server has logged the PC in with that code: it takes it no more
        MxmLoginPcEntity again = new MxmLoginPcEntity();
        again.setQrcodeNum(code);
        again.setLoginName("zhaoliu");
        // The same code is sent again without a login session, and the server's answer code is
        // compared with 1007.
        assertEquals(1007, LogicEngine.getInstance().getNoLoginMxmClient(app()).scanQrCodeLoginPC(again).execute().body().getCode());
    }

    @Test
    public void lightAppPushShowsANotificationThatOpensTheApp() throws Exception {
        home();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A second MQTT client connected to the test broker plays the server side of the push
        // channel.
        MqttClient server = new MqttClient(Backend.brokerUrl(), "home-test", new MemoryPersistence());
        server.connect();
        // The URL includes a space, so the check at the end shows it reaches the web screen
        // unchanged.
        String push = "{\"funKey\":\"notice\",\"funName\":\"公告\",\"funUrl\":\"http://127.0.0.1/notice?id=1&t=a b\",\"title\":\"新公告\"}";
        // Published at QoS 1 and not retained, so a message sent before the app has subscribed is
        // lost; the loop sends it again, up to 10 times, until a notification appears.
        for (int i = 0; i < 10 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            server.publish("corapp01/user/20004", push.getBytes("UTF-8"), 1, false);
            until(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        }
        server.disconnect();
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertFalse(shown.isEmpty());
        assertEquals("新公告", shadowOf(shown.get(0)).getContentTitle().toString());
        // The notification's PendingIntent is opened into the intent it would send when tapped.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushMessageHandleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notice", tap.getStringExtra("funKey"));
        // The handler finishes at once and passes the push on as an intent whose action is the
        // package name plus ".WebActivity".
        PushMessageHandleActivity handle = open(PushMessageHandleActivity.class, tap);
        assertTrue(handle.isFinishing());
        Intent web = nextScreen();
        assertEquals(app().getPackageName() + ".WebActivity", web.getAction());
        assertEquals("http://127.0.0.1/notice?id=1&t=a b", web.getStringExtra("HTML_URL"));
    }
}
