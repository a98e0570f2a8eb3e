/*
 * Tests the app lock, the gesture and fingerprint switches in account security, the password check
 * and the password change, all under Robolectric with a paused looper. Before each test the
 * backend replacement starts and a user logs in. Screens are reached through router URIs read back
 * with nextScreen, or are opened directly, and the lock is put into a state by writing
 * SharedPrefsHelper keys. Gestures are drawn as synthetic touches across a 3×3 grid, and
 * fingerprints are driven through ShadowFingerprintManager. Results are read from error text,
 * toasts, dialog messages, stored preferences and whether a screen finishes.
 */
package com.selvono.xsimple.login;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.type;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selvono.xsimple.Steps;
import com.selvono.xsimple.activity.MainActivity;
import com.selvono.xsimple.login.activity.AccountSecurityActivity;
import com.selvono.xsimple.login.activity.ChangePwdActivity;
import com.selvono.xsimple.login.activity.FingerprintActivity;
import com.selvono.xsimple.login.activity.GestureLockActivity;
import com.selvono.xsimple.login.activity.PwdCheckActivity;
import com.selvono.xsimple.login.db.LoginDbManager;
import com.selvono.xsimple.login.widget.GestureLockViewGroup;
import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MxmUpdatePwdEntity;

import cor.com.module.util.SharedPrefsHelper;

import java.time.Duration;

import com.lanlatec.im.IMTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The app lock (gesture, password), setting the gesture in account security, and changing the password. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LockTest {

    /** The screens opened close, and the push channel goes off line for the next test. */
    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Before
    public void setUp() throws Exception {
        // The login result is not checked here. The password tests rely on this account's password
        // being 123456.
        Backend.start();
        // Logs in as wangwu; setUp runs before each test.
        Steps.login("wangwu", "123456");
    }

    /** Draws through the points (1-9, row by row) with one finger. */
    private static void draw(Activity activity, String pattern) {
        // The gesture view must already be laid out by Steps.open, or the width is 0 and every
        // touch lands on the same point.
        GestureLockViewGroup group = activity.findViewById(R.id.gesture_login_gesture);
        // Points 1 to 9 map to index p = 0 to 8, at column p % 3 and row p / 3, with each touch at
        // the center of its cell. Example: '6' gives p = 5, so the touch is at (2.5 × cell, 1.5 ×
        // cell).
        float cell = group.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            int p = pattern.charAt(i) - '1';
            // The first point is a down and the rest are moves, all with one timestamp. The up at
            // (0, 0) then ends the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            group.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (p % 3 + 0.5f) * cell, (p / 3 + 0.5f) * cell, 0));
        }
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        // Runs the checks and UI updates that the stroke posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String error(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_login_gesture_error)).getText().toString();
    }

    private static void showLock(Activity from) {
        // The lock route picks the gesture or the fingerprint screen according to the preferences
        // written earlier.
        Steps.route(from, "CorComponentLogin://method/showLock");
    }

    @Test
    public void gestureSetInAccountSecurityUnlocksAndAWrongOneIsRefused() throws Exception {
        Steps.route(app(), "CorComponentLogin://activity/startAccountSecurityActivity");
        AccountSecurityActivity security = open(AccountSecurityActivity.class, nextScreen());
        tap(security.findViewById(R.id.ly_login_account_security_start_gestures));
        GestureLockActivity set = open(GestureLockActivity.class, nextScreen());
        // Two different patterns in a row fail to set the gesture, because the second one must
        // repeat the first.
        draw(set, "1235");
        draw(set, "1478");
        assertEquals(app().getString(R.string.login_gesture_set_fail), error(set));
        // The same pattern drawn twice sets the gesture, finishes the screen and shows the success
        // toast.
        draw(set, "12369");
        draw(set, "12369");
        assertTrue(set.isFinishing());
        assertEquals(app().getString(R.string.login_gesture_toast_set_success), ShadowToast.getTextOfLatestToast());

        showLock(security);
        GestureLockActivity lock = open(GestureLockActivity.class, nextScreen());
        draw(lock, "147");
        // A wrong pattern shows the fail text followed by the tries left, here 4 after the first
        // miss.
        assertEquals(app().getString(R.string.login_gesture_check_fail_time) + 4, error(lock));
        assertFalse(lock.isFinishing());
        draw(lock, "12369");
        assertTrue(lock.isFinishing());
    }

    /** The screen that the lock started since the last look, or null. */
    private static Intent lockScreen() {
        // Drains the started intents and returns the first one for the gesture lock. Intents
        // before it are dropped, so a call also clears what earlier steps started.
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(GestureLockActivity.class.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    @Config(instrumentedPackages = "com.selvono.xsimple.activity") // the home's clock is the looper's
    public void comingBackAfterMoreThanThreeMinutesAwayAsksForTheLock() throws Exception {
        // Turns the gesture lock on with a known pattern, so that coming back to the app can ask
        // for it.
        SharedPrefsHelper.put("if_apply_gesture_lock", true);
        SharedPrefsHelper.put("gesture_password_key", "12369");
        // the screens that earlier tests left started count as the app's (a new process starts at none)
        java.lang.reflect.Field started = cor.com.module.ui.activity.BaseActivity.class.getDeclaredField("sStartedCount");
        started.setAccessible(true);
        // Sets the counter of started screens back to 0.
        started.setInt(null, 0);
        Steps.route(app(), "CorComponentHome://activity/startMainActivity");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, nextScreen()).setup();
        // Discards whatever starting the home screen queued, so that only a lock started by coming
        // back is counted.
        lockScreen();
        // Away for 2 minutes: on return no lock screen is started.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, lockScreen());

        home.pause().stop();
        // Away for 3 minutes and 1 second: on return the lock screen is started, so the limit lies
        // between these two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).plusSeconds(1));
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lockScreen() != null);
        // The home screen was not opened through Steps.open, so it is destroyed here.
        home.pause().stop().destroy();
    }

    @Test
    public void theFingerprintSwitchOfAccountSecurityTurnsTheFingerprintLockOnAndOff() throws Exception {
        ShadowFingerprintManager fingerprint = Shadow.extract(app().getSystemService(FingerprintManager.class));
        // With hardware present but no fingerprint enrolled, the switch shows a notice and the
        // preference stays false.
        fingerprint.setIsHardwareDetected(true);
        Steps.route(app(), "CorComponentLogin://activity/startAccountSecurityActivity");
        AccountSecurityActivity security = open(AccountSecurityActivity.class, nextScreen());
        tap(security.findViewById(R.id.ly_login_account_security_finger_seting));
        assertEquals(app().getString(R.string.login_fingerprint_non_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefsHelper.get("if_set_finger_print", false));

        // With one fingerprint enrolled, the switch turns the preference on and the lock route
        // opens the fingerprint screen. Tapping again turns the preference off.
        fingerprint.setDefaultFingerprints(1);
        tap(security.findViewById(R.id.ly_login_account_security_finger_seting));
        assertTrue(SharedPrefsHelper.get("if_set_finger_print", false));
        showLock(security);
        assertEquals(FingerprintActivity.class.getName(), nextScreen().getComponent().getClassName());
        tap(security.findViewById(R.id.ly_login_account_security_finger_seting));
        assertFalse(SharedPrefsHelper.get("if_set_finger_print", false));
    }

    @Test
    public void fiveWrongGesturesStopTheGestureLock() throws Exception {
        SharedPrefsHelper.put("if_apply_gesture_lock", true);
        SharedPrefsHelper.put("gesture_password_key", "12369");
        // A plain activity serves only as the route's context.
        showLock(Robolectric.buildActivity(Activity.class).setup().get());
        GestureLockActivity lock = open(GestureLockActivity.class, nextScreen());
        for (int i = 0; i < 5; i++) {
            draw(lock, "147");
        }
        // After five wrong patterns the limit text shows, and even the right pattern no longer
        // finishes the screen.
        assertEquals(app().getString(R.string.login_gesture_check_fail_limit), error(lock));
        draw(lock, "12369");
        assertFalse(lock.isFinishing());
    }

    @Test
    public void enrolledFingerprintUnlocks() throws Exception {
        ShadowFingerprintManager fingerprint = Shadow.extract(app().getSystemService(FingerprintManager.class));
        fingerprint.setIsHardwareDetected(true);
        fingerprint.setDefaultFingerprints(1);
        SharedPrefsHelper.put("if_set_finger_print", true);
        showLock(Robolectric.buildActivity(Activity.class).setup().get());
        FingerprintActivity lock = open(FingerprintActivity.class, nextScreen());
        // After 200 ms of looper time the screen must still be open; only a successful
        // authentication finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(lock.isFinishing());
        fingerprint.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void passwordCheckTakesTheAccountsPassword() throws Exception {
        // The check compares the typed text with the logged-in account's password. A wrong one
        // shows a toast; the right one finishes the screen.
        PwdCheckActivity check = open(PwdCheckActivity.class, new Intent());
        type(check, R.id.edt_login_pwd_check_pwd, "111111");
        tap(check.findViewById(R.id.btn_login_pwd_check_login));
        assertEquals(app().getString(R.string.login_pwd_not_equal), ShadowToast.getTextOfLatestToast());
        type(check, R.id.edt_login_pwd_check_pwd, "123456");
        tap(check.findViewById(R.id.btn_login_pwd_check_login));
        assertTrue(check.isFinishing());
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cor.com.module.R.id.base_prompt_message)).getText().toString();
    }

    @Test
    public void changePasswordFollowsTheServersPasswordLevel() throws Exception {
        ChangePwdActivity change = open(ChangePwdActivity.class, new Intent());
        TextView strategy = change.findViewById(R.id.change_pwd_tv_strategy);
        String two = app().getString(R.string.center_password_strategy_two);
        // The strategy text comes from the server, so the test waits until it shows the level-two
        // text.
        until(() -> two.contentEquals(strategy.getText()));
        assertEquals(two, strategy.getText().toString());
        type(change, R.id.change_pwd_et_old, "123456");
        // Letters alone break the level-two rule, and the dialog repeats the strategy text.
        type(change, R.id.change_pwd_et_new, "abcdefgh");
        type(change, R.id.change_pwd_et_new_confirm, "abcdefgh");
        tap(change.findViewById(R.id.change_pwd_btn_submit));
        assertEquals(two, dialogMessage());

        // Letters with digits pass. The test waits for the dialog to change to the server's
        // answer, then confirms it, and the stored account must now hold the new password.
        type(change, R.id.change_pwd_et_new, "abc12345");
        type(change, R.id.change_pwd_et_new_confirm, "abc12345");
        tap(change.findViewById(R.id.change_pwd_btn_submit));
        try {
            until(() -> !two.equals(dialogMessage()));
            tap(ShadowDialog.getLatestDialog().findViewById(cor.com.module.R.id.base_prompt_positive));
            assertTrue(change.isFinishing());
            assertEquals("abc12345", LoginDbManager.get(app()).getLastLoginAccount().getPwd());
        } finally {
            // Sets the password back to 123456 whether the change worked or not, so that later
            // logins with 123456 still pass. Either answer ends the wait.
            final boolean[] back = new boolean[1];
            LogicEngine.getInstance().getSystemController().updatePwd(new MxmUpdatePwdEntity("abc12345", "123456", "wangwu"),
                    new XCallback<String, ErrorResult>() {
                        @Override
                        public void onSuccess(String s) {
                            back[0] = true;
                        }

                        @Override
                        public void onFail(ErrorResult errorResult) {
                            back[0] = true;
                        }
                    });
            until(() -> back[0]);
        }
    }
}
