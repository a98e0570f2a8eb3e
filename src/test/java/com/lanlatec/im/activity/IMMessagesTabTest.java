/*
 * Drives the home screen's messages tab under Robolectric with a paused main looper. It first
 * builds chat state for the account that comes online as sunqi, through the engine and the chat
 * screen, then opens the home screen and checks each row's marks. The helper row finds a row by
 * the text of its R.id.user_name view, idling the main looper first, and text reads a TextView
 * inside a row. The test then long-presses rows and picks menu items through
 * IMChatActivityTest.menu, checking the engine's stored chat and the list after each.
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.module.address.ContactsTest;
import com.selvono.xsimple.Steps;
import com.selvono.xsimple.activity.MainActivity;
import com.solsavan.Screens;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The messages tab of the home screen: its rows' marks and their long-press menu. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMMessagesTabTest {

    @After
    public void tearDown() {
        // Runs after every test, a failing one too, so each test ends with IMTests.offline()
        // whatever its outcome.
        IMTests.offline();
    }

    /** The row of the chat named name. */
    private static View row(RecyclerView rows, String name) {
        // In paused looper mode, posted main-thread work runs only when the looper is idled;
        // without this the RecyclerView could still hold rows from before the last data change.
        shadowOf(Looper.getMainLooper()).idle();
        // Only attached children are scanned, so a row scrolled off screen gives null just as a
        // missing one does.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.user_name);
            // Rows with no R.id.user_name view are skipped; the first row whose title equals name
            // is returned.
            if (title != null && name.equals(title.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * A NullPointerException follows if the id is not in the row, and a ClassCastException if it
     * is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theRowsShowDraftAndDoNotDisturbAndTheMenuPinsMarksReadAndDeletes() throws Exception {
        Steps.allowPermissions();
        IMTests.online("zhangsan");
        // Read right after zhangsan's login and before the second online call, so it is the token
        // of that login as LogicEngine reports it.
        String token = LogicEngine.getInstance().getUser().getUserToken();
        final IMEngine sunqi = IMTests.online("sunqi");
        // Sends with zhangsan's token from 20001 to 20005; the until condition then requires
        // sunqi's engine to hold chat 20001 with an unread count above 0, which the unread badge
        // checked below relies on.
        IMChatActivityTest.sendAs(token, "20001", "张三", "20005", "明早九点到");
        until(() -> sunqi.getChat("20001", 0) != null && sunqi.getChat("20001", 0).getUnReadCount() > 0);
        // a text typed and left in the chat with 李四, and the chat with 王五 silenced
        IMChatActivity chat = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20002", "李四", 0)));
        Steps.type(chat, R.id.im_chat_input, "下周再议");
        // Leaving with the back key while text is still in the input is the step that the draft
        // mark on the 20002 row depends on.
        chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20003", "王五", 0)));
        // Both callbacks add to done, so the wait after it ends on any answer, success or failure
        // alike.
        final List<String> done = new ArrayList<>();
        sunqi.updateBlockMessage(2, "20003", "王五", 0, true, new IMEngine.IMCallback<String, String>() {
            public void sendSuccess(String msg) {
                done.add(msg);
            }

            public void sendFail(String msg) {
                done.add(msg);
            }
        });
        until(() -> !done.isEmpty());

        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        MainActivity home = open(MainActivity.class, nextScreen());
        ViewGroup tabs = home.findViewById(com.selvono.xsimple.R.id.tab_mian_select);
        // The first child of the first tab item is tapped; the lookup of R.id.rv_im_chat_layer
        // below expects this to show the messages tab.
        Steps.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(0));
        final RecyclerView rows = home.findViewById(R.id.rv_im_chat_layer);
        // All three rows must be attached before the asserts, since row returns null for any that
        // is not.
        until(() -> row(rows, "李四") != null && row(rows, "王五") != null && row(rows, "张三") != null);
        assertEquals("[草稿]", text(row(rows, "李四"), R.id.tv_draft));
        assertEquals("下周再议", text(row(rows, "李四"), R.id.new_content));
        assertEquals(View.VISIBLE, row(rows, "李四").findViewById(R.id.new_content).getVisibility());
        assertEquals(View.VISIBLE, row(rows, "王五").findViewById(R.id.ic_disturb).getVisibility());
        // Chat 20001 has no draft, so its draft label stays GONE.
        assertEquals(View.GONE, row(rows, "张三").findViewById(R.id.tv_draft).getVisibility());

        // pinned: first, with its mark
        row(rows, "王五").performLongClick();
        IMChatActivityTest.menu("置顶");
        // The pinned chat must both be stored as stuck and be the first attached child, that is,
        // at the top of the list.
        until(() -> sunqi.getChat("20003", 0).getIsStick() && row(rows, "王五") == rows.getChildAt(0));
        assertEquals(View.VISIBLE, row(rows, "王五").findViewById(R.id.is_top).getVisibility());
        assertEquals(View.GONE, row(rows, "李四").findViewById(R.id.is_top).getVisibility());

        // read: the count goes
        assertEquals(View.VISIBLE, row(rows, "张三").findViewById(R.id.un_read_count).getVisibility());
        // The screenshot is taken after pinning and while the unread badge is still shown.
        Screens.save(home, "im-messages-tab-marks");
        row(rows, "张三").performLongClick();
        IMChatActivityTest.menu("标为已读");
        // The store and the list are checked one after the other: first the engine's count, then
        // the row's badge.
        until(() -> sunqi.getChat("20001", 0).getUnReadCount() == 0);
        until(() -> row(rows, "张三").findViewById(R.id.un_read_count).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(rows, "张三").findViewById(R.id.un_read_count).getVisibility());

        // deleted: off the list and the store
        row(rows, "李四").performLongClick();
        IMChatActivityTest.menu("删除聊天");
        // Deleting must remove chat 20002 from the engine's store as well as from the list.
        until(() -> sunqi.getChat("20002", 0) == null);
        assertNull(sunqi.getChat("20002", 0));
        until(() -> row(rows, "李四") == null);
        // ContactsTest.rows gives the R.id.user_name texts of the list, a second check beside row
        // returning null.
        assertFalse(ContactsTest.rows(rows, R.id.user_name).contains("李四"));
    }
}
