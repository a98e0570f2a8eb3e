/*
 * Each test logs zhangsan in against the stub backend, opens the home as the login screen would,
 * taps into its me tab and follows rows to the screens they start, checking views, toasts,
 * dialogs, started intents and, where a screen writes to the server, what the server then returns.
 * Network answers are delivered on the main thread, so the helpers sleep in short steps and run
 * the main looper until a condition holds. Pictures are written as one-colour files and checked by
 * drawing the view that shows them and reading a pixel back. After each test the push channel goes
 * off line and FileProvider's cached roots are cleared.
 */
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
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lanlatec.im.IMTests;
import com.selvono.access.AccessActivity;
import com.selvono.module.address.ContactsTest;
import com.selvono.native_camera.Constant;
import com.selvono.xsimple.Steps;
import com.selvono.xsimple.activity.MainActivity;
import com.selvono.xsimple.activity.WebActivity;
import com.solsavan.ConfigUtil;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.database.table.Member;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.feng.skin.manager.loader.SkinManager;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;
import cor.com.module.widget.SwitchButton;
import cor.com.modulePersonal.activity.AddFeedBackActivity;
import cor.com.modulePersonal.activity.ChangeLanguageActivity;
import cor.com.modulePersonal.activity.EmpInfoActivity;
import cor.com.modulePersonal.activity.FeedBackInFoActivity;
import cor.com.modulePersonal.activity.FeedBackListActivity;
import cor.com.modulePersonal.activity.ServiceSupportActivity;
import cor.com.modulePersonal.activity.SettingActivity;
import cor.com.modulePersonal.activity.SettingNotifyActivity;
import cor.com.modulePersonal.activity.ShareActivity;
import cor.com.modulePersonal.activity.skin.view.SelectSkinActivity;
import cor.com.modulePersonal.fragment.MeFragment;

/**
 * The "me" tab of the home and its screens, as a logged-in user reaches them, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class PersonalTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by home() so that a test can later read views of the home it opened, such as its avatar.
     */
    private MainActivity home;

    @Before
    public void logIn() throws Exception {
        Backend.start();
        // Steps.login returns a Member only when the server accepted the login.
        assertTrue(Steps.login("zhangsan", "123456") instanceof Member);
    }

    /** The home opened after the login, as the login screen opens it. */
    private MainActivity home() throws InterruptedException {
        // Routing this component URI starts the home with firstLogin=true; the intent it starts is
        // then created and shown.
        Steps.route(app, "CorComponentHome://activity/startMainActivity?firstLogin=true");
        return home = Steps.open(MainActivity.class, Steps.nextScreen());
    }

    /** The home's me tab (the last of tab_config.xml), tapped: its views (the home's drawer has rows of the same ids). */
    private View meTab() throws InterruptedException {
        // The first child of the tab bar holds the tab buttons, and index 3 is the me tab; the
        // fragment's own view is returned because searching the activity by id could find the
        // drawer's row of the same id instead.
        ViewGroup tabs = home().findViewById(com.selvono.xsimple.R.id.tab_mian_select);
        Steps.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(3));
        for (android.support.v4.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) {
                return tab.getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * The home and the screens opened close, and the push channel is unplugged: no later test hears them. The
     * support library keeps each FileProvider's folders, which are this test's: the next test has others.
     */
    @After
    public void closeScreens() throws Exception {
        IMTests.offline();
        // sCache is a private static map, so it outlives the test's application; clearing it makes
        // the next FileProvider call build its roots from the current test's folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (network answers arrive on the main thread). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds; the condition is checked once more
        // afterwards, so it fails with "timed out" only if it still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The screen's own requests at its start (state read, and the changes that the switches send) answered. */
    private static void settle() throws InterruptedException {
        // A fixed 10 rounds of 50 ms with no condition, for screens whose startup requests have no
        // visible result to wait for but must be answered before the test clicks.
        for (int i = 0; i < 10; i++) {
            TimeUnit.MILLISECONDS.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view in this tree that shows the text. */
    private static void tap(View root, String text) {
        // Idling the looper after the click runs whatever the click posted, such as a dialog or a
        // started screen.
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given text
     * exactly; returns null when no view in the tree matches.
     */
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
        // The decor view lets tap and find search the dialog's whole tree by text.
        return dialog.getWindow().getDecorView();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that was started, created and shown. */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // Checking the class before opening makes a wrong screen fail here with both names rather
        // than later with a cast or missing view.
        Intent intent = Steps.nextScreen();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Steps.open(type, intent);
    }

    /** The me tab's row tapped: the screen that it opens. */
    private <T extends Activity> T fromMeTab(int row, Class<T> type) throws InterruptedException {
        // meTab opens a new home each time it is called, so every call starts from a fresh home.
        Steps.tap(meTab().findViewById(row));
        return next(type);
    }

    /** A picture of one colour, as the camera leaves it. */
    private static File picture(File file, int color) throws Exception {
        // A 200 by 200 bitmap filled with one colour and saved as JPEG at quality 90; compression
        // shifts the colour only slightly, well inside the tolerance that waitForColour allows.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The view draws the colour (its middle left), not a placeholder. */
    private static void waitForColour(View shown, int color) throws Exception {
        // The bitmap takes the view's size once, so the view must already be laid out; it is
        // redrawn each round so that an image loaded later is seen.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            shown.draw(new android.graphics.Canvas(drawn));
            // One pixel is read at an eighth of the width and half the height. For Color.RED each
            // channel must be within 40 of (255, 0, 0), so a pixel of (230, 20, 10) passes and the
            // grey of a text avatar does not.
            int left = drawn.getPixel(drawn.getWidth() / 8, drawn.getHeight() / 2);
            return Math.abs(Color.red(left) - Color.red(color)) < 40 && Math.abs(Color.green(left) - Color.green(color)) < 40
                    && Math.abs(Color.blue(left) - Color.blue(color)) < 40;
        });
    }

    private static <T> T answer(List<T> answers) throws Exception {
        waitFor(() -> !answers.isEmpty());
        // Only the first answer is returned; the list may keep growing after this.
        return answers.get(0);
    }

    private static Member card(String id) throws Exception {
        final List<Member> answers = new ArrayList<>();
        // Reads the employee's record from the server through the app's own controller; a failure
        // adds nothing, so it ends in waitFor's timeout.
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
            // 2 << 20 is 2,097,152 bytes, that is 2 × 1024 × 1024, which the me tab shows with two
            // decimals as 2.00MB.
            out.write(new byte[2 << 20]);
        }
        View me = meTab();
        assertEquals("张三", ((TextView) me.findViewById(R.id.tv_pserson_center_name)).getText().toString());
        assertEquals("移动开发部", ((TextView) me.findViewById(R.id.tv_pserson_center_ogrization_name)).getText().toString());
        // with the little that the home keeps there
        assertEquals("2.00MB", ((TextView) me.findViewById(R.id.tv_setting_cache_size)).getText().toString());
        com.solsavan.Screens.save(home, "me_tab");

        Steps.tap(me.findViewById(R.id.ly_setting_clear_cache));
        // Clearing asks for confirmation first; after OK the files go but the cache directory
        // itself is kept, and the size reads 0B.
        tap(dialog(), app.getString(android.R.string.ok));
        assertFalse(cached.exists());
        assertTrue(app.getCacheDir().isDirectory());
        assertEquals("0B", ((TextView) me.findViewById(R.id.tv_setting_cache_size)).getText().toString());

        Steps.tap(me.findViewById(R.id.layout_pserson_center_set));
        assertEquals(SettingActivity.class.getName(), Steps.nextScreen().getComponent().getClassName());
    }

    @Test
    public void ownProfileSavesAValidPhoneNumber() throws Exception {
        EmpInfoActivity info = fromMeTab(R.id.iv_pserson_center_head, EmpInfoActivity.class);
        TitleBar title = info.findViewById(R.id.ly_title_bar);
        // The profile is filled from the server, so the test waits for the email before it starts
        // editing.
        waitFor(() -> "zhangsan@example.com".equals(((TextView) info.findViewById(R.id.tv_emp_email)).getText().toString()));
        // The title bar's right text switches the screen between showing and editing the profile.
        title.getRightTextView().performClick();
        EditText phone = info.findViewById(R.id.et_emp_phone);
        assertEquals(View.VISIBLE, phone.getVisibility());

        // A seven-digit number is rejected by the screen's own check: a toast, and the button
        // still reads complete, so the screen stays in edit mode.
        phone.setText("1391234");
        title.getRightTextView().performClick();
        assertEquals(app.getString(R.string.center_info_wrong_phone_format), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.center_complete), title.getRightTextView().getText().toString());

        // An eleven-digit number is accepted and saved: the profile shows it, the server returns
        // it for 20001, and the logged-in user in LogicEngine carries it.
        phone.setText("13912345678");
        title.getRightTextView().performClick();
        waitFor(() -> app.getString(R.string.center_edit).equals(title.getRightTextView().getText().toString()));
        assertEquals("13912345678", ((TextView) info.findViewById(R.id.tv_emp_phone)).getText().toString());
        assertEquals("13912345678", card("20001").getPhone());
        assertEquals("13912345678", LogicEngine.getInstance().getUser().getPhone());
    }

    @Test
    public void ownPictureIsTakenCroppedAndUploadedAndShowsAtOnceOnTheCardAndHome() throws Exception {
        click(home(), com.selvono.xsimple.R.id.user_heard);
        EmpInfoActivity info = next(EmpInfoActivity.class);
        TitleBar title = info.findViewById(R.id.ly_title_bar);
        waitFor(() -> "zhangsan@example.com".equals(((TextView) info.findViewById(R.id.tv_emp_email)).getText().toString()));
        title.getRightTextView().performClick();
        // The camera permission is granted before the tap, so choosing the camera entry goes
        // straight to the capture screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.img_emp_info_head);
        tap(dialog(), app.getString(R.string.center_camera));

        // The camera screen is only created, so that it can receive the result of the screen it
        // started; the test writes the photo itself and hands its path back as that screen's
        // result.
        AccessActivity camera = Robolectric.buildActivity(AccessActivity.class, Steps.nextScreen()).create().get();
        File sd = android.os.Environment.getExternalStorageDirectory();
        picture(new File(sd, "photo.jpg"), Color.RED);
        picture(new File(sd, "small.jpg"), Color.RED);
        Intent taken = new Intent().putExtra(Constant.RESULT_CAMERA, new File(sd, "photo.jpg").getPath());
        shadowOf(camera).receiveResult(Steps.nextScreen(), Activity.RESULT_OK, taken);
        // After the photo the app starts the system crop action; answering it with an empty OK
        // intent lets the app go on to the upload.
        Intent crop = Steps.nextScreen();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor(() -> app.getString(R.string.center_edit_head_successfully).equals(ShadowToast.getTextOfLatestToast()));

        // The uploaded picture must be served back by the server at the image prefix under the
        // user's id, as a decodable image.
        java.net.HttpURLConnection head = (java.net.HttpURLConnection)
                new java.net.URL(LogicEngine.getImgPrefix() + "20001.jpg?size=m").openConnection();
        assertEquals(200, head.getResponseCode());
        assertNotNull(android.graphics.BitmapFactory.decodeStream(head.getInputStream()));
        // the red picture on the card and the home, instead of the text avatar
        waitForColour(info.findViewById(R.id.img_emp_info_head), Color.RED);
        waitForColour(home.findViewById(com.selvono.xsimple.R.id.user_heard), Color.RED);
        com.solsavan.Screens.save(info, "own_card_picture");
    }

    @Test
    public void doNotDisturbIsKeptAtTheServerAndSilencesSoundAndVibration() throws Exception {
        SettingNotifyActivity notify = fromMeTab(R.id.layout_setting_new_msg_notify, SettingNotifyActivity.class);
        // Waits out the screen's startup requests so that their answers do not overwrite the
        // switches clicked next.
        settle();
        SwitchButton voice = notify.findViewById(R.id.msg_notify_voice);
        click(notify, R.id.msg_notify_voice);
        // the voice's answer in before the main switch's, which may overtake it
        waitFor(() -> SharedPrefsHelper.get("20001msg_sound_voice", false)
                && com.solsavan.httpApi.Api.getClient().dispatcher().runningCallsCount() == 0);
        click(notify, R.id.msg_notify_switch);
        // With the main switch off, the voice switch is unchecked and stops taking clicks.
        waitFor(() -> !voice.isClickable());
        assertFalse(voice.isChecked());
        // turned off, the voice comes back as it was; turned on again for the next start
        click(notify, R.id.msg_notify_switch);
        waitFor(voice::isClickable);
        assertTrue(voice.isChecked());
        click(notify, R.id.msg_notify_switch);
        waitFor(() -> !voice.isClickable());
        assertTrue(SharedPrefsHelper.get("20001msg_sound_notify", false));

        // A fresh screen reads the state back from the server: main switch on and vibrate not
        // clickable.
        SettingNotifyActivity again = Steps.open(SettingNotifyActivity.class, new Intent(app, SettingNotifyActivity.class));
        waitFor(() -> ((SwitchButton) again.findViewById(R.id.msg_notify_switch)).isChecked());
        assertFalse(again.findViewById(R.id.msg_notify_vibrate).isClickable());
        settle();
        // settle runs first so that the fresh screen's startup requests are answered before this
        // click changes the switch.
        click(again, R.id.msg_notify_switch);
        waitFor(() -> again.findViewById(R.id.msg_notify_vibrate).isClickable());
    }

    @Test
    public void colleagueCardStartsAChatACallAMailAndMarksAFrequentContact() throws Exception {
        // A plain activity serves as the caller of the router; the memEntity JSON names colleague
        // 20002.
        final Activity contacts = Robolectric.buildActivity(Activity.class).setup().get();
        final List<RouterCallback.Result> results = new ArrayList<>();
        CorRouter.getCorRouter().getmClient().invoke(contacts, new CorUri("CorComponentCenter://method/startEmpInfoActivity2?memEntity="
                + "{\"userId\":\"20002\",\"userName\":\"李四\",\"type\":0}&isFromSetting=false"), results::add);
        EmpInfoActivity card = next(EmpInfoActivity.class);
        // The phone number is loaded from the server, so the test waits for it before checking the
        // actions.
        waitFor(() -> "13800000002".equals(((TextView) card.findViewById(R.id.tv_emp_phone)).getText().toString()));
        assertEquals(View.VISIBLE, card.findViewById(R.id.ly_send_msg).getVisibility());
        com.solsavan.Screens.save(card, "emp_card");

        // IM's chat with him
        click(card, R.id.ly_send_msg);
        com.lanlatec.im.activity.IMChatActivity chat = next(com.lanlatec.im.activity.IMChatActivity.class);
        TitleBar chatTitle = chat.findViewById(com.lanlatec.im.R.id.ly_title_bar);
        assertEquals("李四", chatTitle.getTitleTextView().getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(card, R.id.rl_phone_call);
        // The first item of the number list is chosen, then the call is confirmed; ACTION_CALL is
        // started because CALL_PHONE was granted just above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(dialog(), app.getString(R.string.center_call));
        Intent call = Steps.nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        click(card, R.id.rl_mail);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The mail is sent through a chooser, so the mail intent itself is the chooser's
        // EXTRA_INTENT.
        Intent mail = Steps.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:lisi@example.com", mail.getDataString());

        // 李四 is one of 张三's frequent contacts: the star takes him off, and puts him back
        click(card, R.id.iv_contact_collect);
        // card reads the server again on each round, so the loop ends only once the server holds
        // the changed flag.
        waitFor(() -> "N".equals(card("20002").getCollectionFlag()));
        click(card, R.id.iv_contact_collect);
        waitFor(() -> "Y".equals(card("20002").getCollectionFlag()));
    }

    @Test
    public void chosenSkinColoursTheScreensIsRestoredAtStartAndTheDefaultComesBack() throws Exception {
        SelectSkinActivity skins = fromMeTab(R.id.layout_setting_theme_colors, SelectSkinActivity.class);
        android.support.v7.widget.RecyclerView list = skins.findViewById(R.id.rv_skin);
        // The server offers two skins; the list is measured and laid out by hand so that its rows
        // exist as children and can be found by text.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = find(list, "中国红");
        ((View) row.getParent()).performClick();
        tap(dialog(), app.getString(R.string.center_sure));
        waitFor(() -> ColorChangeUtil.getThemeColor() == Color.parseColor("#D32F2F"));
        assertEquals("s1", SharedPrefsHelper.get("selected_skin_id", ""));
        com.solsavan.Screens.save(skins, "select_skin");

        SettingActivity settings = Steps.open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // A settings screen created after the choice paints its bar in the chosen skin's colour.
        View bar = ((ViewGroup) settings.findViewById(android.R.id.content)).findViewById(R.id.root_ll);
        assertEquals(Color.parseColor("#D32F2F"), ((ColorDrawable) bar.getBackground()).getColor());

        // a new start: the default colours until the launcher applies the saved skin
        SkinManager.getInstance().addReplaceColor("theme_backround_colors", Color.BLUE);
        Steps.open(com.selvono.activity.MainActivity.class, new Intent());
        assertEquals(Color.parseColor("#D32F2F"), ColorChangeUtil.getThemeColor());

        // the title bar's "restore default": the configured colour, at once and at the next start
        ((TitleBar) skins.findViewById(R.id.tb_select_skin)).getRightTextView().performClick();
        assertEquals("0", SharedPrefsHelper.get("selected_skin_id", ""));
        assertEquals(Color.parseColor(ConfigUtil.getBackgroundColor()), ColorChangeUtil.getThemeColor());
        SkinManager.getInstance().addReplaceColor("theme_backround_colors", Color.BLUE);
        Steps.open(com.selvono.activity.MainActivity.class, new Intent());
        assertEquals(Color.parseColor(ConfigUtil.getBackgroundColor()), ColorChangeUtil.getThemeColor());
    }

    @Test
    public void feedbackWithThreePicturesJoinsTheListAndItsDetailShowsThem() throws Exception {
        Steps.tap(meTab().findViewById(R.id.tv_pserson_center_feedback));
        // The list is built with a controller so that the test can pause and later resume it,
        // which reloads its rows.
        ActivityController<FeedBackListActivity> shown = Robolectric.buildActivity(FeedBackListActivity.class, Steps.nextScreen()).setup();
        android.widget.ListView rows = shown.get().findViewById(R.id.lv_feekback_data);
        waitFor(() -> rows.getCount() >= 1);
        int before = rows.getCount();

        // Pausing before the add screen opens makes the resume below count as coming back to the
        // list.
        shown.pause();
        ((TitleBar) shown.get().findViewById(R.id.ly_title_bar)).getRightImageView().performClick();
        AddFeedBackActivity add = next(AddFeedBackActivity.class);
        ((EditText) add.findViewById(R.id.et_feedBack_content)).setText("审批页面打开较慢");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        android.support.v7.widget.RecyclerView images = add.findViewById(R.id.img_recyc_view);
        for (int i = 1; i <= 3; i++) {
            // The grid holds the pictures so far plus one slot to add another, so after picture i
            // it has i + 1 items; after the third, 4.
            final int count = i + 1;
            images.measure(0, 0);
            images.layout(0, 0, 480, 200);
            // Index i - 1 is the add slot, since i - 1 pictures are already in front of it.
            images.getChildAt(i - 1).findViewById(R.id.group_chat_item_icon).performClick();
            tap(dialog(), app.getString(R.string.center_camera));
            AccessActivity camera = Robolectric.buildActivity(AccessActivity.class, Steps.nextScreen()).create().get();
            File photo = picture(new File(app.getExternalCacheDir(), "photo" + i + ".jpg"), Color.GREEN);
            Intent taken = new Intent().putExtra(Constant.RESULT_CAMERA, photo.getPath());
            shadowOf(camera).receiveResult(Steps.nextScreen(), Activity.RESULT_OK, taken);
            waitFor(() -> images.getAdapter().getItemCount() == count);
        }
        com.solsavan.Screens.save(add, "feedback_pictures");

        click(add, R.id.bt_submit);
        waitFor(add::isFinishing);
        assertEquals(app.getString(R.string.center_submit_successfully), ShadowToast.getTextOfLatestToast());

        // back on the list, read again: the new one first, and its detail
        shown.resume();
        waitFor(() -> rows.getCount() == before + 1);
        // Clicks the first row, built by the list's own adapter, as a tap on it would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        FeedBackInFoActivity detail = next(FeedBackInFoActivity.class);
        waitFor(() -> "审批页面打开较慢".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
        android.support.v7.widget.RecyclerView attached = detail.findViewById(R.id.my_recycler_view);
        // The detail shows all three attached pictures, each drawn green.
        waitFor(() -> attached.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            waitForColour(attached.getChildAt(i).findViewById(R.id.group_chat_item_icon), Color.GREEN);
        }
        com.solsavan.Screens.save(detail, "feedback_detail");
        // The list is taken through its remaining lifecycle so that it does not stay alive after
        // the test.
        shown.pause().stop().destroy();
    }

    @Test
    public void anOlderBuildDownloadsTheUpdateAndOpensTheInstaller() throws Exception {
        // Setting the installed version to 0.9.0 makes the update check find the server's package
        // newer and offer the update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0";
        Steps.tap(meTab().findViewById(R.id.ly_setting_check_update));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(dialog(), app.getString(R.string.business_update_now));
        installerOpensOnceDownloaded(app, LogicEngine.getMxmUrl() + "api/v4/attachment/file/mobile-office-1.0.0.apk");
    }

    /** The system's download manager fetches the one package queued (from url), and tells the app it is done: the installer opens. */
    public static void installerOpensOnceDownloaded(Application app, String url) throws Exception {
        // Public and static so that other tests can check their update flow the same way.
        android.app.DownloadManager downloads = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // Exactly one download may be queued, and it must point at the given URL.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        org.robolectric.shadows.ShadowDownloadManager.ShadowRequest apk = shadowOf(shadowOf(downloads).getRequest(0));
        assertEquals(url, apk.getUri().toString());
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        // The server's file must be a real zip whose first entry is AndroidManifest.xml.
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(http.getInputStream())) {
            assertEquals("AndroidManifest.xml", zip.getNextEntry().getName());
        }
        apk.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        // Marks the queued request as done and broadcasts completion for download id 0, the id of
        // that first request, as the system would.
        app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        // The installer is started as ACTION_VIEW with the Android package MIME type.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void feedbackWithoutContentIsNotSent() throws Exception {
        FeedBackListActivity list = fromMeTab(R.id.tv_pserson_center_feedback, FeedBackListActivity.class);
        ((TitleBar) list.findViewById(R.id.ly_title_bar)).getRightImageView().performClick();
        AddFeedBackActivity add = next(AddFeedBackActivity.class);
        click(add, R.id.bt_submit);
        // An empty feedback shows the tip in a dialog and the screen stays open.
        assertNotNull(find(dialog(), app.getString(R.string.center_feedback_empty_feedback_tip)));
        assertFalse(add.isFinishing());
    }

    @Test
    public void shareShowsTheServersLinkAsAQrCodeAndSharesItToMomentsAndByMail() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers a package record under the name that the share target is sent to, so that the
        // share sheet treats that app as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShareActivity share = fromMeTab(R.id.tv_setting_share, ShareActivity.class);
        File qr = new File(share.getExternalCacheDir(), share.getPackageName() + "/selvono.png");
        waitFor(qr::isFile);
        // The QR file is written first and the progress dialog closes after, so both are waited
        // for before the screenshot.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        com.solsavan.Screens.save(share, "share_qr");
        // The QR image is read with javax ImageIO and decoded with ZXing; it must hold the
        // server's download link with zhangsan as inviter.
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(qr);
        int w = image.getWidth();
        int h = image.getHeight();
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        int port = android.net.Uri.parse(LogicEngine.getMxmUrl()).getPort();
        // The link is built from the port of the server URL the app uses, since the stub server's
        // port changes from run to run.
        String link = "http://127.0.0.1:" + port + "/app/download/corapp01?inviter=zhangsan";
        assertEquals(link, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText());

        // the share sheet of the title bar: WeChat Moments, then mail
        TitleBar title = share.findViewById(R.id.share_title_bar);
        title.getRightImageView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ContactsTest.tap finds the cell in the share grid whose share_text reads the given label
        // and taps it.
        ContactsTest.tap(ShadowDialog.getLatestDialog().findViewById(cor.com.moduleShare.R.id.share_grid_view),
                cor.com.moduleShare.R.id.share_text, "朋友圈");
        Intent moments = Steps.nextScreen();
        assertEquals(Intent.ACTION_SEND, moments.getAction());
        assertEquals("com.tencent.mm", moments.getPackage());
        assertEquals("我正在使用\"移动办公\"，快来一起使用吧", moments.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(moments.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        title.getRightImageView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContactsTest.tap(ShadowDialog.getLatestDialog().findViewById(cor.com.moduleShare.R.id.share_grid_view),
                cor.com.moduleShare.R.id.share_text, "邮件");
        // The mail goes through a chooser, so the mail intent is its EXTRA_INTENT; mailto: carries
        // no address.
        Intent mail = Steps.nextScreen().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("移动办公下载链接", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(link));
    }

    @Test
    public void serviceSupportDialsTheServersNumber() throws Exception {
        ServiceSupportActivity support = fromMeTab(R.id.tv_pserson_center_service_and_support, ServiceSupportActivity.class);
        // The service phone number is loaded from the server, so the test waits for it before
        // tapping.
        waitFor(() -> "400-800-1234".equals(((TextView) support.findViewById(R.id.tv_service_phone)).getText().toString()));
        click(support, R.id.ly_call);
        tap(dialog(), app.getString(R.string.center_call));
        Intent dial = Steps.nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void agreementsOpenTheirPagesInTheWebContainer() throws Exception {
        View me = meTab();
        // rows and agreements are parallel arrays: each row's asset file name and the title its
        // page must show.
        int[] rows = {R.id.tv_service, R.id.tv_privacy};
        String[][] agreements = {{"user", "示例云服务协议"}, {"privacy", "示例云隐私协议"}};
        for (int i = 0; i < rows.length; i++) {
            Steps.tap(me.findViewById(rows[i]));
            Intent opened = Steps.nextScreen();
            // The started intent must resolve to the app's web screen, however it was addressed.
            assertEquals(WebActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
            WebActivity web = Steps.open(WebActivity.class, opened);
            // The web view is the second child of the web layout.
            android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) web.findViewById(com.selvono.xsimple.R.id.ly_web_layout)).getChildAt(1);
            // The page loads after the screen starts, so the loop waits until the web view reports
            // a URL.
            Steps.until(() -> shadowOf(page).getLastLoadedUrl() != null);
            String url = shadowOf(page).getLastLoadedUrl();
            assertEquals("file:///android_asset/agreement/" + agreements[i][0] + ".html", url);
            assertEquals(agreements[i][1], ((TitleBar) web.findViewById(com.selvono.xsimple.R.id.ly_title_bar)).getTitleTextView().getText().toString());
            // the page is the app's own
            app.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
    }

    @Test
    public void languageSwitchRestartsTheAppInEnglish() throws Exception {
        SettingActivity settings = fromMeTab(R.id.layout_pserson_center_set, SettingActivity.class);
        // Opens the language screen from the settings screen.
        click(settings, R.id.tv_setting_language);
        ChangeLanguageActivity language = next(ChangeLanguageActivity.class);
        click(language, R.id.cb_english);
        // Checking English saves the choice at once, and the title bar's button keeps it while
        // switching the app's locale to en.
        assertEquals("language_en", SharedPrefsHelper.get("language", ""));
        click(language, R.id.rl_setting_english);
        ((TitleBar) language.findViewById(R.id.title)).getRightTextView().performClick();
        assertEquals("language_en", SharedPrefsHelper.get("language", ""));
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        // the launcher takes the restart, and speaks English
        Intent restart = Steps.nextScreen();
        // The restart is addressed by an action built from the package name, which resolves to the
        // launcher, and the launcher then shows the app name in English.
        assertEquals(app.getPackageName() + ".MainActivity", restart.getAction());
        assertEquals(com.selvono.activity.MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(restart, 0).activityInfo.name);
        Activity splash = Steps.open(com.selvono.activity.MainActivity.class, restart);
        assertNotNull(find(splash.getWindow().getDecorView(), "Mobile Office"));
    }
}
