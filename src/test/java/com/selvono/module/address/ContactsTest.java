/*
 * Tests the contacts tab, the organisation browser and the member picker. Each is reached by
 * invoking a CorComponentContact URI through CorRouter after Steps.login. route starts from a bare
 * activity and builds whatever screen the URI started; open checks the started class and builds
 * it. rows, tap and find read and click list rows by their text. Lists load asynchronously under
 * the paused looper, so every check after a load or a tap waits with await. The public helpers are
 * also used by the bridge tests.
 */
package com.selvono.module.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cor.router.CorRouter;
import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvono.module.address.activity.AddressBookActivity;
import com.selvono.module.address.activity.OrganizationActivity;
import com.selvono.module.address.fragment.AddressBookFragment;
import com.selvono.xsimple.SearchBar;
import com.selvono.xsimple.SelectBar;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import cor.com.module.util.SharedPrefsHelper;
import cor.com.module.views.TitleBar;

/** The contacts tab, the organisation browser and the member picker, logged in against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    /** Runs the main looper (and its frames) until the condition holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds, each 30 ms of real sleep plus 20 ms of looper time. That is about 6
        // s of wall time and 4 s of main-looper time before giving up. The sleep lets background
        // threads deliver.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            TimeUnit.MILLISECONDS.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checks once more after the loop, so a timeout fails here with the condition still false.
        assertTrue(done.getAsBoolean());
    }

    /** Calls a route from a screen and opens the screen that it starts. */
    static <A extends Activity> A route(String uri, Class<A> screen, RouterCallback callback) {
        // A throwaway activity for the route to start from. Its started intent is what open reads.
        Activity from = Robolectric.setupActivity(Activity.class);
        // The callback may be null when the test only needs the screen.
        CorRouter.getCorRouter().getmClient().invoke(from, new CorUri(uri), callback);
        return open(from, screen);
    }

    static <A extends Activity> A open(Activity from, Class<A> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume, so the screen begins loading its data.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** The rows' texts (view id) as the list shows them. */
    public static List<String> rows(RecyclerView list, int id) {
        // Only the children currently attached are read, so rows scrolled out of view are missing.
        // Rows without that view id are skipped.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Taps the row that shows text (once the list has been laid out). */
    public static void tap(RecyclerView list, int id, String text) {
        // Idles first, so rows added by earlier work are laid out before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                // Clicks the whole row view, not the TextView, since the row carries the click
                // listener.
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure lists the texts that were present, for diagnosis.
        throw new AssertionError(text + " not in " + rows(list, id));
    }

    @Test
    public void contactsListTheFrequentContactsFromAToZAndSearchFindsByNameAndPinyin() throws Exception {
        Steps.login("zhangsan", "123456");
        AddressBookActivity contacts = route("CorComponentContact://activity/startAddressBookActivity", AddressBookActivity.class, null);
        RecyclerView list = contacts.findViewById(R.id.rv_member_list);
        // The frequent contacts arrive from the server, so the test waits for both rows.
        await(() -> rows(list, R.id.tv_member_name).size() == 2);
        assertEquals("[李四, 王五]", rows(list, R.id.tv_member_name).toString());
        Screens.save(contacts, "contacts");

        SearchBar search = contacts.findViewById(R.id.search_bar_contact);
        // Searching 孙 finds 孙七, who is not among the frequent contacts, so search covers more than
        // the list shown.
        search.setText("孙");
        await(() -> rows(list, R.id.tv_member_name).toString().equals("[孙七]"));
        // A pinyin query, "zhao", finds 赵六 by the romanised name.
        search.setText("zhao");
        await(() -> rows(list, R.id.tv_member_name).toString().equals("[赵六]"));
        // Clearing the search brings back the frequent contacts in their order.
        search.setText("");
        await(() -> rows(list, R.id.tv_member_name).toString().equals("[李四, 王五]"));
    }

    @Test
    public void swipeRemoveTakesAMemberOffTheFrequentContactsOnTheServer() throws Exception {
        Steps.login("wangwu", "123456");
        AddressBookActivity contacts = route("CorComponentContact://activity/startAddressBookActivity", AddressBookActivity.class, null);
        RecyclerView list = contacts.findViewById(R.id.rv_member_list);
        // wangwu's only frequent contact is 张三.
        await(() -> rows(list, R.id.tv_member_name).toString().equals("[张三]"));
        // The 移除 label itself may not be clickable. The test climbs parents until it reaches the
        // clickable one, the swipe action's button.
        View remove = find(list, "移除");
        while (!remove.isClickable()) {
            remove = (View) remove.getParent();
        }
        remove.performClick();
        // The row goes away and the empty-list text 暂无常用联系人 appears.
        await(() -> rows(list, R.id.tv_member_name).isEmpty() && find(list, "暂无常用联系人") != null);

        ((AddressBookFragment) contacts.getSupportFragmentManager().findFragmentByTag("addressbook")).onRefresh();
        // After a fresh refresh from the server, the test waits for the loading view to hide.
        await(() -> !contacts.findViewById(R.id.ly_loading).isShown());
        // The list is still empty after a refetch, so the removal reached the server, not just the
        // local list.
        assertTrue(rows(list, R.id.tv_member_name).isEmpty());
    }

    /** The view under root that shows text, or null. */
    static View find(View root, String text) {
        // Depth-first search in child order; the first TextView whose text matches is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void organisationBrowserWalksDownTheTreeAndBackUp() throws Exception {
        Steps.login("zhangsan", "123456");
        AddressBookActivity contacts = route("CorComponentContact://activity/startAddressBookActivity", AddressBookActivity.class, null);
        // The organisation entry only appears once the screen has built its header.
        await(() -> contacts.findViewById(R.id.ly_org) != null);
        contacts.findViewById(R.id.ly_org).performClick();
        OrganizationActivity org = open(contacts, OrganizationActivity.class);
        RecyclerView list = org.findViewById(R.id.recyclerView);
        TitleBar title = org.findViewById(R.id.title_bar);
        // The top level lists three departments in the server's order.
        await(() -> rows(list, R.id.tv_item_contact_org).size() == 3);
        assertEquals("[总经办, 研发中心, 市场部]", rows(list, R.id.tv_item_contact_org).toString());

        tap(list, R.id.tv_item_contact_org, "研发中心");
        // Inside 研发中心, its member 王五 is listed before its sub-department 移动开发部.
        await(() -> rows(list, R.id.tv_item_contact_org).toString().equals("[王五, 移动开发部]"));
        tap(list, R.id.tv_item_contact_org, "移动开发部");
        await(() -> rows(list, R.id.tv_item_contact_org).toString().equals("[张三, 李四]"));
        // The title follows the current level.
        assertEquals("移动开发部", title.getTitleTextView().getText().toString());
        Screens.save(org, "organisation");

        // The back key steps up one level instead of closing the screen.
        org.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> rows(list, R.id.tv_item_contact_org).toString().equals("[王五, 移动开发部]"));
        // The title's left icon also steps up, here from 研发中心 to the top.
        title.getLeftImageView().performClick();
        await(() -> rows(list, R.id.tv_item_contact_org).size() == 3);

        // the path: its first step goes back to the top from any level
        tap(list, R.id.tv_item_contact_org, "研发中心");
        RecyclerView path = org.findViewById(R.id.recyclerViewItem);
        // The path bar shows the root entry "组织架构 > " followed by the current department.
        await(() -> rows(path, R.id.tv_contact_org_item).toString().equals("[组织架构 > , 研发中心]"));
        // Tapping the root entry jumps straight back to the top level.
        tap(path, R.id.tv_contact_org_item, "组织架构 > ");
        await(() -> rows(list, R.id.tv_item_contact_org).toString().equals("[总经办, 研发中心, 市场部]"));

        // search across the organisation, and back to the level once the search is cleared
        SearchBar search = org.findViewById(R.id.search_bar);
        search.setText("zhao");
        // The search covers the whole organisation, not just the level on screen.
        await(() -> rows(list, R.id.tv_item_contact_org).toString().equals("[赵六]"));
        search.setText("");
        // Clearing the search returns to the level the search started from, the top.
        await(() -> rows(list, R.id.tv_item_contact_org).size() == 3);
        // At the top level, the left icon finishes the screen.
        title.getLeftImageView().performClick();
        assertTrue(org.isFinishing());
    }

    @Test
    public void pickerReturnsTheChosenMembersAsJson() throws Exception {
        Steps.login("zhangsan", "123456");
        final List<RouterCallback.Result> results = new ArrayList<>();
        // Requires at least two members, so confirming with one must not answer.
        AddressBookActivity picker = route("CorComponentContact://method/startAddressBook?minCount=2&maxCount=-1"
                + "&excludeUsers=[]&initUsers=[]", AddressBookActivity.class, results::add);
        RecyclerView list = picker.findViewById(R.id.rv_member_list);
        await(() -> rows(list, R.id.tv_member_name).size() == 2);
        View confirm = picker.findViewById(com.solsavan.R.id.btn_select_bar_confirm);

        tap(list, R.id.tv_member_name, "王五");
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With one pick, confirm is refused and the callback gets nothing.
        assertTrue("fewer than minCount is refused", results.isEmpty());

        tap(list, R.id.tv_member_name, "李四");
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Code 0 is success. The data is a JSON list of MemEntity in the order picked: 王五 (20003)
        // first, then 李四 (20002).
        assertEquals(0, results.get(0).getCode());
        List<MemEntity> chosen = new Gson().fromJson(results.get(0).getData(), new TypeToken<List<MemEntity>>() {}.getType());
        assertEquals("20003", chosen.get(0).getUserId());
        assertEquals("20002", chosen.get(1).getUserId());
        assertEquals("李四", chosen.get(1).getUserName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void singleChoiceKeepsTheLastPickExcludedUsersCannotBePickedAndBackCancelsOnce() throws Exception {
        Steps.login("zhangsan", "123456");
        final List<RouterCallback.Result> results = new ArrayList<>();
        // With maxCount=1, each new pick replaces the last.
        AddressBookActivity single = route("CorComponentContact://method/startAddressBook?minCount=1&maxCount=1"
                + "&excludeUsers=[]&initUsers=[]", AddressBookActivity.class, results::add);
        RecyclerView list = single.findViewById(R.id.rv_member_list);
        await(() -> rows(list, R.id.tv_member_name).size() == 2);
        // Picking 李四 and then 王五 leaves only 王五.
        tap(list, R.id.tv_member_name, "李四");
        tap(list, R.id.tv_member_name, "王五");
        single.findViewById(com.solsavan.R.id.btn_select_bar_confirm).performClick();
        // The first 18 characters are exactly [{"userId":"20003", so 王五 is the first and only
        // entry.
        assertEquals("[{\"userId\":\"20003\"", results.get(0).getData().substring(0, 18));
        assertTrue(results.get(0).getData().indexOf("20002") < 0);

        results.clear();
        Activity from = Robolectric.setupActivity(Activity.class);
        // 20002 (李四) is passed in excludeUsers, so that row must not be selectable.
        CorRouter.getCorRouter().getmClient().invoke(from, new CorUri("CorComponentContact://method/startAddressBook?minCount=1&maxCount=-1"
                + "&excludeUsers=[{\"userId\":\"20002\",\"userName\":\"李四\",\"type\":0}]&initUsers=[]"), results::add);
        // a turn of the device makes the screen again, which still answers its caller
        AddressBookActivity excluding = Robolectric.buildActivity(AddressBookActivity.class, shadowOf(from).getNextStartedActivity()).setup().recreate().get();
        RecyclerView rows = excluding.findViewById(R.id.rv_member_list);
        await(() -> rows(rows, R.id.tv_member_name).size() == 2);
        // Tapping the excluded 李四 leaves the select bar empty and sends no answer.
        tap(rows, R.id.tv_member_name, "李四");
        SelectBar selected = excluding.findViewById(R.id.select_bar_adddress_book);
        assertTrue(selected.getData().isEmpty());
        assertTrue(results.isEmpty());

        // back cancels, with one answer
        excluding.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back answers exactly once, with code -1, and finishes the screen.
        assertEquals(1, results.size());
        assertEquals(-1, results.get(0).getCode());
        assertTrue(excluding.isFinishing());
    }

    @Test
    public void pickerTakesAWholeDepartmentFromTheOrganisation() throws Exception {
        Steps.login("zhangsan", "123456");
        final List<RouterCallback.Result> results = new ArrayList<>();
        AddressBookActivity picker = route("CorComponentContact://method/startAddressBook?minCount=1&maxCount=-1"
                + "&excludeUsers=[]&initUsers=[]", AddressBookActivity.class, results::add);
        // The select_member entry appears only after the picker has built its header.
        await(() -> picker.findViewById(R.id.select_member) != null);
        picker.findViewById(R.id.select_member).performClick();
        OrganizationActivity org = open(picker, OrganizationActivity.class);
        RecyclerView list = org.findViewById(R.id.recyclerView);
        await(() -> rows(list, R.id.tv_item_contact_org).size() == 3);
        tap(list, R.id.tv_item_contact_org, "研发中心");
        await(() -> rows(list, R.id.tv_item_contact_org).contains("移动开发部"));
        tap(list, R.id.tv_item_contact_org, "移动开发部");
        // In picker mode, a department lists a 全选 row before its members.
        await(() -> rows(list, R.id.tv_item_contact_org).toString().equals("[全选, 张三, 李四]"));
        // Selecting all takes 张三 and 李四. Confirming in the organisation screen answers the router
        // and finishes both screens.
        tap(list, R.id.tv_item_contact_org, "全选");
        org.findViewById(com.solsavan.R.id.btn_select_bar_confirm).performClick();

        List<MemEntity> chosen = new Gson().fromJson(results.get(0).getData(), new TypeToken<List<MemEntity>>() {}.getType());
        assertEquals(0, results.get(0).getCode());
        // The members come back in the department's order: 张三 (20001), then 李四 (20002).
        assertEquals("20001", chosen.get(0).getUserId());
        assertEquals("20002", chosen.get(1).getUserId());
        assertTrue(org.isFinishing() && picker.isFinishing());
    }

    @Test
    public void avatarRefreshAfterLoginRenewsThePictureSignatures() throws Exception {
        Steps.login("lisi", "123456");
        // as before the first refresh (the login has run one)
        SharedPrefsHelper.put("lastTime", 0L);
        // Clears the stored signature of user 20005, so a non-empty value afterwards proves this
        // refresh wrote it.
        SharedPrefsHelper.put("20005GlideSign", "");
        final List<RouterCallback.Result> results = new ArrayList<>();
        // Invoked with no activity, since upDateUserHeads starts no screen and only answers its
        // callback.
        CorRouter.getCorRouter().getmClient().invoke(new CorUri("CorComponentContact://method/upDateUserHeads"), results::add);
        await(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
        // A new signature for 20005 and a lastTime after zero show the refresh ran in full.
        assertTrue(SharedPrefsHelper.get("20005GlideSign", "").length() > 0);
        assertTrue(SharedPrefsHelper.get("lastTime", 0L) > 0);
    }
}
