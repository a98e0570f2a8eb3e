/*
 * Drives two red-packet flows in Robolectric, with IMTests bringing users online. The first test
 * fills the average page of a group chat's send screen and checks that the 塞钱 label shows the
 * count times the per-packet amount, then reuses the unpaid-refusal check from SendRedPacketTest.
 * The second swaps PayTask for PaidPayTask, which reports the order paid both to the caller and to
 * the backend. The packet then goes out as the sender's chat message, reaches the other user's
 * engine and is opened there. tearDown runs after every test and takes the IM side offline.
 */
package com.lanlatec.redpacket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMChatActivity;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.redpacket.activity.RpDetailActivity;
import com.lanlatec.redpacket.activity.SendRedPacketActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.ConfigUtil;
import com.solsavan.Constants;
import com.solsavan.Screens;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A group's average packet goes to Alipay's stand-in; a paid packet is opened by the one it is for. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AverageAndGrabRedPacketTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * Group chat 900 is opened with no user id, so the send screen shows its tabs; tab 1 holds the
     * average form.
     */
    @Test
    public void anAveragePacketOfAGroupChatReachesAlipayAndAnsweredUnpaidIsNotSent() throws Exception {
        SendRedPacketActivity screen = SendRedPacketTest.open(SendRedPacketTest.groupChat(IMTests.online("zhangsan")), null);
        TabLayout tabs = screen.findViewById(R.id.rp_tablayout);
        tabs.getTabAt(1).select();
        // Gives the main looper a second to run the tab switch before page(screen, 1) reads the
        // fragment at index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View average = SendRedPacketTest.page(screen, 1);
        SendRedPacketTest.type(average, R.id.rp_count, "3");
        Button send = SendRedPacketTest.type(average, R.id.single_amount_et, "5");
        // Three packets of 5 each, so the label shows the total 3 × 5 = 15.00 and not the
        // per-packet amount.
        assertEquals("塞钱 15.00元", send.getText().toString());
        Screens.save(screen, "redpacket_send_average");
        // No PayTask shadow is set on this test, so the shared check expects the failure toast, an
        // open screen and no result.
        SendRedPacketTest.sendAndSeeItRefused(screen, send);
    }

    /** Alipay's stand-in as a test sets it: every order paid, and Alipay tells the backend so. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Takes the biz_content pair out of the &-separated order info, URL-decodes it as UTF-8
         * and parses it as JSON. A later biz_content pair would overwrite an earlier one, and the
         * lines below read order directly, so the info must hold one.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) throws Exception {
            JsonObject order = null;
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("biz_content=")) {
                    order = new Gson().fromJson(URLDecoder.decode(pair.substring("biz_content=".length()), "UTF-8"), JsonObject.class);
                }
            }
            // Before answering, posts the backend the notice of a successful trade, echoing the
            // order's out_trade_no and total_amount, so the backend holds it by the time the
            // caller reads the result.
            JsonObject notice = new JsonObject();
            notice.add("out_trade_no", order.get("out_trade_no"));
            notice.add("total_amount", order.get("total_amount"));
            notice.addProperty("trade_status", "TRADE_SUCCESS");
            Steps.post(ConfigUtil.getMxmHost() + "api/v4/redpack/alipayNotify", notice.toString());
            // The only entry is resultStatus 9000; in the test below the send screen finishes
            // after getting it.
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void theReceiverOpensAPaidPacketAndSeesTheAmountTaken() throws Exception {
        IMTests.online("lisi");
        IMEngine zhangsan = IMTests.online("zhangsan");
        // Starts the send screen through the chat's own red-packet button, so its request code and
        // extras are those the chat uses.
        ActivityController<IMChatActivity> chat = SendRedPacketTest.chat("20002", "李四");
        ShadowActivity.IntentForResult started = SendRedPacketTest.redPacketButton(chat.get());
        SendRedPacketActivity screen = Steps.open(SendRedPacketActivity.class, started.intent);
        Steps.tap(SendRedPacketTest.type(SendRedPacketTest.page(screen, 0), R.id.single_amount_et, "6.66"));
        Steps.until(screen::isFinishing);
        // Robolectric does not pass results between activities that were built separately, so the
        // send screen's result code and intent are handed to the chat by hand.
        shadowOf(chat.get()).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        IMChat withLisi = zhangsan.getChat("20002", 0);
        // Reads the message back only once it exists and its status is 1; its vid is then the key
        // for searching the receiver's database.
        Steps.until(() -> zhangsan.getDbManager().loadLastMessage(withLisi) != null && zhangsan.getDbManager().loadLastMessage(withLisi).getStatus() == 1);
        IMMessage sent = zhangsan.getDbManager().loadLastMessage(withLisi);
        // The sender's chat is destroyed before lisi's engine comes online in the same process.
        chat.pause().stop().destroy();

        IMEngine lisi = IMTests.online("lisi");
        Steps.until(() -> lisi.getDbManager().loadIMMessageByVid(sent.getVId()) != null);
        Constants.isAuthCode = true; // lisi has authorised Alipay
        ActivityController<IMChatActivity> theirs = SendRedPacketTest.chat("20001", "张三");
        RecyclerView list = theirs.get().findViewById(R.id.im_chat_message_list);
        Steps.until(() -> list.getAdapter().getItemCount() > 0);
        // The newest item in the receiver's list is the packet just sent; tapping its red-packet
        // view opens the grab dialog, which names the sender.
        Steps.tap(list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.kim_chat_rp_item));
        Dialog grab = ShadowDialog.getLatestDialog();
        assertEquals("张三", ((TextView) grab.findViewById(R.id.tv_user_name)).getText().toString());
        Steps.tap(grab.findViewById(R.id.iv_open));
        // Opening the packet starts the detail screen, which must list one receiver holding the
        // whole 6.66.
        RpDetailActivity detail = Steps.open(RpDetailActivity.class, Steps.nextScreen());
        RecyclerView receivers = detail.findViewById(R.id.rv_received_list);
        Steps.until(() -> receivers.getAdapter() != null && receivers.getAdapter().getItemCount() == 1);
        View row = receivers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李四", ((TextView) row.findViewById(R.id.tv_receiver)).getText().toString());
        assertEquals("6.66元", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());
        Screens.save(detail, "redpacket_grabbed");
        theirs.pause().stop().destroy();
    }
}
