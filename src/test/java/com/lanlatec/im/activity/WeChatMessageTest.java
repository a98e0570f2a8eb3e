/*
 * Checks the WeChat chats' list. One user sends a text to a member marked with type 5. The
 * receiving user then logs in, waits for the engine to report WeChat chats, opens the list and
 * sees the sender's row with the message as its latest content. Tapping the row must target the
 * ordinary chat screen, which is then opened to check that ending multi-select leaves the title
 * bar's settings icon hidden.
 */
package com.lanlatec.im.activity;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cor.router.RouterCallback;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import cor.com.module.views.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** A WeChat-bridged chat (type 5) is in the WeChat chats' list, which opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class WeChatMessageTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aWeChatChatIsListedAndOpens() throws Exception {
        // The receiving user goes online before the sender and again after the send. Only the
        // engine from the later login is used for reading.
        IMTests.online("sunqi");
        IMEngine lisi = IMTests.online("lisi");
        List<RouterCallback.Result> sent = new ArrayList<>();
        lisi.multipleSendMessage(app(), Collections.singletonList(new MemEntity("20005", "孙七", 5)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", "微信上的报价单收到了吗"))), true, sent::add);
        // Sending answers through the callback list. Code 0 is what a successful send reports
        // here, while the refused send in IMEngineTest reports 1.
        until(() -> !sent.isEmpty());
        assertEquals(0, sent.get(0).getCode());

        final IMEngine sunqi = IMTests.online("sunqi");
        until(() -> !sunqi.getWeChatChats().isEmpty());
        WeChatMessageActivity list = open(WeChatMessageActivity.class, new Intent(app(), WeChatMessageActivity.class));
        RecyclerView chats = list.findViewById(R.id.rl_we_chat_messages);
        until(() -> rows(chats, R.id.user_name).contains("李四"));
        // Reads the first row, so this holds while the sender's chat is the first one listed.
        assertEquals("微信上的报价单收到了吗", rows(chats, R.id.new_content).get(0));
        Screens.save(list, "im-wechat-chats");
        chats.getChildAt(0).performClick();
        Intent chat = nextScreen();
        // The target is compared by the intent's component class name before the chat screen is
        // opened from that intent.
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());

        // the chat keeps its settings hidden when the multi-select mode ends
        IMChatActivity opened = open(IMChatActivity.class, chat);
        until(() -> IMChatActivityTest.list(opened).getAdapter().getItemCount() > 0);
        // Long-pressing the last message's text opens its menu, and choosing 多选 enters
        // multi-select. The title bar's right text then ends multi-select.
        IMChatActivityTest.row(opened, IMChatActivityTest.list(opened).getAdapter().getItemCount() - 1)
                .findViewById(R.id.message_chat_text).performLongClick();
        IMChatActivityTest.menu("多选");
        TitleBar title = opened.findViewById(R.id.ly_title_bar);
        title.getRightTextView().performClick();
        assertEquals(View.GONE, title.getRightImageView().getVisibility());
    }
}
