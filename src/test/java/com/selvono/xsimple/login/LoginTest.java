/*
 * Drives the login module under Robolectric with a paused main looper, against the in-process
 * backend replacement that Backend.start points the app at before each test. Each test opens a
 * screen through the Steps helpers, types into its fields and taps its views, then checks the
 * screen the app started next, the latest toast or dialog, and the saved-account database. The
 * server is started once and shared by all tests, so the password-reset test writes the old
 * password back in a finally block. The push channel is taken off line after each test.
 */
package com.selvono.xsimple.login;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.type;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selvono.activity.MainActivity;
import com.selvono.xsimple.Steps;
import com.selvono.xsimple.login.activity.ForgotPasswordActivity;
import com.selvono.xsimple.login.activity.LoginActivity;
import com.selvono.xsimple.login.db.Account;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.solsavan.engine.Backend;
import com.solsavan.ConfigUtil;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmLoginEntity;
import com.solsavan.mqtt.MqttService;
import com.solsavan.entity.MxmGetCodeEntity;
import com.solsavan.entity.MxmUpdatePasswordEntity;

import com.lanlatec.im.IMTests;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Login;

/** The launcher, the login screen and its saved accounts, and the password reset by SMS code. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {

    /** The screens opened close, and the push channel goes off line for the next test. */
    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Before
    public void setUp() throws Exception {
        // Only the first call starts the stub server and the broker; later calls only point
        // ConfigUtil at them again, so every test sees the same server data, including changes
        // made by earlier tests.
        Backend.start();
        Steps.allowPermissions();
    }

    /**
     * Opens the launcher with an empty intent and returns the intent it starts, which shows
     * whether the app sent the user to the login screen or straight to the home.
     */
    private static Intent launch() throws InterruptedException {
        open(MainActivity.class, new Intent());
        return nextScreen();
    }

    /**
     * Returns as soon as login is tapped, without waiting for the server's answer, so each caller
     * waits for the started screen or toast it expects.
     */
    private static LoginActivity loginAs(String user, String pwd) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.edtUser, user);
        type(login, R.id.edt_login_pwd, pwd);
        tap(login.findViewById(R.id.btn_login_login));
        return login;
    }

    @Test
    public void launcherLeadsThroughLoginToHomeAndTheNextStartLogsInByItself() throws Exception {
        // The first launch has no saved account, so it leads to the login screen.
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = loginAs("lisi", "123456");
        // init config's openPrompt shows "forgot password"
        assertEquals(View.VISIBLE, login.findViewById(R.id.forget_pwd).getVisibility());
        // The home is started only once the server has accepted the login; its firstLogin extra is
        // the string "true", not a boolean.
        Intent home = nextScreen();
        assertEquals(com.selvono.xsimple.activity.MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("true", home.getStringExtra("firstLogin"));
        assertTrue(login.isFinishing());
        // The successful login saves the account as the last one, and the second launch below uses
        // it to go to the home without the login screen.
        assertEquals("lisi", LoginDbManager.get(app()).getLastLoginAccount().getAccount());

        next = launch();
        assertEquals(com.selvono.xsimple.activity.MainActivity.class.getName(), next.getComponent().getClassName());
        // The user name comes from the server's record for lisi, loaded by the automatic login.
        assertEquals("李四", LogicEngine.getInstance().getUser().getUserName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = loginAs("zhangsan", "654321");
        // The toast text comes from the server's answer, so the looper is run until it arrives
        // rather than read at once.
        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A failed login starts no screen, saves no account and leaves the login screen open.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(LoginDbManager.get(app()).getLastLoginAccount());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void savedAccountsDropDownPicksAndDeletes() throws Exception {
        LoginDbManager db = LoginDbManager.get(app());
        // The accounts are written to the database before the screen opens, so the screen reads
        // both of them when it starts.
        db.addOrUpdate(new Account("wangwu", "123456", 1000, false));
        db.addOrUpdate(new Account("zhaoliu", "123456", 2000, false));
        LoginActivity login = open(LoginActivity.class, new Intent());
        TextView user = login.findViewById(R.id.edtUser);
        assertEquals("zhaoliu", user.getText().toString());

        // The first row of the drop-down is wangwu, not the account already in the field, so
        // tapping it visibly changes the field.
        tap(login.findViewById(R.id.layout_login_select_user));
        RecyclerView list = login.findViewById(R.id.rv_users);
        assertEquals(View.VISIBLE, list.getVisibility());
        tap(list.getChildAt(0));
        assertEquals("wangwu", user.getText().toString());

        tap(login.findViewById(R.id.layout_login_select_user));
        // Deleting wangwu's row removes it from the database as well, and the field keeps zhaoliu.
        tap(list.getChildAt(0).findViewById(R.id.iv_login_select_user_del));
        assertEquals("zhaoliu", user.getText().toString());
        assertEquals(1, db.listAllAccounts().size());
        assertEquals("zhaoliu", db.listAllAccounts().get(0).getAccount());

        tap(login.findViewById(R.id.tv_privacy));
        // The privacy link starts the web screen by an action built from the package name, with
        // the local asset page passed as an extra.
        Intent web = nextScreen();
        assertEquals(app().getPackageName() + ".WebActivity", web.getAction());
        assertEquals("file:///android_asset/agreement/privacy.html", web.getStringExtra("HTML_URL"));
    }

    @Test
    public void aLoginOfTheSameUserOnAnotherDevicePutsThisOneOffLine() throws Exception {
        List<Integer> subscribed = new ArrayList<>();
        // The observer records only MSG_SUBSCRIBED messages: the && adds to the list only when the
        // message matches, and its result is what the lambda returns. It is registered before the
        // login so the subscription cannot be missed.
        MqttService.getInstance(app()).registObserver("test", msg -> msg.what == MqttService.MSG_SUBSCRIBED && subscribed.add(msg.what));
        loginAs("zhaoliu", "123456");
        // Waiting for the subscription makes sure the app is listening on the push channel before
        // the second device logs in.
        until(() -> !subscribed.isEmpty());
        // Unregistered at once so the observer and its list do not outlive this test.
        MqttService.getInstance(app()).unregistObserver("test");
        assertEquals(com.selvono.xsimple.activity.MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        // Logs the same user in from a client under another device id, straight against the server
        // and without the UI; the app, told over the push channel, starts the login screen and
        // forgets the saved account.
        assertEquals(200, LogicEngine.getInstance().getNoLoginMxmClient(app()).mxmLogin(new MxmLoginEntity("zhaoliu", "123456",
                ConfigUtil.getAppKey(), "another-device", "android", "1.0")).execute().code());
        Intent offLine = nextScreen();
        assertEquals(LoginActivity.class.getName(), offLine.getComponent().getClassName());
        assertNull(LoginDbManager.get(app()).getLastLoginAccount());
        // Opening the login screen with the intent the app sent shows the device-offline message
        // in its prompt dialog.
        open(LoginActivity.class, offLine);
        assertEquals(app().getString(R.string.login_device_offline),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(cor.com.module.R.id.base_prompt_message)).getText().toString());
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login.findViewById(R.id.forget_pwd));
        Intent next = nextScreen();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgotPasswordActivity reset = open(ForgotPasswordActivity.class, next);
        String phone = "13800000005";
        type(reset, R.id.et_phone, phone);
        tap(reset.findViewById(R.id.tv_resend));
        TextView resend = reset.findViewById(R.id.tv_resend);
        // The resend button's text starts with 重新发送 once the code request has been answered, which
        // is the sign that the server has sent a code.
        until(() -> resend.getText().toString().startsWith("重新发送"));
        // Login.sentCode reads from the stub server the code it sent to this phone number.
        String code = Login.sentCode(phone);
        try {
            type(reset, R.id.et_account, "sunqi");
            type(reset, R.id.et_new_pwd, "654321");
            type(reset, R.id.et_confirm_new_pwd, "654320");
            type(reset, R.id.et_verifi_code, code);
            tap(reset.findViewById(R.id.tv_pwd_set));
            // The mismatch is caught before any request goes out, so the toast is read at once
            // without waiting.
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
            type(reset, R.id.et_confirm_new_pwd, "654321");
            // A wrong code is any other six digits: 000000, or 111111 when the sent code happens
            // to be 000000.
            type(reset, R.id.et_verifi_code, code.equals("000000") ? "111111" : "000000");
            tap(reset.findViewById(R.id.tv_pwd_set));
            until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

            type(reset, R.id.et_verifi_code, code);
            tap(reset.findViewById(R.id.tv_pwd_set));
            // With the right code the screen closes once the server accepts it, and the new
            // password then logs in through Steps.login.
            until(reset::isFinishing);
            assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
            assertTrue(Steps.login("sunqi", "654321") instanceof com.solsavan.database.table.Member);
        } finally {
            // the server's password back for the other tests
            LogicEngine.getInstance().getNoLoginMxmClient(app()).getCode(new MxmGetCodeEntity(phone)).execute();
            // The reset needs a fresh code: the one requested just above, read back with
            // Login.sentCode, sets sunqi's password back to the seeded 123456 even when an
            // assertion in the try block failed.
            LogicEngine.getInstance().getNoLoginMxmClient(app()).upDatePassWord(
                    new MxmUpdatePasswordEntity("123456", Login.sentCode(phone), "sunqi")).execute();
        }
    }
}
