/*
 * Logs in through the login flow against a started Backend, waits until the IM store holds more
 * than one user, and creates a discussion group of 20001 and 20005. The search screen is then
 * opened and 孙七 typed; the results must show the member first, under the contacts and groups
 * headers, and also list the new group. Tapping each result starts a chat whose EXTRA_TARGET
 * carries the member's id with type 0 or the group's id with type 2, which target reads back.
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
import android.widget.EditText;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.module.address.ContactsTest;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.engine.Backend;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The IM search's contacts and groups: a name finds the member and the groups that hold it, a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMSearchContactsTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * Returns null if the extra is absent, so the getters called on it below would throw.
     */
    private static MemEntity target(Intent chat) {
        return (MemEntity) chat.getSerializableExtra("EXTRA_TARGET");
    }

    @Test
    public void aNameFindsTheMemberAndItsGroupAndATapOpensTheirChats() throws Exception {
        // logged in from the login screen: the organisation's members become the IM's users
        Backend.start();
        Steps.login("wangwu", "123456");
        final IMEngine engine = IMEngine.getInstance(app());
        // A store size above 1 means more users than just the one logged in.
        until(() -> engine.getDbManager().getAllUser().size() > 1);
        final List<Object> created = new ArrayList<>();
        // Both callbacks add to created: the group id on success, the error text on failure, so a
        // failure shows up as a NullPointerException when the load below finds no group.
        engine.createDiscussGroup(new ArrayList<>(Arrays.asList(new MemEntity("20001", "张三"), new MemEntity("20005", "孙七"))),
                new IMEngine.IMCallback<String, String>() {
                    public void sendSuccess(String id) {
                        created.add(id);
                    }

                    public void sendFail(String error) {
                        created.add(error);
                    }
                });
        until(() -> !created.isEmpty());
        // The name is read back from the store, as createDiscussGroup is given only the members.
        String group = engine.getDbManager().getDaoSession().getIMGroupDao().load((String) created.get(0)).getName();

        IMSearchActivity search = open(IMSearchActivity.class, new Intent(app(), IMSearchActivity.class));
        ((EditText) search.findViewById(R.id.et_im_search)).setText("孙七");
        final RecyclerView results = search.findViewById(R.id.rv_im_search);
        // Waiting for the group title means both the contact and the group sections have been
        // filled.
        until(() -> rows(results, R.id.tv_im_search_item_title).contains(group));
        assertEquals("孙七", rows(results, R.id.tv_im_search_item_title).get(0));
        // The first two header texts, in order, must be the contacts header then the groups
        // header; subList throws if fewer than two are found.
        assertEquals("[联系人, 群组]", rows(results, R.id.tv_im_search_item_header).subList(0, 2).toString());
        Screens.save(search, "im-search-contacts-groups");

        ContactsTest.tap(results, R.id.tv_im_search_item_title, "孙七");
        Intent chat = nextScreen();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20005", target(chat).getUserId());
        assertEquals(0, target(chat).getType());
        // The same results list is used for the second tap, with no new search typed.
        ContactsTest.tap(results, R.id.tv_im_search_item_title, group);
        chat = nextScreen();
        assertEquals(created.get(0), target(chat).getUserId());
        assertEquals(2, target(chat).getType());
        // The group chat is opened from its intent so its start runs with that target.
        open(IMChatActivity.class, chat);
    }
}
