/*
 * Drives the workspace tab and the screens reached from it against a backend started at login,
 * with a paused main looper that tests idle or poll with await. Every test follows a chain: login,
 * then workspaceTab routes to the home screen and waits for its tiles. After that, open builds
 * each started activity and records its controller, and allApps taps the last tile to reach the
 * full list. freshStart nulls two static singletons before each test. close waits for file
 * transfers to drain, then tears down the recorded screens. tiles and tile read app names,
 * skipping header rows.
 */
package cor.com.moduleWorking;

import static com.selvono.module.address.ContactsTest.await;
import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.module.address.ContactsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.corweengine.LightApps;
import com.selvono.corweengine.engine.EBrowserActivity;
import com.selvono.xsimple.Steps;
import com.selvono.xsimple.activity.MainActivity;
import com.solsavan.Screens;
import com.solsavan.database.table.Member;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmRoleListEntity;
import com.solsavan.networkutil.process.NetFileTransferControl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import cor.com.module.util.FilePathUtils;
import cor.com.module.views.TitleBar;
import stubide.Ide;
import xsimple.amap.MapsTesting;
import xsimple.amap.android_place_choose.EquipMentMapActivity;
import xsimple.amap.android_place_choose.EquipmentListActivity;
import xsimple.amap.android_place_choose.OffLinePersonActivity;
import xsimple.amap.android_place_choose.PersonMapActivity;

/** The workspace tab and its screens, logged in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h900dp")
public class WorkspaceTest {
    /**
     * Holds the controller of every screen built by open, in opening order, so close can tear them
     * down; index 0 is the home screen, and a test may remove the last one to close it early.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Logs in as the login screen does. */
    private static void login(String user) throws Exception {
        // The backend must run before the login step; the assertion requires a Member back, so a
        // failed login stops the test here. A second call in the same test stands for the next
        // start of the app.
        Backend.start();
        assertTrue(Steps.login(user, "123456") instanceof Member);
    }

    /** The home screen after login: its workspace tab (tab_config's default tab), once its tiles show. */
    private FragmentActivity workspaceTab(int tiles) throws Exception {
        // Routed from the application context with no callback, so the started intent is read from
        // the application's shadow, not from an activity.
        CorRouter.getCorRouter().getmClient().invoke(RuntimeEnvironment.getApplication(),
                new CorUri("CorComponentHome://activity/startMainActivity?firstLogin=true"), null);
        // open also checks that the intent targets MainActivity.
        MainActivity home = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), MainActivity.class);
        RecyclerView apps = home.findViewById(R.id.rv_web_apps);
        // Tiles arrive asynchronously; for example zhangsan's six are five common apps plus the
        // trailing "全部应用" tile, as the first test lists.
        await(() -> tiles(apps).size() == tiles);
        return home;
    }

    /**
     * Expects an intent with a component, else the first line throws; setup takes the screen
     * through create, start and resume, and the controller is kept for close.
     */
    private <A extends Activity> A open(Intent started, Class<A> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(screen, started).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The full app list: the last tile of the workspace tab. */
    private WorkSpaceActivity allApps(FragmentActivity tab, int tiles) throws Exception {
        // The full list is reached by its tile label, and its intent is started from the tab
        // activity, which is where it is popped.
        tap(tab.findViewById(R.id.rv_web_apps), R.id.tv_model_name, "全部应用");
        WorkSpaceActivity all = open(shadowOf(tab).getNextStartedActivity(), WorkSpaceActivity.class);
        // Idling first runs the screen's posted work; the count awaited is of app tiles only, so
        // header rows do not count.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> tiles(all.findViewById(R.id.rv_web_apps)).size() == tiles);
        return all;
    }

    /** The user works as a manager (r2), as the role screen switches it. */
    private static void manager() throws IOException {
        // Sets the role "r2" for the current user id on the server and requires a successful HTTP
        // response, then sets the same role id in the local engine.
        LogicEngine engine = LogicEngine.getInstance();
        assertTrue(engine.getNoLoginMxmClient(RuntimeEnvironment.getApplication())
                .setUserRole(new MxmRoleListEntity(engine.getCorUserId(), "r2")).execute().isSuccessful());
        engine.setRoleId("r2");
    }

    /** Each test starts the app afresh: the workspace's logic and database of an earlier one are gone. */
    @Before
    public void freshStart() throws Exception {
        // Each pair is a class name and a static field; setting it with a null target clears the
        // static. A renamed class or field makes Class.forName or getDeclaredField throw, so every
        // test fails at setup.
        for (String[] single : new String[][]{{"cor.com.moduleWorking.controller.WorkspaceLogic", "sInstance"},
                {"cor.com.moduleWorking.database.WorkingDBHelper", "mWorkingDBHelper"}}) {
            Field field = Class.forName(single[0]).getDeclaredField(single[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void close() throws Exception {
        // the downloads that the screens started end, and reach them, within the test (not in the next one)
        Field running = NetFileTransferControl.class.getDeclaredField("mRunning");
        // The private running list of the transfer control is read reflectively; emptiness is
        // checked while holding the list's own monitor.
        running.setAccessible(true);
        List<?> transfers = (List<?>) running.get(NetFileTransferControl.getFileTransferControl());
        Steps.until(() -> {
            synchronized (transfers) {
                return transfers.isEmpty();
            }
        });
        // Runs the callbacks posted by finished transfers before the screens are destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        // Each screen goes through pause, stop and destroy in the order it was opened.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** The apps' tiles of a list (not those of its header). */
    private static List<String> tiles(RecyclerView list) {
        // Only children currently laid out are visited, so items scrolled off screen are not
        // listed.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tv_model_name);
            // A child without a name view is skipped, and so is one holding the edit control,
            // which marks the header.
            if (name != null && child.findViewById(R.id.edit_controller) == null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Same filter as tiles; when no tile matches, the AssertionError lists the names shown, so a
     * failure tells what was there.
     */
    private static View tile(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.tv_model_name);
            if (text != null && child.findViewById(R.id.edit_controller) == null && name.equals(text.getText().toString())) {
                return child;
            }
        }
        throw new AssertionError(name + " not in " + tiles(list));
    }

    /** Waits until what is shown reads as expected. */
    private static void awaitShown(String expected, Supplier<Object> shown) {
        // await ends in AssertionError or InterruptedException when it gives up; the assertEquals
        // in the catch then reports expected against actual text, and passes if the state turned
        // right meanwhile.
        try {
            await(() -> expected.equals(String.valueOf(shown.get())));
        } catch (AssertionError | InterruptedException e) {
            assertEquals(expected, String.valueOf(shown.get()));
        }
    }

    private static File unzipped(String path) {
        // Relative to the default unzip folder; for example unzipped("approve") is the light app's
        // folder that the engine is expected to open.
        return new File(FilePathUtils.getDefaultUnzipFile(), path);
    }

    /**
     * Each call collects into its own list and returns only the first callback result, once one
     * has arrived.
     */
    private static RouterCallback.Result route(Activity from, String uri) throws Exception {
        List<RouterCallback.Result> results = new ArrayList<>();
        CorRouter.getCorRouter().getmClient().invoke(from, new CorUri(uri), results::add);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void workspaceTabShowsTheBannersCommonAppsAndNewsOfTheUsersRole() throws Exception {
        login("zhangsan");
        FragmentActivity tab = workspaceTab(6);
        // The trailing "全部应用" is the full-list tile, not an app.
        assertEquals("[公告, 审批, 考勤, 邮件, 人员地图, 全部应用]", tiles(tab.findViewById(R.id.rv_web_apps)).toString());
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.cycle_viewpager)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // the packages come down in the background: the news page, the light app, the pages
        await(() -> unzipped("approve/config.xml").exists() && unzipped("attendance/index.html").exists());
        ViewGroup web = tab.findViewById(R.id.ly_web_layout);
        // The web view is added and loaded later, so the test waits for both before comparing the
        // URL.
        await(() -> web.getChildCount() > 0 && shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl() != null);
        assertEquals("file://" + unzipped("news-flash/index.html"), shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        Screens.save(tab, "workspace");
    }

    @Test
    public void tappingAnAppOpensItAsItsKindAsks() throws Exception {
        login("zhangsan");
        FragmentActivity tab = workspaceTab(6);
        RecyclerView apps = tab.findViewById(R.id.rv_web_apps);
        // The taps below expect local folders, so all three packages must be unzipped first.
        await(() -> unzipped("news-flash/index.html").exists() && unzipped("approve/config.xml").exists()
                && unzipped("attendance/index.html").exists());
        // a URL app: its page in the web container (the first app opened has the workspace's list fetched first)
        tile(apps, "公告").performClick();
        // Only this first tap waits for its intent; the later taps read their intents right after
        // the click.
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        Intent web = shadowOf(tab).getNextStartedActivity();
        // The web container is identified by the intent's action string, not by a component.
        assertEquals("com.solsavan.WebActivity", web.getAction());
        assertEquals(LogicEngine.getMxmUrl() + "api/v4/workspace/file/page/notice.html", web.getStringExtra("HTML_URL"));
        // a package of pages: its index page in the web container
        tile(apps, "考勤").performClick();
        assertEquals("file://" + unzipped("attendance/index.html"), shadowOf(tab).getNextStartedActivity().getStringExtra("HTML_URL"));
        // a light app: the light-app engine opens its folder
        tile(apps, "审批").performClick();
        // open asserts the component is EBrowserActivity and builds it, so its intent extras can
        // be read.
        EBrowserActivity widget = open(shadowOf(tab).getNextStartedActivity(), EBrowserActivity.class);
        assertEquals(unzipped("approve").getPath(), widget.getIntent().getStringExtra(EBrowserActivity.EXTRA_WIDGET_PATH));
        // a map app: its screen
        tile(apps, "人员地图").performClick();
        assertEquals(PersonMapActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // a native app: its APK, of the size that the prompt tells, comes down from the server while it is
        // not installed, the user agreeing
        tile(apps, "邮件").performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt message is read before the positive button is clicked.
        String told = ((TextView) prompt.findViewById(R.id.base_prompt_message)).getText().toString();
        prompt.findViewById(R.id.base_prompt_positive).performClick();
        assertEquals("应用正在下载", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) tab.getSystemService(Context.DOWNLOAD_SERVICE);
        // Takes the URI of the first DownloadManager request through the shadows and fetches it
        // for real, so the size told in the prompt can be checked against the served
        // Content-Length as formatted by formatFileLen.
        HttpURLConnection apk = (HttpURLConnection) new URL(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString()).openConnection();
        assertEquals(200, apk.getResponseCode());
        assertEquals("应用大小 " + FilePathUtils.formatFileLen(apk.getContentLengthLong()) + "，是否下载？", told);
        apk.disconnect();
        // and starts by its package once it is installed
        ShadowPackageManager packages = shadowOf(tab.getPackageManager());
        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.example.mail";
        mail.applicationInfo = new ApplicationInfo();
        mail.applicationInfo.packageName = mail.packageName;
        // Registers the package, then an activity with a MAIN and LAUNCHER filter; the second tap
        // is expected to start exactly that component.
        packages.installPackage(mail);
        ComponentName main = new ComponentName(mail.packageName, "com.example.mail.MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        tile(apps, "邮件").performClick();
        assertEquals(main, shadowOf(tab).getNextStartedActivity().getComponent());
        // a banner of an app opens it through the workspace's route
        ViewPager banner = (ViewPager) ((ViewGroup) tab.findViewById(R.id.cycle_viewpager)).getChildAt(0);
        // Clicks the pager's second child view; the route it takes answers asynchronously, hence
        // the wait.
        banner.getChildAt(1).performClick();
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        assertEquals(unzipped("approve").getPath(), shadowOf(tab).getNextStartedActivity().getStringExtra(EBrowserActivity.EXTRA_WIDGET_PATH));
    }

    @Test
    public void allAppsListTheRolesModulesAndUnsubscribingDropsAnApp() throws Exception {
        login("sunqi");
        WorkSpaceActivity all = allApps(workspaceTab(6), 6);
        RecyclerView list = all.findViewById(R.id.rv_web_apps);
        // Group headers are read from their own rows, separately from the app tiles.
        assertEquals("[日常办公, 地图]", rows(list, R.id.tv_header).toString());
        assertEquals("[公告, 审批, 考勤, 邮件, 人员地图, 客户地图]", tiles(list).toString());
        Screens.save(all, "workspace-all-apps");
        // a long press shakes the tiles: those that are no system apps can go
        tile(list, "考勤").performLongClick();
        // The long press's effect is posted, so idling applies it before the delete marks are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tile(list, "考勤").findViewById(R.id.iv_webapp_delete).getVisibility());
        // The delete mark of a system app is expected INVISIBLE.
        assertEquals(View.INVISIBLE, tile(list, "公告").findViewById(R.id.iv_webapp_delete).getVisibility());
        tile(list, "考勤").findViewById(R.id.iv_webapp_delete).performClick();
        await(() -> !tiles(list).contains("考勤"));
        // the server has dropped it: the screen opened again fetches the list again
        screens.remove(screens.size() - 1).pause().stop().destroy();
        // The last screen opened, the full list, was removed and destroyed; screens.get(0) is
        // still the home tab, and a fresh list is expected with five tiles.
        WorkSpaceActivity again = allApps((FragmentActivity) screens.get(0).get(), 5);
        assertEquals("[公告, 审批, 邮件, 人员地图, 客户地图]", tiles(again.findViewById(R.id.rv_web_apps)).toString());
    }

    @Test
    public void editingTheCommonAppsSavesThemForTheNextStart() throws Exception {
        login("wangwu");
        FragmentActivity tab = workspaceTab(6);
        WorkSpaceActivity all = allApps(tab, 6);
        RecyclerView list = all.findViewById(R.id.rv_web_apps);
        // The header's edit control starts editing; the common-app list holds the user's five
        // current common apps.
        all.findViewById(R.id.edit_controller).performClick();
        RecyclerView common = all.findViewById(R.id.common_function);
        await(() -> tiles(common).size() == 5);
        // an app of the list joins them, a tap on one of them takes it away
        tile(list, "客户地图").performClick();
        // In edit mode a tap on a list tile adds it to the common apps and a tap on a common tile
        // removes it.
        await(() -> tiles(common).size() == 6);
        tile(common, "公告").performClick();
        awaitShown("[审批, 考勤, 邮件, 人员地图, 客户地图]", () -> tiles(common));
        Screens.save(all, "workspace-edit-common-apps");
        ((TitleBar) all.findViewById(R.id.ly_title_bar)).getRightTextView().performClick();
        // The title bar's right text, clicked just before, saves; the home tab then shows the
        // saved five plus the full-list tile.
        RecyclerView tiles = tab.findViewById(R.id.rv_web_apps);
        awaitShown("[审批, 考勤, 邮件, 人员地图, 客户地图, 全部应用]", () -> tiles(tiles));
        // the next start
        login("wangwu");
        // A new login and a new home screen stand for the next start, which must show the saved
        // order.
        assertEquals("[审批, 考勤, 邮件, 人员地图, 客户地图, 全部应用]", tiles(workspaceTab(6).findViewById(R.id.rv_web_apps)).toString());
    }

    @Test
    public void cancellingAnEditLeavesTheCommonAppsAsSaved() throws Exception {
        login("lisi");
        WorkSpaceActivity all = allApps(workspaceTab(6), 6);
        // The stored common apps' strip, apart from the common_function list used while editing.
        RecyclerView strip = all.findViewById(R.id.common_function_image);
        all.findViewById(R.id.edit_controller).performClick();
        RecyclerView common = all.findViewById(R.id.common_function);
        await(() -> tiles(common).size() == 5);
        List<String> saved = tiles(common);
        tile(common, saved.get(0)).performClick();
        // Removing the first of the five saved apps leaves items 1 to 4, which subList(1, 5)
        // selects.
        awaitShown(saved.subList(1, 5).toString(), () -> tiles(common));
        ((TitleBar) all.findViewById(R.id.ly_title_bar)).getLeftTextView().performClick();
        // The title bar's left text, clicked just before, cancels; the strip must still hold all
        // five stored apps.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, strip.getChildCount());
        Screens.save(all, "workspace-edit-cancelled");
        // the next edit starts from them too
        all.findViewById(R.id.edit_controller).performClick();
        // A new edit must start from the saved five, not from the cancelled edit.
        awaitShown(saved.toString(), () -> tiles(common));
    }

    @Test
    public void aNativeCommonAppAsksItsSizeOnItsTileAndOnTheAllAppsStripAlike() throws Exception {
        // not installed: the tile and the all-apps screen's strip of the stored common apps ask the same
        login("zhangsan");
        FragmentActivity tab = workspaceTab(6);
        RecyclerView apps = tab.findViewById(R.id.rv_web_apps);
        String mailSize = told(tile(apps, "邮件"));
        // The message must start with "应用大小 " and a digit from 1 to 9, so a size of zero fails.
        assertTrue(mailSize, mailSize.matches("应用大小 [1-9].*"));
        List<String> common = tiles(apps);
        RecyclerView strip = allApps(tab, 6).findViewById(R.id.common_function_image);
        // The strip child is picked by the app's index in the tab's tiles; for example "邮件" at
        // index 3 of "[公告, 审批, 考勤, 邮件, 人员地图, 全部应用]" picks strip child 3.
        assertEquals(mailSize, told(strip.getChildAt(common.indexOf("邮件"))));
    }

    @Test
    public void aStoppedCommonAppOpensNeitherFromItsTileNorFromTheAllAppsStrip() throws Exception {
        login("zhaoliu");
        manager();
        FragmentActivity tab = workspaceTab(6);
        RecyclerView apps = tab.findViewById(R.id.rv_web_apps);
        // the server has stopped the reports: the tile says so
        assertEquals(View.VISIBLE, tile(apps, "报表").findViewById(R.id.tv_new_label).getVisibility());
        // Stopped shows as a visible new-label view, and a tap gives a prompt instead of opening.
        assertEquals("该应用已被禁用", told(tile(apps, "报表")));
        List<String> common = tiles(apps);
        // Role r2 has ten apps in the full list against six for the default role.
        WorkSpaceActivity all = allApps(tab, 10);
        RecyclerView strip = all.findViewById(R.id.common_function_image);
        assertEquals("该应用已被禁用", told(strip.getChildAt(common.indexOf("报表"))));
        // After both taps no activity is queued on the application.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Screens.save(all, "workspace-stopped-app-on-the-strip");
    }

    /** What the prompt of a tap on an app's tile says; the prompt is closed. */
    private static String told(View tile) throws InterruptedException {
        // The previous dialog is kept so the wait ends only on a new dialog that has a prompt
        // message; the prompt is dismissed before its text is read.
        Dialog before = ShadowDialog.getLatestDialog();
        tile.performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.base_prompt_message) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.dismiss();
        return ((TextView) prompt.findViewById(R.id.base_prompt_message)).getText().toString();
    }

    @Test
    public void switchingTheRoleShowsTheAppsOfTheOtherRole() throws Exception {
        login("zhaoliu");
        FragmentActivity tab = workspaceTab(6);
        ((TitleBar) tab.findViewById(R.id.ly_title_bar)).getRightTextView().performClick();
        // The title bar's right text, clicked just before, starts the role list from the
        // application context.
        RoleListActivity roles = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), RoleListActivity.class);
        RecyclerView list = roles.findViewById(R.id.rl_role_list);
        await(() -> rows(list, R.id.tv_role_name).size() == 2);
        tap(list, R.id.tv_role_name, "部门经理");
        Screens.save(roles, "workspace-roles");
        // After confirming, the screen must finish and the engine's role id must be "r2".
        roles.findViewById(R.id.btn_confirm).performClick();
        await(roles::isFinishing);
        assertEquals("r2", LogicEngine.getInstance().getRoleId());
        RecyclerView apps = tab.findViewById(R.id.rv_web_apps);
        // The home tab must switch to role r2's common apps without reopening.
        awaitShown("[报表, 审批, 客户地图, 设备地图, 公告, 全部应用]", () -> tiles(apps));
        WorkSpaceActivity all = allApps(tab, 10);
        RecyclerView modules = all.findViewById(R.id.rv_web_apps);
        assertEquals("[日常办公, 地图, 管理]", rows(modules, R.id.tv_header).toString());
        // the role's CRM app: the CRM's pages in the light-app engine's own app
        tile(modules, "客户关系管理").performClick();
        // The CRM tile opens CRMWebActivity, which itself starts the light-app engine with the
        // "widget" path and the CRM's index page.
        CRMWebActivity crm = open(shadowOf(all).getNextStartedActivity(), CRMWebActivity.class);
        Intent pages = shadowOf(crm).getNextStartedActivity();
        assertEquals("widget", pages.getStringExtra(EBrowserActivity.EXTRA_WIDGET_PATH));
        assertEquals("./crm/index.html", pages.getStringExtra(EBrowserActivity.EXTRA_PAGE));
    }

    @Test
    public void otherPartsFindInstallAndStopTheWorkspacesApps() throws Exception {
        login("lisi");
        WorkSpaceActivity all = allApps(workspaceTab(6), 6);
        RecyclerView list = all.findViewById(R.id.rv_web_apps);
        RouterCallback.Result refreshed = route(all, "CorComponentWork://method/onRefreshWorkspace");
        // Code and message are joined to check both in one assertion.
        assertEquals("0 刷新工作台成功", refreshed.getCode() + " " + refreshed.getMsg());
        RouterCallback.Result found = route(all, "CorComponentWork://method/getFunction?key=approve");
        assertEquals(0, found.getCode());
        // The record for key "approve" comes back as JSON with appName and a relative icon path,
        // while the shared card later carries the icon under the server URL.
        assertEquals("审批", new JSONObject(found.getData()).getString("appName"));
        assertEquals("api/v4/workspace/file/icon/w02.png", new JSONObject(found.getData()).getString("icon"));
        assertEquals(6, new JSONArray(route(all, "CorComponentWork://method/getBusinessFunction").getData()).length());
        // stopped: the tile says so, and the app no longer starts
        assertEquals(0, route(all, "CorComponentWork://method/updateDisableStatusByKey?lightAppId=w02&disabled=discontinuation").getCode());
        // The update's effect on the tile is posted, so the looper is idled before the label is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tile(list, "审批").findViewById(R.id.tv_new_label).getVisibility());
        tile(list, "审批").performClick();
        assertEquals(null, shadowOf(all).getNextStartedActivity());
        // uninstalled, then installed again from the server
        CorRouter.getCorRouter().getmClient().invoke(all, new CorUri("CorComponentWork://method/uninstallApp?lightAppId=w03"), null);
        // The uninstall call has no callback, so its success shows only as the tile leaving;
        // getFunction then answers -1 for the missing key.
        await(() -> !tiles(list).contains("考勤"));
        assertEquals(-1, route(all, "CorComponentWork://method/getFunction?key=attendance").getCode());
        assertEquals(0, route(all, "CorComponentWork://method/installApp?lightAppId=w03").getCode());
        await(() -> tiles(list).contains("考勤"));
        assertEquals(0, route(all, "CorComponentWork://method/getFunction?key=attendance").getCode());
        // Installing the id w09 is expected to fail with -1.
        assertEquals(-1, route(all, "CorComponentWork://method/installApp?lightAppId=w09").getCode());
    }

    @Test
    public void theMapsCardsOfADeviceAndAPersonOpenTheCrmAtThem() throws Exception {
        login("zhaoliu");
        manager();
        Application app = RuntimeEnvironment.getApplication();
        // a device without a usable position, in the map's device list
        MapsTesting.locate(31.2500, 121.4560);
        EquipMentMapActivity map = open(new Intent(app, EquipMentMapActivity.class), EquipMentMapActivity.class);
        map.findViewById(R.id.layout_search_bar_flag).performClick();
        EquipmentListActivity devices = open(shadowOf(map).getNextStartedActivity(), EquipmentListActivity.class);
        RecyclerView rows = devices.findViewById(R.id.rv_clock_data);
        // Waits until the first row shows the serial "LL0005".
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.tv_serial_name) != null
                && ((TextView) rows.getChildAt(0).findViewById(R.id.tv_serial_name)).getText().toString().equals("LL0005"));
        rows.getChildAt(0).performClick();
        await(() -> shadowOf(devices).peekNextStartedActivity() != null);
        Intent device = shadowOf(devices).getNextStartedActivity();
        assertEquals("widget", device.getStringExtra(EBrowserActivity.EXTRA_WIDGET_PATH));
        String page = String.valueOf(device.getStringExtra(EBrowserActivity.EXTRA_PAGE));
        // Only the start of the page is fixed: the serial and status, with later parameters left
        // unchecked.
        assertTrue(page, page.startsWith("./crm/index.html#/device360?serialNumber=LL0005&status=1&"));
        // an off-line person in the staff map's list
        PersonMapActivity staff = open(new Intent(app, PersonMapActivity.class), PersonMapActivity.class);
        // The off-line entry opens the list of off-line people, whose first row is expected to
        // open the CRM at that person.
        staff.findViewById(R.id.ll_off_line).performClick();
        OffLinePersonActivity offline = open(shadowOf(staff).getNextStartedActivity(), OffLinePersonActivity.class);
        RecyclerView people = offline.findViewById(R.id.rv_clock_data);
        await(() -> people.getChildCount() > 0 && people.getChildAt(0).findViewById(R.id.tv_name) != null);
        people.getChildAt(0).performClick();
        await(() -> shadowOf(offline).peekNextStartedActivity() != null);
        Intent crm = shadowOf(offline).getNextStartedActivity();
        assertEquals("widget", crm.getStringExtra(EBrowserActivity.EXTRA_WIDGET_PATH));
        assertEquals("./crm/index.html#/staff360?empId=20004&status=0&offScale=0", crm.getStringExtra(EBrowserActivity.EXTRA_PAGE));
    }

    @Test
    public void aCardSharedFromALightAppOfTheHomeTabCarriesItsNameAndIcon() throws Exception {
        login("zhaoliu");
        FragmentActivity tab = workspaceTab(6);
        await(() -> unzipped("approve/config.xml").exists());
        tile(tab.findViewById(R.id.rv_web_apps), "审批").performClick();
        await(() -> shadowOf(tab).peekNextStartedActivity() != null);
        EBrowserActivity approve = open(shadowOf(tab).getNextStartedActivity(), EBrowserActivity.class);
        LightApps.call(approve, "CorMPortal", "shareLightMessage", new JSONObject()
                .put("users", new JSONArray().put(new JSONObject().put("id", "20003").put("name", "王五").put("chatType", 0)))
                .put("lightMessage", new JSONObject().put("key", "approve").put("content", "请审批").put("url", "/detail.html")), 60);
        IMEngine im = IMEngine.getInstance(approve);
        // The IM database is polled for the chat with id "20003" and type 0 until its last message
        // carries the text; that content is the card's JSON.
        await(() -> im.getChat("20003", 0) != null && im.getDbManager().loadLastMessage(im.getChat("20003", 0)).getContent().contains("请审批"));
        JSONObject card = new JSONObject(im.getDbManager().loadLastMessage(im.getChat("20003", 0)).getContent());
        assertEquals("审批", card.getString("name"));
        // Unlike getFunction's relative path, the card's icon is the server URL plus that path.
        assertEquals(LogicEngine.getMxmUrl() + "api/v4/workspace/file/icon/w02.png", card.getString("icon"));
    }

    @Test
    public void lightAppsSetTheBadgesOfTilesAndRefreshTheWorkspace() throws Exception {
        login("lisi");
        WorkSpaceActivity all = allApps(workspaceTab(6), 6);
        RecyclerView list = all.findViewById(R.id.rv_web_apps);
        // The badge broadcast names the app by its key and the count as a string.
        all.sendBroadcast(new Intent("selvono.intent.action.UPDETE_MESSGAE_NUMBER").putExtra("funkey", "approve").putExtra("badgeNum", "3"));
        await(() -> tile(list, "审批").findViewById(R.id.tv_message_number).getVisibility() == View.VISIBLE);
        assertEquals("3", ((TextView) tile(list, "审批").findViewById(R.id.tv_message_number)).getText().toString());
        // opening the app clears it
        await(() -> unzipped("approve/config.xml").exists());
        // Opening needs the unzipped package, hence the wait before the tap; the badge must then
        // go.
        tile(list, "审批").performClick();
        await(() -> tile(list, "审批").findViewById(R.id.tv_message_number).getVisibility() != View.VISIBLE);
        // a light app asks for the workspace again: what the server has comes back
        CorRouter.getCorRouter().getmClient().invoke(all, new CorUri("CorComponentWork://method/uninstallApp?lightAppId=w06"), null);
        // The refresh broadcast reloads the list, and the uninstalled w06's tile is expected back.
        await(() -> !tiles(list).contains("客户地图"));
        all.sendBroadcast(new Intent("selvono.intent.action.REFRESH_WORKSPACE"));
        await(() -> tiles(list).contains("客户地图"));
    }

    @Test
    public void theCommonAppsAreSevenAtMostAndOneAtLeast() throws Exception {
        login("zhaoliu");
        manager();
        WorkSpaceActivity all = allApps(workspaceTab(6), 10);
        RecyclerView list = all.findViewById(R.id.rv_web_apps);
        all.findViewById(R.id.edit_controller).performClick();
        RecyclerView common = all.findViewById(R.id.common_function);
        // Starts from five common apps; two additions reach seven, and the third is refused with a
        // toast.
        await(() -> tiles(common).size() == 5);
        tile(list, "考勤").performClick();
        await(() -> tiles(common).size() == 6);
        tile(list, "邮件").performClick();
        await(() -> tiles(common).size() == 7);
        tile(list, "人员地图").performClick();
        assertEquals("最多只能添加7个常用模块", ShadowToast.getTextOfLatestToast());
        // Each pass removes the first common app, and left is the expected size after it, so six
        // to one; shown copies it because the lambda needs an effectively final value.
        for (int left = 6; left >= 1; left--) {
            tile(common, tiles(common).get(0)).performClick();
            int shown = left;
            await(() -> tiles(common).size() == shown);
        }
        tile(common, tiles(common).get(0)).performClick();
        // Removing the last one is refused with a toast, and the count stays at one.
        assertEquals("至少保留一个常用应用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, tiles(common).size());
    }

    @Test
    public void aDevelopersAppSyncedFromTheIdeOverWifiRuns() throws Exception {
        login("lisi");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info exposes the app's meta-data.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // built as the string that the workspace reads: "0" here, "1" in a developer's build
        assertEquals("0", meta.getString("package_start_config"));
        // The flag is changed before allApps opens the screens, which must then show the Wi-Fi
        // button.
        meta.putString("package_start_config", "1");
        WorkSpaceActivity all = allApps(workspaceTab(6), 6);
        View wifi = all.findViewById(R.id.home_fragment_btn_wifi);
        assertEquals(View.VISIBLE, wifi.getVisibility());
        Screens.save(all, "workspace-ide-wifi");
        int free;
        // Port 0 lets the system pick a free port; the try closes the socket, so the port is free
        // but unbound.
        try (ServerSocket socket = new ServerSocket(0)) {
            free = socket.getLocalPort();
        }
        // nothing listens on that port
        connectIde(wifi, free);
        // The connection failure shows as a toast, so the test waits for its text.
        await(() -> "wifi连接失败，请检查ip和端口！".equals(ShadowToast.getTextOfLatestToast()));
        // The IDE replacement serves the demo folder; start with port 0 returns the port it bound,
        // and the try closes it at the end.
        try (Ide ide = new Ide(new File("stubs/server/lightapp/demo"))) {
            connectIde(wifi, ide.start(InetAddress.getByName("127.0.0.1"), 0));
            // the app's files come, then the IDE asks again with nothing new: the app runs from them
            await(() -> unzipped("demo/config.xml").exists() && unzipped("demo/index.html").exists());
            await(() -> shadowOf(all).peekNextStartedActivity() != null);
            EBrowserActivity demo = open(shadowOf(all).getNextStartedActivity(), EBrowserActivity.class);
            // An app run from the IDE's files is started with startType "appRunner".
            assertEquals("appRunner", demo.getIntent().getStringExtra("startType"));
            WebView page = (WebView) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("file://" + unzipped("demo/index.html"), shadowOf(page).getLastLoadedUrl());
        }
    }

    /** A tap on the Wi-Fi button, the IDE's address typed into its dialog. */
    private static void connectIde(View wifi, int port) {
        // Sends a raw press and release at (10, 10) in the view; the address dialog is then the
        // latest AlertDialog.
        wifi.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wifi.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) address.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) address.findViewById(R.id.et_port)).setText(String.valueOf(port));
        // The IP and port fields are filled just before this; OK sends them.
        address.findViewById(R.id.bt_ok).performClick();
    }
}
