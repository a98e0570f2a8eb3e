/*
 * Checks the red-packet screens reached outside a chat: the my-packets screen with its received
 * and sent pages and a packet's detail, unbinding and rebinding Alipay, and the input limits of
 * the older personal and group send screens. Tests log in through Steps, build activities with
 * Robolectric and read views by id. waitFor polls by advancing the main looper and sleeping real
 * time. find, clickText and row walk the view tree for the year picker and the lists. setUp takes
 * the IM side offline before every test.
 */
package com.lanlatec.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solsavan.database.table.Member;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.redpacket.activity.MyRedPackageActivity;
import com.lanlatec.redpacket.activity.RpDetailActivity;
import com.lanlatec.redpacket.activity.RpSummaryActivity;
import com.lanlatec.redpacket.activity.SendGroupRpActivity;
import com.lanlatec.redpacket.activity.SendPersonalRpActivity;
import com.solsavan.Constants;
import com.solsavan.Screens;
import com.solsavan.engine.Backend;
import com.solsavan.engine.LogicEngine;

import cor.com.module.views.TitleBar;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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

/**
 * Red packets against the server's seed (the server lives on through the tests: each test changes
 * only its own user): zhangsan has received 2 in 2024 and 1 in 2025, and sent 1 in 2023 and 2 in
 * 2025; zhangsan and lisi have bound Alipay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedPacketTest {
    /**
     * Resolves the string resources that some asserts compare against, so those checks follow the
     * resource text rather than a copied literal.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The IM engine that an earlier test started for its user hears no pushes of this test's user. */
    @Before
    public void setUp() {
        IMTests.offline();
    }

    /**
     * Polls done up to 200 times. Each round advances the main looper's clock 50 ms, running
     * whatever is due, then checks, then sleeps 50 ms of real time so background work can move on.
     * It fails after about 200 × 50 ms = 10 s of sleeping. A condition that is already true
     * returns after the first idle, with no sleep.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        fail("timed out");
    }

    /** Logs in as the login screen does. */
    void logIn(String user) throws Exception {
        // Any result other than a Member, null included, fails the test.
        assertTrue(com.selvono.xsimple.Steps.login(user, "123456") instanceof Member);
    }

    /**
     * The view with this id must be a TextView; its text becomes a String, so equals compares
     * content.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks the year in the page's year picker. */
    static void pickYear(View page, String year) throws Exception {
        // Clicking the time row opens the picker, which is then the latest dialog.
        page.findViewById(R.id.ll_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Takes the first NumberPicker found depth first in the dialog's decor view.
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The year's index among the displayed labels is set as the value, which selects that
        // label when the picker counts from 0.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(year));
        // Confirms through the dialog's 确定 text so the page takes the chosen year.
        clickText(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Depth-first pre-order search: the root is checked before its children, the first match in
     * child order wins, and null comes back when nothing matches.
     */
    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks depth first for a TextView whose whole text equals text and returns that view's
     * performClick result. When that result is false (no click listener), the search goes on
     * through later siblings. Returns false if no match clicked.
     */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Waits until the list has bound a view holder at position, so a row that is not laid out yet
     * times out through waitFor rather than throwing.
     */
    static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void myRedPacketsShowReceivedAndSentByYearWithTotalsAndAPacketsDetail() throws Exception {
        logIn("zhangsan");
        MyRedPackageActivity my = Robolectric.buildActivity(MyRedPackageActivity.class).setup().get();
        // The Alipay name loads asynchronously; its first non-empty text marks the account info as
        // loaded.
        waitFor(() -> text(my, R.id.tv_alipay_name).length() > 0);
        assertEquals("张三的支付宝", text(my, R.id.tv_alipay_name));
        assertEquals(app.getString(R.string.im_already_bound), text(my, R.id.tv_binding_state));

        // Fragment 0 is the received page and fragment 1 the sent page, in the order the fragment
        // manager lists them.
        List<Fragment> pages = ((FragmentActivity) my).getSupportFragmentManager().getFragments();
        View received = pages.get(0).getView();
        waitFor(() -> text(received, R.id.tv_total_received_amount).length() > 0);
        // Before a year is picked, the received page shows a count of 0.
        assertEquals("共收到0个红包", text(received, R.id.tv_recycle_count));
        pickYear(received, "2024");
        waitFor(() -> text(received, R.id.tv_recycle_count).equals("共收到2个红包"));
        // The 2024 total is the sum of its two rows: 8.88 + 3.21 = 12.09.
        assertEquals("12.09", text(received, R.id.tv_total_received_amount));
        RecyclerView got = received.findViewById(R.id.rv_received_list);
        assertEquals("王五", text(row(got, 0), R.id.tv_my_name));
        assertEquals("8.88元", text(row(got, 0), R.id.tv_amount));
        assertEquals("3.21元", text(row(got, 1), R.id.tv_amount));
        Screens.save(my, "redpacket_my_received");

        View sent = pages.get(1).getView();
        pickYear(sent, "2025");
        // Two packets were sent in 2025: row 0 was returned and row 1 was fully taken.
        waitFor(() -> text(sent, R.id.tv_red_envelope_count).equals("2"));
        assertEquals("14.00", text(sent, R.id.tv_total_send_amount));
        RecyclerView list = sent.findViewById(R.id.rv_send_list);
        assertEquals("专属红包", text(row(list, 0), R.id.tv_red_envelope_type));
        assertEquals("已退回", text(row(list, 0), R.id.tv_red_envelope_count));
        assertEquals("手气红包", text(row(list, 1), R.id.tv_red_envelope_type));
        assertEquals("已领完", text(row(list, 1), R.id.tv_red_envelope_count));

        // the lucky packet's detail: who took how much, the luckiest marked
        row(list, 1).performClick();
        // The row click only records the started intent; the detail activity is built from that
        // intent by hand.
        Intent next = shadowOf(my).getNextStartedActivity();
        RpDetailActivity detail = Robolectric.buildActivity(RpDetailActivity.class, next).setup().get();
        RecyclerView receivers = detail.findViewById(R.id.rv_received_list);
        // Waits for the adapter to be set and to hold all three receivers before any row is read.
        waitFor(() -> receivers.getAdapter() != null && receivers.getAdapter().getItemCount() == 3);
        assertEquals("手气红包详情", text(detail, R.id.tv_detail_title));
        assertEquals("3个红包共10.00元，4分0秒被抢光", text(detail, R.id.tv_received_detail));
        assertEquals("李四", text(row(receivers, 0), R.id.tv_receiver));
        assertEquals("4.50元", text(row(receivers, 0), R.id.tv_amount));
        assertEquals(View.VISIBLE, row(receivers, 0).findViewById(R.id.tv_is_luckiest).getVisibility());
        // The middle share, not asserted, must be 10.00 − 4.50 − 2.30 = 3.20 for the shares to
        // match the stated total.
        assertEquals("2.30元", text(row(receivers, 2), R.id.tv_amount));
        assertEquals(View.GONE, row(receivers, 2).findViewById(R.id.tv_is_luckiest).getVisibility());
        Screens.save(detail, "redpacket_detail");
    }

    /**
     * Runs as lisi, so zhangsan's binding, which the first test reads, is left as seeded.
     */
    @Test
    public void unbindingAlipayLeavesThePageUnboundAndBindingAgainFailsAsAlipayAnswersUnauthorised() throws Exception {
        logIn("lisi");
        MyRedPackageActivity my = Robolectric.buildActivity(MyRedPackageActivity.class).setup().get();
        waitFor(() -> text(my, R.id.tv_alipay_name).length() > 0);
        ((TitleBar) my.findViewById(R.id.tb_authorization)).getRightImageView().performClick();
        // Item 0 of the title bar's menu dialog is taken as the unbind choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Waits until the state text is the not-bound resource; by then the name is empty and the
        // shared auth flag is cleared.
        waitFor(() -> text(my, R.id.tv_binding_state).equals(app.getString(R.string.im_not_bound)));
        assertEquals("", text(my, R.id.tv_alipay_name));
        assertFalse(Constants.isAuthCode);

        // Tapping the Alipay head tries to bind again. The test waits for the toast that this
        // attempt ends with, and the flag and the state must stay unbound.
        my.findViewById(R.id.iv_alipay_head).performClick();
        waitFor(() -> "未安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Constants.isAuthCode);
        assertEquals(app.getString(R.string.im_not_bound), text(my, R.id.tv_binding_state));
        Screens.save(my, "redpacket_my_unbound");
    }

    /** The tip that an older send screen shows above its form. */
    static String tip(Activity screen) {
        // Reads the first child of the tips container as a TextView, or gives "" when the
        // container is empty.
        ViewGroup tips = screen.findViewById(R.id.ly_give_envelope_content);
        return tips.getChildCount() == 0 ? "" : ((TextView) tips.getChildAt(0)).getText().toString();
    }

    @Test
    public void theOlderSendScreensCheckTheirLimitsAndAPacketAnsweredUnpaidIsNotSent() throws Exception {
        Backend.start();
        com.selvono.xsimple.Steps.login("wangwu", "123456");
        // The red-packet module's agent must carry the same user id as the logged-in user, so its
        // orders are made for wangwu.
        assertEquals(LogicEngine.getInstance().getUser().getUserId(), CorRpTool.Companion.getMAgent().getCorUserId());
        SendPersonalRpActivity personal = Robolectric.buildActivity(SendPersonalRpActivity.class,
                new Intent(app, SendPersonalRpActivity.class).putExtra("targetId", "20001")).setup().get();
        View send = personal.findViewById(R.id.btn_give_red_envelope);
        ((TextView) personal.findViewById(R.id.et_money)).setText("501");
        // 501 is over the personal screen's 500 limit, so the button turns off and the tip names
        // the limit.
        assertFalse(send.isEnabled());
        assertEquals("单个红包金额不可超过500元", tip(personal));
        // the amount shown keeps two decimals and no leading zero
        ((TextView) personal.findViewById(R.id.et_money)).setText("05");
        assertEquals("0", ((TextView) personal.findViewById(R.id.tv_amount_of_money)).getText().toString());
        ((TextView) personal.findViewById(R.id.et_money)).setText("8.456");
        // 8.456 is cut to 8.45, not rounded to 8.46, both in the label and in the field itself.
        assertEquals("8.45", ((TextView) personal.findViewById(R.id.tv_amount_of_money)).getText().toString());
        assertEquals("8.45", ((TextView) personal.findViewById(R.id.et_money)).getText().toString());
        ((TextView) personal.findViewById(R.id.et_money)).setText("500.5");
        // 500.5 is still over 500, so the button stays off; 8 then turns it on.
        assertFalse(send.isEnabled());
        ((TextView) personal.findViewById(R.id.et_money)).setText("8");
        assertTrue(send.isEnabled());
        send.performClick();
        // No PayTask shadow is set on this class, so the order fails and the failure toast
        // appears.
        waitFor(() -> app.getString(R.string.str_payv2_failed).equals(ShadowToast.getTextOfLatestToast()));
        Screens.save(personal, "redpacket_send_personal_older");
        ((TitleBar) personal.findViewById(R.id.tb_give_red_envelope)).getRightTextView().performClick();
        // The title bar's right text opens the summary screen.
        assertEquals(RpSummaryActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());

        // Clears the personal screen's failure toast so that the group screen's wait below cannot
        // pass on it.
        ShadowToast.reset();
        SendGroupRpActivity group = Robolectric.buildActivity(SendGroupRpActivity.class, new Intent(app, SendGroupRpActivity.class)
                .putExtra("groupId", "900").putExtra("memberCount", 5)).setup().get();
        send = group.findViewById(R.id.btn_give_red_envelope);
        ((TextView) group.findViewById(R.id.et_red_envelope_num)).setText("6");
        // With memberCount 5, a count of 6 shows the member-limit tip and keeps the button off
        // even once a valid amount is typed.
        assertEquals("红包个数不可超过群聊人数5人", tip(group));
        ((TextView) group.findViewById(R.id.et_money)).setText("10");
        assertFalse(send.isEnabled());
        ((TextView) group.findViewById(R.id.et_red_envelope_num)).setText("5");
        ((TextView) group.findViewById(R.id.et_money)).setText("0.04");
        // 0.04 over 5 packets gives 0.008 each, which is under the 0.01 minimum.
        assertFalse(send.isEnabled());
        assertEquals("单个红包金额不可低于0.01元", tip(group));
        ((TextView) group.findViewById(R.id.et_money)).setText("10");
        // 10 over 5 packets is 2.00 each, which is within every limit, so the button turns on.
        assertTrue(send.isEnabled());
        send.performClick();
        waitFor(() -> app.getString(R.string.str_payv2_failed).equals(ShadowToast.getTextOfLatestToast()));
    }
}
