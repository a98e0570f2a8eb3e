package cor.com.modulePersonal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.RouterService;
import com.cor.router.ServiceStub;
import com.cor.router.annotations.RouterImp;
import com.cor.router.annotations.RouterParam;
import com.cor.router.annotations.RouterUri;
import com.cor.router.uri.CorUri;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selvono.access.AccessActivity;
import com.selvono.native_camera.Constant;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.Backend;
import com.solsavan.engine.EngineBuilder;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmFeedBackDetailResult;
import com.solsavan.entity.MxmFeedBackListResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.SwitchButton;
import cor.com.modulePersonal.activity.AddFeedBackActivity;
import cor.com.modulePersonal.activity.ChangeLanguageActivity;
import cor.com.modulePersonal.activity.EmpInfoActivity;
import cor.com.modulePersonal.activity.FeedBackListActivity;
import cor.com.modulePersonal.activity.ServiceSupportActivity;
import cor.com.modulePersonal.activity.SettingActivity;
import cor.com.modulePersonal.activity.SettingNotifyActivity;
import cor.com.modulePersonal.activity.ShareActivity;
import cor.com.modulePersonal.activity.skin.view.SelectSkinActivity;
import cor.com.modulePersonal.fragment.MeFragment;

/**
 * The "me" tab and its screens, as a logged-in user reaches them, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The home screen's place of the tab. */
    public static class Home extends BaseActivity {
        @Override
        protected void initContentView() {
            FrameLayout content = new FrameLayout(this);
            content.setId(View.generateViewId());
            setContentView(content);
        }

        @Override
        protected void init() {
            getSupportFragmentManager().beginTransaction()
                    .add(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).getId(), new MeFragment())
                    .commitNow();
        }
    }

    @Before
    public void logIn() throws Exception {
        Backend.start();
        final List<Object> answers = new ArrayList<>();
        new EngineBuilder(app) {
            @Override
            public String setUserName() {
                return "zhangsan";
            }

            @Override
            public String setPwd() {
                return "123456";
            }
        }.build(app, new XCallback<LogicEngine, ErrorResult>() {
            @Override
            public void onSuccess(LogicEngine engine) {
                answers.add(engine);
            }

            @Override
            public void onFail(ErrorResult error) {
                answers.add(error);
            }
        });
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0) instanceof LogicEngine);
    }

    /** The support library keeps each FileProvider's folders, which are this test's: the next test has others. */
    @After
    public void forgetFileProviderFolders() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (network answers arrive on the main thread). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The screen's own requests at its start (state read, and the changes that the switches send) answered. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view in this tree that shows the text. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that the activity started, created and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T> T answer(List<T> answers) throws Exception {
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static Member card(String id) throws Exception {
        final List<Member> answers = new ArrayList<>();
        LogicEngine.getInstance().getSystemController().loadEmpInfo(id, new XCallback<Member, ErrorResult>() {
            @Override
            public void onSuccess(Member result) {
                answers.add(result);
            }

            @Override
            public void onFail(ErrorResult error) {
            }
        });
        return answer(answers);
    }

    @Test
    public void meTabShowsTheUserAndClearsTheCache() throws Exception {
        File cached = new File(app.getCacheDir(), "page.html");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_pserson_center_name)).getText().toString());
        assertEquals("移动开发部", ((TextView) home.findViewById(R.id.tv_pserson_center_ogrization_name)).getText().toString());
        assertEquals("4.00KB", ((TextView) home.findViewById(R.id.tv_setting_cache_size)).getText().toString());
        com.solsavan.Screens.save(home, "me_tab");

        click(home, R.id.ly_setting_clear_cache);
        tap(dialog(), app.getString(android.R.string.ok));
        assertFalse(cached.exists());
        assertTrue(app.getCacheDir().isDirectory());
        assertEquals("0B", ((TextView) home.findViewById(R.id.tv_setting_cache_size)).getText().toString());

        click(home, R.id.layout_pserson_center_set);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownProfileSavesAValidPhoneNumber() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, R.id.iv_pserson_center_head);
        EmpInfoActivity info = next(home, EmpInfoActivity.class);
        TitleBar title = info.findViewById(R.id.ly_title_bar);
        waitFor(() -> "zhangsan@example.com".equals(((TextView) info.findViewById(R.id.tv_emp_email)).getText().toString()));
        title.getRightTextView().performClick();
        EditText phone = info.findViewById(R.id.et_emp_phone);
        assertEquals(View.VISIBLE, phone.getVisibility());

        phone.setText("1391234");
        title.getRightTextView().performClick();
        assertEquals(app.getString(R.string.center_info_wrong_phone_format), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.center_complete), title.getRightTextView().getText().toString());

        phone.setText("13912345678");
        title.getRightTextView().performClick();
        waitFor(() -> app.getString(R.string.center_edit).equals(title.getRightTextView().getText().toString()));
        assertEquals("13912345678", ((TextView) info.findViewById(R.id.tv_emp_phone)).getText().toString());
        assertEquals("13912345678", card("20001").getPhone());
        assertEquals("13912345678", LogicEngine.getInstance().getUser().getPhone());
    }

    @Test
    public void ownPictureIsTakenCroppedAndUploadedAndShowsAtOnceOnTheCardAndHome() throws Exception {
        com.selvono.xsimple.Steps.login("zhangsan", "123456");
        com.selvono.xsimple.Steps.route(app, "CorComponentHome://activity/startMainActivity?firstLogin=true");
        Activity home = com.selvono.xsimple.Steps.open(com.selvono.xsimple.activity.MainActivity.class, com.selvono.xsimple.Steps.nextScreen());
        click(home, com.selvono.xsimple.R.id.user_heard);
        EmpInfoActivity info = next(home, EmpInfoActivity.class);
        TitleBar title = info.findViewById(R.id.ly_title_bar);
        waitFor(() -> "zhangsan@example.com".equals(((TextView) info.findViewById(R.id.tv_emp_email)).getText().toString()));
        title.getRightTextView().performClick();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.img_emp_info_head);
        tap(dialog(), app.getString(R.string.center_camera));

        AccessActivity camera = Robolectric.buildActivity(AccessActivity.class, shadowOf(info).getNextStartedActivity()).create().get();
        File sd = android.os.Environment.getExternalStorageDirectory();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (String name : new String[]{"photo.jpg", "small.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(sd, name))) {
                picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        Intent taken = new Intent().putExtra(Constant.RESULT_CAMERA, new File(sd, "photo.jpg").getPath());
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, taken);
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> app.getString(R.string.center_edit_head_successfully).equals(ShadowToast.getTextOfLatestToast()));

        java.net.HttpURLConnection head = (java.net.HttpURLConnection)
                new java.net.URL(LogicEngine.getImgPrefix() + "20001.jpg?size=m").openConnection();
        assertEquals(200, head.getResponseCode());
        assertNotNull(android.graphics.BitmapFactory.decodeStream(head.getInputStream()));
        // the red picture on the card and the home, instead of the text avatar
        for (View shown : new View[]{info.findViewById(R.id.img_emp_info_head), home.findViewById(com.selvono.xsimple.R.id.user_heard)}) {
            android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            waitFor(() -> {
                shown.draw(new android.graphics.Canvas(drawn));
                int left = drawn.getPixel(drawn.getWidth() / 8, drawn.getHeight() / 2);
                return Color.red(left) > 200 && Color.green(left) < 80 && Color.blue(left) < 80;
            });
        }
        com.solsavan.Screens.save(info, "own_card_picture");
    }

    @Test
    public void doNotDisturbIsKeptAtTheServerAndSilencesSoundAndVibration() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, R.id.layout_setting_new_msg_notify);
        SettingNotifyActivity notify = next(home, SettingNotifyActivity.class);
        settle();
        SwitchButton voice = notify.findViewById(R.id.msg_notify_voice);
        click(notify, R.id.msg_notify_voice);
        waitFor(() -> SharedPrefsHelper.get("20001msg_sound_voice", false));
        click(notify, R.id.msg_notify_switch);
        waitFor(() -> !voice.isClickable());
        assertFalse(voice.isChecked());
        assertTrue(SharedPrefsHelper.get("20001msg_sound_notify", false));

        SettingNotifyActivity again = Robolectric.buildActivity(SettingNotifyActivity.class).setup().get();
        waitFor(() -> ((SwitchButton) again.findViewById(R.id.msg_notify_switch)).isChecked());
        assertFalse(again.findViewById(R.id.msg_notify_vibrate).isClickable());
        settle();
        click(again, R.id.msg_notify_switch);
        waitFor(() -> again.findViewById(R.id.msg_notify_vibrate).isClickable());
    }

    /** Records the chats that the card asks IM to open. */
    public interface ChatRoutes extends RouterService {
        @RouterUri("method")
        @RouterImp(impClass = Chats.class)
        void startIMChat(@RouterParam("context") android.content.Context context, @RouterParam("target") String target,
                         @RouterParam("scrollToMsg") String scrollToMsg, RouterCallback callback);
    }

    public static class Chats {
        static final List<String> targets = new ArrayList<>();

        public void startIMChat(android.content.Context context, String target, String scrollToMsg, RouterCallback callback) {
            targets.add(target);
            callback.callback(new RouterCallback.Result(0, "", ""));
        }
    }

    @Test
    public void colleagueCardStartsAChatACallAndMarksAFrequentContact() throws Exception {
        final Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        final List<RouterCallback.Result> results = new ArrayList<>();
        CorRouter.getCorRouter().getmClient().invoke(contacts, new CorUri("CorComponentCenter://method/startEmpInfoActivity2?memEntity="
                + "{\"userId\":\"20002\",\"userName\":\"李四\",\"type\":0}&isFromSetting=false"), results::add);
        EmpInfoActivity card = next(contacts, EmpInfoActivity.class);
        waitFor(() -> "13800000002".equals(((TextView) card.findViewById(R.id.tv_emp_phone)).getText().toString()));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ly_send_msg).getVisibility());
        com.solsavan.Screens.save(card, "emp_card");

        // IM's chat route, recorded here in IM's place
        CorRouter.getCorRouter().regist(new ServiceStub<ChatRoutes>() {
            @Override
            public String initModule() {
                return "CorComponentIM";
            }
        });
        Chats.targets.clear();
        click(card, R.id.ly_send_msg);
        assertEquals(1, Chats.targets.size());
        assertTrue(Chats.targets.get(0).contains("\"userId\":\"20002\""));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(card, R.id.rl_phone_call);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(), app.getString(R.string.center_call));
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // 李四 is one of 张三's frequent contacts: the star takes him off, and puts him back
        click(card, R.id.iv_contact_collect);
        waitFor(() -> "N".equals(card("20002").getCollectionFlag()));
        click(card, R.id.iv_contact_collect);
        waitFor(() -> "Y".equals(card("20002").getCollectionFlag()));
    }

    @Test
    public void chosenSkinColoursTheScreensAndIsRestoredAtStart() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, R.id.layout_setting_theme_colors);
        SelectSkinActivity skins = next(home, SelectSkinActivity.class);
        android.support.v7.widget.RecyclerView list = skins.findViewById(R.id.rv_skin);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = find(list, "中国红");
        ((View) row.getParent()).performClick();
        tap(dialog(), app.getString(R.string.center_sure));
        waitFor(() -> ColorChangeUtil.getThemeColor() == Color.parseColor("#D32F2F"));
        assertEquals("s1", SharedPrefsHelper.get("selected_skin_id", ""));
        com.solsavan.Screens.save(skins, "select_skin");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View bar = ((ViewGroup) settings.findViewById(android.R.id.content)).findViewById(R.id.root_ll);
        assertEquals(Color.parseColor("#D32F2F"), ((ColorDrawable) bar.getBackground()).getColor());

        // a new start: the default colours until the splash asks for the saved skin
        SkinManager.getInstance().addReplaceColor("theme_backround_colors", Color.BLUE);
        final List<RouterCallback.Result> results = new ArrayList<>();
        CorRouter.getCorRouter().getmClient().invoke(home, new CorUri("CorComponentCenter://method/getSkin"), results::add);
        RouterCallback.Result skin = answer(results);
        assertEquals(0, skin.getCode());
        org.json.JSONObject saved = new org.json.JSONObject(skin.getData());
        assertEquals("#D32F2F", saved.getString("bgColor"));
        assertTrue(new File(saved.getString("androidZipName")).isFile());
    }

    @Test
    public void feedbackWithThreePicturesJoinsTheList() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, R.id.tv_pserson_center_feedback);
        FeedBackListActivity list = next(home, FeedBackListActivity.class);
        waitFor(() -> ((android.widget.ListView) list.findViewById(R.id.lv_feekback_data)).getCount() >= 1);
        int before = ((android.widget.ListView) list.findViewById(R.id.lv_feekback_data)).getCount();

        ((TitleBar) list.findViewById(R.id.ly_title_bar)).getRightImageView().performClick();
        AddFeedBackActivity add = next(list, AddFeedBackActivity.class);
        ((EditText) add.findViewById(R.id.et_feedBack_content)).setText("审批页面打开较慢");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        android.support.v7.widget.RecyclerView images = add.findViewById(R.id.img_recyc_view);
        for (int i = 1; i <= 3; i++) {
            final int count = i + 1;
            images.measure(0, 0);
            images.layout(0, 0, 480, 200);
            images.getChildAt(i - 1).findViewById(R.id.group_chat_item_icon).performClick();
            tap(dialog(), app.getString(R.string.center_camera));
            Intent access = shadowOf(add).getNextStartedActivity();
            AccessActivity camera = Robolectric.buildActivity(AccessActivity.class, access).create().get();
            File photo = new File(app.getExternalCacheDir(), "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) i});
            }
            Intent taken = new Intent().putExtra(Constant.RESULT_CAMERA, photo.getPath());
            shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, taken);
            waitFor(() -> images.getAdapter().getItemCount() == count);
        }
        com.solsavan.Screens.save(add, "feedback_pictures");

        click(add, R.id.bt_submit);
        waitFor(add::isFinishing);
        assertEquals(app.getString(R.string.center_submit_successfully), ShadowToast.getTextOfLatestToast());

        final List<List<MxmFeedBackListResult>> lists = new ArrayList<>();
        LogicEngine.getInstance().getSystemController().getFeedBackList(1, 100, callback(lists));
        MxmFeedBackListResult mine = answer(lists).get(0);
        assertEquals("审批页面打开较慢", mine.getContent());
        assertEquals(before + 1, answer(lists).size());
        final List<MxmFeedBackDetailResult> details = new ArrayList<>();
        LogicEngine.getInstance().getSystemController().getDetail(mine.getId(), callback(details));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < answer(details).getAttrs().size(); i++) {
            names.add(answer(details).getAttrs().get(i).getAttachmentName());
        }
        java.util.Collections.sort(names);
        assertEquals("[photo1.jpg, photo2.jpg, photo3.jpg]", names.toString());
    }

    private static <T> XCallback<T, ErrorResult> callback(final List<T> answers) {
        return new XCallback<T, ErrorResult>() {
            @Override
            public void onSuccess(T result) {
                answers.add(result);
            }

            @Override
            public void onFail(ErrorResult error) {
            }
        };
    }

    @Test
    public void anOlderBuildDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        click(home, R.id.ly_setting_check_update);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(dialog(), app.getString(R.string.business_update_now));
        installerOpensOnceDownloaded(app, LogicEngine.getMxmUrl() + "api/v4/attachment/file/mobile-office-1.0.0.apk");
    }

    /** The system's download manager fetches the one package queued (from url), and tells the app it is done: the installer opens. */
    public static void installerOpensOnceDownloaded(Application app, String url) throws Exception {
        android.app.DownloadManager downloads = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest apk = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(url, apk.getUri().toString());
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(http.getInputStream())) {
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
        }
        apk.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void feedbackWithoutContentIsNotSent() throws Exception {
        AddFeedBackActivity add = Robolectric.buildActivity(AddFeedBackActivity.class).setup().get();
        click(add, R.id.bt_submit);
        assertNotNull(find(dialog(), app.getString(R.string.center_feedback_empty_feedback_tip)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void shareShowsTheServersLinkAsAQrCode() throws Exception {
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        File qr = new File(share.getExternalCacheDir(), share.getPackageName() + "/selvono.png");
        waitFor(qr::isFile);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        com.solsavan.Screens.save(share, "share_qr");
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(qr);
        int w = image.getWidth();
        int h = image.getHeight();
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        int port = android.net.Uri.parse(LogicEngine.getMxmUrl()).getPort();
        assertEquals("http://127.0.0.1:" + port + "/app/download/corapp01?inviter=zhangsan",
                new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());
    }

    @Test
    public void serviceSupportDialsTheServersNumber() throws Exception {
        ServiceSupportActivity support = Robolectric.buildActivity(ServiceSupportActivity.class).setup().get();
        waitFor(() -> "400-800-1234".equals(((TextView) support.findViewById(R.id.tv_service_phone)).getText().toString()));
        click(support, R.id.ly_call);
        tap(dialog(), app.getString(R.string.center_call));
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void languageSwitchRestartsTheAppInEnglish() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.tv_setting_language);
        ChangeLanguageActivity language = next(settings, ChangeLanguageActivity.class);
        click(language, R.id.rl_setting_english);
        ((TitleBar) language.findViewById(R.id.title)).getRightTextView().performClick();
        assertEquals("language_en", SharedPrefsHelper.get("language", ""));
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        // the launcher takes the restart, and speaks English
        Intent restart = shadowOf(language).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".MainActivity", restart.getAction());
        assertEquals(com.selvono.activity.MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(restart, 0).activityInfo.name);
        Activity splash = Robolectric.buildActivity(com.selvono.activity.MainActivity.class, restart).setup().get();
        assertNotNull(find(splash.getWindow().getDecorView(), "Mobile Office"));
    }
}
