/*
 * Drives SendRedPacketActivity as a chat starts it and checks what reaches the chat. Static
 * helpers build a chat, press its red-packet button, store the group chat, open the send screen
 * with its extras, and fill a page's field while returning that page's send button;
 * AverageAndGrabRedPacketTest reuses them. Tests type into the pages and read the button label and
 * the tip. sendAndSeeItRefused is the shared ending for unpaid orders. The paid test hands the
 * screen's result to the chat with receiveResult and follows the message into the receiver's
 * engine.
 */
package com.lanlatec.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMChatActivity;
import com.lanlatec.im.activity.IMSelectActivity;
import com.lanlatec.im.activity.atpeople.function.FunSelectGroupUserAiTe;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.redpacket.activity.SendRedPacketActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.Constants;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sending a packet from a chat: the send screen as the chat's red-packet button starts it (request
 * 3005). Alipay's stand-in answers every order unpaid, so the screen shows the failure and hands the
 * chat no packet; one test sets it to paid, and the packet goes to the chat as its message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendRedPacketTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /** The chat with the user, as the messages tab opens it. */
    static ActivityController<IMChatActivity> chat(String id, String name) {
        // setup() takes the chat through create, start and resume, so its views and message list
        // exist when it returns.
        return Robolectric.buildActivity(IMChatActivity.class, IMChatActivity.getStartIntent(Steps.app(), new MemEntity(id, name, 0))).setup();
    }

    /** The chat's red-packet button (in its "more" panel): the send screen, started for a result. */
    static ShadowActivity.IntentForResult redPacketButton(IMChatActivity chat) {
        Steps.tap(chat.findViewById(R.id.im_chat_more_btn));
        Steps.tap(chat.findViewById(R.id.im_chat_more_red_packet));
        // Robolectric only records the start; callers open the send screen from the returned
        // intent and later hand its result back with receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(3005, started.requestCode);
        return started;
    }

    /** The chat of a discussion group (900) of the user's, stored as the IM engine stores a group it hears of. */
    static IMChat groupChat(IMEngine im) {
        // Inserts the group row only when the engine has none, so a second call in the same test
        // adds no duplicate.
        if (im.getIMGroup("900") == null) {
            im.getDbManager().getDaoSession().getIMGroupDao().insert(new IMGroup("900", "项目组", 2));
        }
        IMChat chat = im.getChat("900", 2);
        // Reuses the engine's chat of type 2 with 900 if one exists; otherwise it creates one with
        // the same name and the same type number.
        return chat != null ? chat : im.getDbManager().createChat(im.getMyId(), "900", "项目组", 2);
    }

    /** The send screen of the chat, started with the extras of SendRedPacketActivity.startMe. */
    static SendRedPacketActivity open(IMChat chat, String userId) {
        Intent intent = new Intent(Steps.app(), SendRedPacketActivity.class)
                .putExtra("USER_NAME", chat.getName()).putExtra("CHAT_ID", chat.getId());
        // USER_ID is added only when given. The tests pass it for the single chat and leave it out
        // for the group chat.
        if (userId != null) {
            intent.putExtra("USER_ID", userId);
        }
        return Steps.open(SendRedPacketActivity.class, intent);
    }

    static View page(FragmentActivity screen, int index) {
        // The index is the fragment's place in the manager's list. A page not yet created is
        // absent from it, so callers idle or wait after selecting a tab.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(index);
        return page.getView();
    }

    /**
     * Sets the text and returns the page's push_money button whichever field was typed into, so a
     * test can type and then read or tap the button in one expression.
     */
    static Button type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
        return page.findViewById(R.id.push_money);
    }

    static String tips(View page) {
        TextView tips = page.findViewById(R.id.amount_tips);
        // A hidden tip reads as "", so no stale text from an earlier rule shows through.
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    /** Taps 塞钱: the order goes to Alipay, which answers unpaid; nothing goes back to the chat. */
    static void sendAndSeeItRefused(SendRedPacketActivity screen, Button send) throws Exception {
        // Clears earlier toasts, so the wait below can only be met by the failure from this tap.
        ShadowToast.reset();
        assertTrue(send.isEnabled());
        Steps.tap(send);
        String failed = Steps.app().getString(R.string.str_payv2_failed);
        Steps.until(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        ShadowActivity shadow = shadowOf(screen);
        // The screen stays open and sets no result intent, so the chat that started it receives no
        // packet.
        assertFalse(screen.isFinishing());
        assertNull(shadow.getResultIntent());
    }

    @Test
    public void aPersonalPacketInASingleChatReachesAlipayAndAnsweredUnpaidIsNotSent() throws Exception {
        IMTests.online("zhangsan");
        ActivityController<IMChatActivity> chat = chat("20002", "李四");
        SendRedPacketActivity screen = Steps.open(SendRedPacketActivity.class, redPacketButton(chat.get()).intent);
        // In a single chat the tab bar is hidden and page 0 is the only form.
        assertEquals(View.GONE, screen.findViewById(R.id.rp_tablayout).getVisibility());
        View page = page(screen, 0);
        type(page, R.id.rp_msg, "生日快乐");
        Button send = type(page, R.id.single_amount_et, "6.66");
        // A single packet, so the label shows the typed 6.66 itself.
        assertEquals("塞钱 6.66元", send.getText().toString());
        Screens.save(screen, "redpacket_send_personal");
        sendAndSeeItRefused(screen, send);
        chat.pause().stop().destroy();
    }

    /** Alipay's stand-in as a test may set it: every order paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Unlike the PaidPayTask in AverageAndGrabRedPacketTest, this one answers without posting
         * anything to the backend; the test below needs only that the send screen finishes.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidPacketIsTheChatsMessageAndItsBubbleAsksTheReceiverToAuthoriseAlipayFirst() throws Exception {
        IMTests.online("lisi");
        IMEngine zhangsan = IMTests.online("zhangsan");
        ActivityController<IMChatActivity> chat = chat("20002", "李四");
        ShadowActivity.IntentForResult started = redPacketButton(chat.get());
        SendRedPacketActivity screen = Steps.open(SendRedPacketActivity.class, started.intent);
        type(page(screen, 0), R.id.rp_msg, "生日快乐");
        Steps.tap(type(page(screen, 0), R.id.single_amount_et, "6.66"));
        Steps.until(screen::isFinishing);
        // Hands the send screen's result to the chat, which then sends the packet as a chat
        // message.
        shadowOf(chat.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        IMChat withLisi = zhangsan.getChat("20002", 0);
        // Waits until the chat's last message exists and its status is 1 before checking that it
        // is a red packet.
        Steps.until(() -> zhangsan.getDbManager().loadLastMessage(withLisi) != null && zhangsan.getDbManager().loadLastMessage(withLisi).getStatus() == 1);
        IMMessage sent = zhangsan.getDbManager().loadLastMessage(withLisi);
        assertEquals("IM_redPacket", sent.getContentType());
        chat.pause().stop().destroy();

        IMEngine lisi = IMTests.online("lisi");
        Steps.until(() -> lisi.getDbManager().loadIMMessageByVid(sent.getVId()) != null);
        Constants.isAuthCode = false; // as the app starts: not authorised until the user binds Alipay
        // Clears toasts so the wait below needs the toast raised through this bubble.
        ShadowToast.reset();
        ActivityController<IMChatActivity> theirs = chat("20001", "张三");
        RecyclerView list = theirs.get().findViewById(R.id.im_chat_message_list);
        Steps.until(() -> list.getAdapter().getItemCount() > 0);
        Steps.tap(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.kim_chat_rp_item));
        // Without authorisation, tapping the bubble brings up a prompt; its positive button leads
        // to the awaited toast, and the auth flag stays false.
        Steps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.base_prompt_positive));
        Steps.until(() -> "未安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未安装支付宝", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.isAuthCode);
        Screens.save(theirs.get(), "redpacket_bubble");
        theirs.pause().stop().destroy();
    }

    @Test
    public void aGroupChatOffersLuckyAverageAndExclusivePacketsAndTheExclusiveOnesReceiversArePickedBeforePaying() throws Exception {
        IMChat chat = groupChat(IMTests.online("zhangsan"));
        String groupId = chat.getTargeId();
        SendRedPacketActivity screen = open(chat, null);
        TabLayout tabs = screen.findViewById(R.id.rp_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("拼手气红包", tabs.getTabAt(0).getText().toString());
        assertEquals("专属红包", tabs.getTabAt(2).getText().toString());
        // a turn of the device builds the three pages again
        ActivityController<SendRedPacketActivity> turned = Robolectric.buildActivity(SendRedPacketActivity.class, screen.getIntent()).setup().recreate();
        assertEquals(3, ((TabLayout) turned.get().findViewById(R.id.rp_tablayout)).getTabCount());
        // The recreated copy is destroyed, so only the original screen is used for the rest of the
        // test.
        turned.pause().stop().destroy();

        View lucky = page(screen, 0);
        type(lucky, R.id.rp_count, "2");
        // Two lucky packets sharing 10 are refused as unpaid before the exclusive tab is tried on
        // the same screen.
        sendAndSeeItRefused(screen, type(lucky, R.id.amount_et, "10"));

        tabs.getTabAt(2).select();
        // The exclusive page is built only once its tab is selected, so the test waits for the
        // third fragment.
        Steps.until(() -> screen.getSupportFragmentManager().getFragments().size() == 3);
        View exclusive = page(screen, 2);
        Button send = type(exclusive, R.id.single_amount_et, "5");
        // An amount alone does not turn sending on while no receiver is picked.
        assertFalse(send.isEnabled());
        Steps.tap(exclusive.findViewById(R.id.select_mem));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IMSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is started with the group's id as targetId.
        assertEquals(groupId, pick.intent.getStringExtra("targetId"));
        // Two picked members, in the JSON shape that the picker's result extra carries.
        Intent picked = new Intent().putExtra(FunSelectGroupUserAiTe.FUN_SELECT_GROUPUSER_RETURN_AITE,
                "{\"e1002\":\"李四\",\"e1003\":\"王五\"}");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        assertEquals("2", ((TextView) exclusive.findViewById(R.id.select_mem)).getText().toString());
        // Two receivers at 5 each, so the label shows 2 × 5 = 10.00.
        assertEquals("塞钱 10.00元", send.getText().toString());
        Screens.save(screen, "redpacket_send_exclusive");
        sendAndSeeItRefused(screen, send);

    }

    @Test
    public void theAmountRulesKeepTheSendButtonOffForBadInput() throws Exception {
        IMEngine im = IMTests.online("zhangsan");
        // Uses the existing single chat with 20002 or creates one, and passes 20002 as USER_ID so
        // that page 0 is the personal form.
        View personal = page(open(im.getChat("20002", 0) != null ? im.getChat("20002", 0)
                : im.getDbManager().createChat(im.getMyId(), "20002", "李四", 0), "20002"), 0);
        // The personal limit is 200 inclusive: 200.01 is refused with its tip, and 200 is
        // accepted.
        assertFalse(type(personal, R.id.single_amount_et, "200.01").isEnabled());
        assertEquals("单个红包不能超过200元", tips(personal));
        assertTrue(type(personal, R.id.single_amount_et, "200").isEnabled());
        type(personal, R.id.single_amount_et, "1.234");
        // Input past two decimals is cut in the field, so 1.234 becomes 1.23.
        assertEquals("1.23", ((TextView) personal.findViewById(R.id.single_amount_et)).getText().toString());

        SendRedPacketActivity screen = open(groupChat(im), null);
        View lucky = page(screen, 0);
        type(lucky, R.id.rp_count, "3");
        // 0.02 over 3 packets gives less than 0.01 each.
        assertFalse(type(lucky, R.id.amount_et, "0.02").isEnabled());
        assertEquals("单个红包最少0.01元", tips(lucky));
        // 201 is over the 200 total.
        assertFalse(type(lucky, R.id.amount_et, "201").isEnabled());
        assertEquals("总金额不得超过200", tips(lucky));
        type(lucky, R.id.amount_et, "10");
        // With a valid amount of 10, a count of 101 breaks the 100-packet cap.
        assertFalse(type(lucky, R.id.rp_count, "101").isEnabled());
        assertEquals("最多发送100个红包", tips(lucky));

        View average = page(screen, 1);
        type(average, R.id.rp_count, "4");
        // On the average page amounts multiply: 4 × 60 = 240 is over 200, while 4 × 50 = 200.00 is
        // exactly allowed and shown on the button.
        assertFalse(type(average, R.id.single_amount_et, "60").isEnabled());
        assertEquals("总金额不能超过200元", tips(average));
        assertEquals("塞钱 200.00元", type(average, R.id.single_amount_et, "50").getText().toString());
    }
}
