/*
 * Sends two text messages as wangwu and finds the first by a word in three ways: from the messages
 * tab's search over all chats, from the chat's settings within that chat, and by its day on a
 * calendar. The helper send waits for the send's callback, asserts code 0 and returns the target
 * chat's last stored message; day reduces milliseconds to the day of the year in the default time
 * zone. Each tap is checked through the intent it starts, whose EXTRA_SCROLL_TO_MESSAGE must name
 * the expected message's vId. The home screen is built with a controller so it can be destroyed at
 * the end.
 */
package com.lanlatec.im.activity;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cor.router.RouterCallback;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.selvono.xsimple.activity.MainActivity;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;
import com.tubb.calendarselector.library.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** Chat records found by a word: among all chats, within one chat, and by the day they were sent. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMSearchTest {

    /**
     * Returns the chat's last message, which is the one just sent only if nothing else came into
     * that chat in between.
     */
    private static IMMessage send(IMEngine engine, MemEntity target, String text) throws Exception {
        List<RouterCallback.Result> sent = new ArrayList<>();
        engine.multipleSendMessage(app(), Collections.singletonList(target),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", text))), true, sent::add);
        until(() -> !sent.isEmpty());
        assertEquals(0, sent.get(0).getCode());
        return engine.getDbManager().loadLastMessage(engine.getChat(target.getUserId(), target.getType()));
    }

    /**
     * Only the day within the year is compared, so the same date in two different years counts as
     * the same day.
     */
    private static int day(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aSentMessageIsFoundByAWordInAllChatsWithinItsChatAndByItsDay() throws Exception {
        IMEngine engine = IMTests.online("wangwu");
        // A long text, so the result row shows it trimmed in front of the search word.
        IMMessage sent = send(engine, new MemEntity("20004", "赵六", 0), "第三季度的报表已经提交给财务部了，请赵总审阅后回复");
        // A second chat whose text does not hold the word, so it must not be listed.
        send(engine, new MemEntity("20002", "李四", 0), "下午开会");

        // in all chats, from the messages tab's search entry: the chat with the word, its message
        // highlighted and trimmed before the word
        Steps.route(app(), "CorComponentHome://activity/startMainActivity?firstLogin=true");
        // Built with a controller rather than open, so it can be paused, stopped and destroyed at
        // the end.
        ActivityController<MainActivity> homeScreen = Robolectric.buildActivity(MainActivity.class, nextScreen()).setup();
        MainActivity home = homeScreen.get();
        ViewGroup tabs = home.findViewById(com.selvono.xsimple.R.id.tab_mian_select);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick();
        // The search entry is looked for only once the messages tab has been shown.
        until(() -> home.findViewById(R.id.tv_im_chat_layer_search) != null);
        home.findViewById(R.id.tv_im_chat_layer_search).performClick();
        IMSearchActivity search = open(IMSearchActivity.class, nextScreen());
        ((EditText) search.findViewById(R.id.et_im_search)).setText("审阅");
        RecyclerView results = search.findViewById(R.id.rv_im_search);
        until(() -> rows(results, R.id.tv_im_search_item_title).contains("赵六"));
        // Exactly one title, the chat with 20004.
        assertEquals("[赵六]", rows(results, R.id.tv_im_search_item_title).toString());
        // The content is cut at the front and prefixed with three dots, keeping the text up to its
        // end with the word in it.
        assertEquals("...已经提交给财务部了，请赵总审阅后回复", rows(results, R.id.tv_im_search_item_content).get(0));
        Screens.save(search, "im-search");

        // Child 1 is tapped, the first one after child 0.
        results.getChildAt(1).performClick();
        IMSearchChatDetailActivity detail = open(IMSearchChatDetailActivity.class, nextScreen());
        RecyclerView records = detail.findViewById(R.id.rv_im_search_chat_detail);
        // Two children are expected; child 1 is the record tapped.
        until(() -> records.getChildCount() == 2);
        records.getChildAt(1).performClick();
        Intent chat = nextScreen();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat must be told, by vId, to scroll to the found message.
        assertEquals(sent.getVId(), chat.getStringExtra("EXTRA_SCROLL_TO_MESSAGE"));

        // within the chat (from its settings), and by the day
        IMChatSessionDetailActivity.startMe(search, new MemEntity("20004", "赵六", 0));
        open(IMChatSessionDetailActivity.class, nextScreen()).findViewById(R.id.tv_session_search).performClick();
        IMSearchGroupMsgActivity inChat = open(IMSearchGroupMsgActivity.class, nextScreen());
        ((EditText) inChat.findViewById(R.id.et_search_group_msg)).setText("报表");
        RecyclerView found = inChat.findViewById(R.id.rv_search_group_msg);
        // rows counts only the message texts, so size 1 means one record matched 报表.
        until(() -> rows(found, R.id.tv_im_search_chat_message).size() == 1);
        found.getChildAt(1).performClick();
        assertEquals(sent.getVId(), nextScreen().getStringExtra("EXTRA_SCROLL_TO_MESSAGE"));

        inChat.findViewById(R.id.tv_search_group_msg_by_date).performClick();
        IMSearchGroupCalendarActivity calendar = open(IMSearchGroupCalendarActivity.class, nextScreen());
        RecyclerView months = calendar.findViewById(R.id.rvCalendar);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1, and the month is not zero-padded: March
        // gives the year, a dash and 3.
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        until(() -> rows(months, R.id.tvMonthTitle).contains(month));
        Screens.save(calendar, "im-search-by-date");
        View today = null;
        // Today's cell is the one whose R.id.tvDay has the default black text colour, and its
        // number must be today's day of the month.
        for (int i = 0; i < months.getChildCount(); i++) {
            if (month.equals(((TextView) months.getChildAt(i).findViewById(R.id.tvMonthTitle)).getText().toString())) {
                MonthView days = months.getChildAt(i).findViewById(R.id.ssMv);
                for (int d = 0; d < days.getChildCount(); d++) {
                    TextView day = days.getChildAt(d).findViewById(R.id.tvDay);
                    // If several cells had that colour, the last would win and each must show
                    // today's number, so the assert would fail.
                    if (day.getCurrentTextColor() == calendar.getResources().getColor(R.color.cor_default_black_text)) {
                        today = days.getChildAt(d);
                        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), day.getText().toString());
                    }
                }
            }
        }
        // If no cell matched, today is still null and this throws a NullPointerException.
        today.performClick();
        Intent atDay = nextScreen();
        assertEquals(IMChatActivity.class.getName(), atDay.getComponent().getClassName());
        // at the day's first message (the chat may hold earlier ones of the day, from other runs)
        IMMessage first = sent;
        for (IMMessage message : engine.getDbManager().getMessages(sent.getCId())) {
            if (message.getTime() < first.getTime() && day(message.getTime()) == day(sent.getTime())
                    && !"IM_system".equals(message.getContentType())) {
                first = message;
            }
        }
        assertEquals(first.getVId(), atDay.getStringExtra("EXTRA_SCROLL_TO_MESSAGE"));
        // Picking a day finishes the calendar screen.
        assertTrue(calendar.isFinishing());
        // the messages tab stops following the engine's events, as when the user leaves home
        homeScreen.pause().stop().destroy();
    }
}
