/*
 * Tests the web container screen under Robolectric with a paused main looper. Each test logs in
 * against the local backend replacement, opens WebActivity through its intent action, and calls
 * the page's JavaScript bridge objects directly. The bridge answers by loading javascript: URLs
 * into the WebView; callback polls for them and parses the JSON inside. Because the looper is
 * paused, any step that posts work must be followed by idle, await or callback before its effect
 * can be seen. Some tests also play the part of other screens, such as the picker agent, the
 * camera, the recorder and the media player, by handing their results back.
 */
package com.selvono.xsimple.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvono.access.AccessActivity;
import com.selvono.access.js.CorNative;
import com.selvono.access.util.MediaRecordUtil;
import com.selvono.access_native.entity.FilesResult;
import com.selvono.native_camera.Constant;
import com.selvono.xsimple.R;
import com.solsavan.database.table.Member;
import com.solsavan.ConfigUtil;
import com.solsavan.Screens;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import cor.com.modulePersonal.PersonalTest;

import xsimple.web.ApiModules;

/** The web container: a page opened as the app opens it, and the page's calls to the bridge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebActivityTest {
    /**
     * The Robolectric application, used to resolve intents, place files in its cache directory and
     * send broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by openPage, so every test that uses activity or page must open the page first.
     */
    private WebActivity activity;
    private WebView page;

    @Before
    public void setUp() throws Exception {
        // The backend replacement must be running before openPage's login and the page's proxied,
        // upload and download calls reach it.
        Backend.start();
    }

    /** Logs in as the login screen does, then opens the page as MeFragment does. */
    private void openPage(String url, String title) throws Exception {
        // The login must yield a Member and not an ErrorResult. The page's login info and proxied
        // calls rely on the session it leaves behind.
        assertTrue(com.selvono.xsimple.Steps.login("zhangsan", "123456") instanceof Member);
        // The action is the package name plus a suffix. The assertion below checks that the
        // manifest resolves this action to WebActivity, so a renamed action or a missing intent
        // filter fails here and not later.
        Intent intent = new Intent(context.getPackageName() + ".WebActivity");
        intent.putExtra("HTML_URL", url);
        intent.putExtra("Tile_Txt", title);
        assertEquals(WebActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() runs the activity through create, start and resume, the way a launch does.
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        activity = controller.get();
        // The WebView is taken as the second child of the web frame, so a layout that reorders
        // that frame's children breaks this cast.
        page = (WebView) ((FrameLayout) activity.findViewById(R.id.ly_web_layout)).getChildAt(1);
        // 600 ms of looper time lets the first load and the title setup run before the test looks
        // at the page.
        idle(600);
    }

    /**
     * Moves the paused looper's clock forward by ms and runs the tasks that fall due. idle(0) runs
     * only the tasks that are due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Up to 200 rounds of a 50 ms real sleep plus a looper idle, about 10 s, so that answers from
     * network threads can arrive. It then requires exactly one answer, so a duplicate answer also
     * fails.
     */
    private static <T> void await(List<T> answers) throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
    }

    private CorNative bridge() {
        // Returns the object the activity registered under "corNative"; the cast fails if another
        // type is registered under that name.
        return (CorNative) shadowOf(page).getJavascriptInterface("corNative");
    }

    /** Waits for the page's callback: javascript:CALLBACK(JSON); answers the JSON. */
    private JSONObject callback(String name) throws Exception {
        // Example: for "onLogin" the prefix is "javascript:onLogin(". The JSON is the text after
        // the prefix with the last two characters of the URL cut off.
        String prefix = "javascript:" + name + "(";
        // Polls up to 200 times, about 10 s. Each round idles first, so callbacks posted to the
        // main thread are loaded before the URL is read.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) {
                return new JSONObject(url.substring(prefix.length(), url.length() - 2));
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        // The message includes the last URL loaded, to show what the bridge answered in its place.
        throw new AssertionError("no callback " + name + ", last url " + shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void openedPageLoadsItsUrlWithItsTitle() throws Exception {
        String host = ConfigUtil.getProtalHost().substring("http://".length());
        openPage(host + "/notice/index.html", "通知公告");
        assertEquals("http://" + host + "/notice/index.html", shadowOf(page).getLastLoadedUrl());
        TextView title = activity.findViewById(cor.com.module.R.id.tv_title);
        assertEquals("通知公告", title.getText().toString());
        Screens.save(activity, "web");
    }

    @Test
    public void loginInfoGoesToThePage() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // The argument names the page function to answer. The answer holds status, the logged-in
        // user's name and the portal host.
        bridge().getLoginInfo("onLogin");
        JSONObject result = callback("onLogin");
        assertTrue(result.getBoolean("status"));
        assertEquals("张三", result.getJSONObject("data").getString("userName"));
        assertEquals(ConfigUtil.getProtalHost(), result.getJSONObject("data").getString("host"));
    }

    @Test
    public void prefSetIsReadBackByAnotherPage() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // The value is given as JSON with key and value; success comes back as a boolean in data.
        bridge().setPrefData("{\"key\":\"city\",\"value\":\"深圳\"}", "onSet");
        assertTrue(callback("onSet").getBoolean("data"));
        // a module registered by name (assets/modules.json), as another page's object
        CorNative other = (CorNative) ((ApiModules) shadowOf(page).getJavascriptInterface("native")).registeModule("corNative");
        other.getPrefData("city", "onGet");
        assertEquals("深圳", callback("onGet").getString("data"));
        // Clearing through the second object empties what the first object reads, so both objects
        // share one store and a missing key reads as "".
        other.removeAllPrefData();
        bridge().getPrefData("city", "onGone");
        assertEquals("", callback("onGone").getString("data"));
        // An unknown module name yields null and not an object.
        assertNull(((ApiModules) shadowOf(page).getJavascriptInterface("native")).registeModule("nothing"));
        // Without a key the set is refused with status false.
        bridge().setPrefData("{\"value\":\"x\"}", "onNoKey");
        assertFalse(callback("onNoKey").getBoolean("status"));
    }

    @Test
    public void proxiedCallReachesTheServerWithTheSession() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        String url = LogicEngine.getMxmUrl() + "api/v4/address_book/emp_details";
        // The payload gives url, method and data. The answer's data wraps the server's whole body,
        // which is why the name sits under data.data.
        bridge().requestProxy("{\"url\":\"" + url + "\",\"method\":\"POST\",\"data\":{\"empId\":\"20002\"}}", "onEmp");
        JSONObject result = callback("onEmp");
        assertTrue(result.getBoolean("status"));
        assertEquals("李四", result.getJSONObject("data").getJSONObject("data").getString("userName"));

        // An unknown path and a payload without a url both come back with status false and not as
        // an exception.
        bridge().requestProxy("{\"url\":\"" + url + "_none\",\"method\":\"GET\"}", "onMissing");
        assertFalse(callback("onMissing").getBoolean("status"));
        bridge().requestProxy("{\"method\":\"GET\"}", "onNoUrl");
        assertFalse(callback("onNoUrl").getBoolean("status"));
    }

    @Test
    public void uploadedFileDownloadsBack() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // A non-ASCII file name and content check that both survive the upload and download
        // unchanged.
        File file = new File(context.getCacheDir(), "报告.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("月度报告".getBytes(StandardCharsets.UTF_8));
        }
        String url = LogicEngine.getMxmUrl() + "api/v4/h5/upload";
        // The file goes under data.file with fPath and fName; the fields under data.body are sent
        // with it as form fields.
        bridge().upload("{\"url\":\"" + url + "\",\"data\":{\"file\":{\"fPath\":\"" + file.getPath()
                + "\",\"fName\":\"报告.txt\"},\"body\":{\"folder\":\"月报\"}}}", "onUp");
        JSONObject up = callback("onUp").getJSONObject("data");
        // reqCode 0 marks a finished upload. The stored record echoes the form fields and gives
        // the url to fetch the file back.
        assertEquals(0, up.getInt("reqCode"));
        JSONObject stored = up.getJSONObject("file").getJSONObject("data");
        assertEquals("月报", stored.getJSONObject("fields").getString("folder"));

        bridge().download("{\"url\":\"" + stored.getString("url") + "\",\"filename\":\"copy.txt\"}", "onDown");
        JSONObject down = callback("onDown").getJSONObject("data");
        // A download can answer more than once before it ends, so callbacks are read until reqCode
        // is 0.
        while (down.getInt("reqCode") != 0) {
            down = callback("onDown").getJSONObject("data");
        }
        // The saved copy must hold the uploaded bytes exactly.
        assertEquals("月度报告", new String(Files.readAllBytes(new File(down.getString("savePath")).toPath()), StandardCharsets.UTF_8));

        // A filename that climbs out of the download folder is refused with status false.
        bridge().download("{\"url\":\"" + stored.getString("url") + "\",\"filename\":\"../escape.txt\"}", "onEscape");
        assertFalse(callback("onEscape").getBoolean("status"));
    }

    @Test
    public void pageBroadcastsReachListeningPagesTrackEventOpensTheMapAndCloseAllEndsIt() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // Registers the page as a listener for the name, answered through the function in
        // __callback. idle(0) lets the registration run before the send below.
        bridge().addNotification("{\"name\":\"order.changed\",\"__callback\":\"onOrder\"}");
        idle(0);
        bridge().sendNotification("{\"name\":\"order.changed\",\"extras\":{\"orderId\":7}}");
        // The extras of the sent notification arrive as the listener's JSON.
        assertEquals(7, callback("onOrder").getInt("orderId"));
        // A StartEvent on the default event bus makes the screen start the person track map with
        // state "1".
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.solsavan.event.StartEvent());
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals("xsimple.amap.android_place_choose.PersonTrackMapActivity", track.getComponent().getClassName());
        assertEquals("1", track.getStringExtra("state"));
        // The close-all broadcast is limited to the app's package; idle(0) delivers it, and the
        // screen finishes.
        context.sendBroadcast(new Intent("selvono.intent.action.CLOSE_ALL_Light_App").setPackage(context.getPackageName()));
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyLetsThePageGoBackOnceThenCloses() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "待办");
        // While the page can go back, the back key is consumed and answered with JavaScript that
        // calls the page's hook or history.back(), and never with WebView.goBack, whose count
        // stays 0.
        shadowOf(page).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:window.AndroidBackHook?AndroidBackHook():history.back()", shadowOf(page).getLastLoadedUrl());
        assertEquals(0, shadowOf(page).getGoBackInvocations());
        // Once the page cannot go back, the title bar's left button finishes the screen.
        shadowOf(page).setCanGoBack(false);
        activity.findViewById(cor.com.module.R.id.iv_left_action_img).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternWindowOpensOverTheDimmedPageAndCloses() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // The frame is given as x, y, width and height. The window holds its own WebView, and the
        // dimmed background becomes visible behind it.
        bridge().openFrameWeb("http://127.0.0.1/app/sign.html", "{\"x\":20,\"y\":40,\"width\":200,\"height\":300}");
        idle(0);
        ViewGroup window = activity.findViewById(R.id.ly_web_pattern_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_web_pattern_view_bg).getVisibility());
        assertEquals("http://127.0.0.1/app/sign.html", shadowOf((WebView) window.getChildAt(0)).getLastLoadedUrl());
        Screens.save(activity, "web-pattern");
        // The window's second child closes it: the window's children are removed and the dimmed
        // background is hidden.
        window.getChildAt(1).performClick();
        idle(0);
        assertEquals(0, window.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_web_pattern_view_bg).getVisibility());

        // placed by its margins: the window fills the page less them
        bridge().openMarginWeb("http://127.0.0.1/app/help.html", "{\"left\":30,\"top\":50,\"right\":30,\"bottom\":40}");
        idle(0);
        // The margins are kept as given. The width is the screen width less left and right, here
        // 30 + 30 = 60 pixels.
        ViewGroup.MarginLayoutParams placed = (ViewGroup.MarginLayoutParams) window.getLayoutParams();
        assertEquals("[30, 50, 30, 40]", java.util.Arrays.toString(new int[]{placed.leftMargin, placed.topMargin, placed.rightMargin, placed.bottomMargin}));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels - 60, placed.width);
        assertEquals("http://127.0.0.1/app/help.html", shadowOf((WebView) window.getChildAt(0)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_web_pattern_view_bg).getVisibility());
    }

    @Test
    public void albumPhotosGoToThePageAsCopies() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // An 80×60 PNG in the cache stands for the album's photo.
        File photo = new File(context.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge().photoForAlbum("{\"maxNumber\":2}", "onAlbum");
        idle(0);
        // photoForAlbum starts AccessActivity; the test builds it from the started intent so it
        // can play the picker's caller.
        AccessActivity agent = Robolectric.buildActivity(AccessActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(agent).getNextStartedActivityForResult();
        // maxNumber from the page reaches the picker as SELECT_MAX.
        assertEquals(2, toPicker.intent.getIntExtra(Constant.SELECT_MAX, 0));
        ArrayList<FilesResult> picked = new ArrayList<>();
        picked.add(new FilesResult(photo.getPath(), "", ""));
        // The picker's result is handed back as a list of FilesResult holding the photo's path.
        shadowOf(agent).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(Constant.SELECT_ALBUM_PHOTO, picked));
        JSONObject result = callback("onAlbum");
        assertTrue(result.getBoolean("status"));
        String copy = result.getJSONArray("data").getJSONObject(0).getString("path");
        // The page is given a copy named by digits under temp and not the album file. A width of
        // 80 shows that it holds the same image.
        assertTrue(copy, copy.matches(".*/temp/\\d+\\.png"));
        assertEquals(80, BitmapFactory.decodeFile(copy).getWidth());
    }

    @Test
    public void recordingGoesToThePageAndPlaysBack() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        bridge().startRecord("{\"timeLimit\":60}", "onRecord");
        idle(0);
        // The recorder's output path must be a file named by digits ending in .amr under record.
        // The test creates that file so that one exists where stopRecord reports.
        File take = new File(MediaRecordUtil.getIntance(activity).getRecordPath());
        assertTrue(take.getPath(), take.getPath().matches(".*/record/\\d+\\.amr") && take.createNewFile());
        bridge().stopRecord();
        JSONObject recorded = callback("onRecord");
        assertTrue(recorded.getBoolean("status"));
        assertEquals(take.getPath(), recorded.getJSONObject("data").getString("path"));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every created player reports a 1000 ms duration, and each one's shadow is captured so
        // the test can drive it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        bridge().playRecord(take.getPath(), "onPlayed");
        idle(0);
        // as on a device, the player tells it is prepared after prepare() has returned
        players.get(0).invokePreparedListener();
        // 1100 ms is past the 1000 ms duration, so playback completes and the page is told
        // isComple is true.
        idle(1100);
        JSONObject played = callback("onPlayed");
        assertTrue(played.getJSONObject("data").getBoolean("isComple"));
    }

    @Test
    public void installAppDownloadsThePackageAndOpensTheInstaller() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        String url = LogicEngine.getMxmUrl() + "api/v4/attachment/file/mobile-office-1.0.0.apk";
        // installApp takes the size and the package url. After the looper runs, a prompt dialog
        // asks first, and its positive button starts the download.
        bridge().installApp("{\"size\":\"2048\",\"url\":\"" + url + "\"}");
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(cor.com.module.R.id.base_prompt_positive).performClick();
        PersonalTest.installerOpensOnceDownloaded(RuntimeEnvironment.getApplication(), url);
    }

    @Test
    public void cameraPhotoGoesToThePageAsBase64() throws Exception {
        openPage("http://127.0.0.1/app/index.html", "");
        // Asks for base64 output scaled to a width of 40. The camera screen is started, and the
        // test then answers for it through the access callback.
        bridge().photoForCamera("{\"destinationType\":\"base64\",\"imgWidth\":40}", "onPhoto");
        idle(0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        File photo = new File(context.getCacheDir(), "photo.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.selvono.access.AccessInstance.getInstance(activity).getAccessCallBack().success(photo.getPath());
        JSONObject result = callback("onPhoto");
        assertTrue(result.getBoolean("status"));
        byte[] jpeg = android.util.Base64.decode(result.getJSONObject("data").getString("base64"), 0);
        // The 80-pixel photo comes back 40 pixels wide, so the image is scaled to imgWidth before
        // it is encoded.
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
