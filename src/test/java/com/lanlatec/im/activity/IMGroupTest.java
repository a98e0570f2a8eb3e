/*
 * Builds a discussion group from the contacts screen and checks that a message reaches another
 * member. zhangsan, reached through a router URI, goes from the address book to the group list and
 * opens the organisation picker from its title bar. There 王五 is picked under 研发中心 and 李四 under
 * 移动开发部, and the pick is confirmed. The test checks that a chat screen is started and that the
 * list shows the group named after the three members. It then sends a text to the group with
 * multipleSendMessage and, as lisi, waits for the group chat and its invitation notice.
 */
package com.lanlatec.im.activity;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.module.address.ContactsTest.tap;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cor.router.RouterCallback;
import com.cor.router.uri.CorUri;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.module.address.activity.AddressBookActivity;
import com.selvono.module.address.activity.OrganizationActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cor.com.module.views.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/** The contacts' group list: a discussion group built of members picked in the organisation gets messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMGroupTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    @Test
    public void aGroupBuiltOfPickedMembersReceivesAMessage() throws Exception {
        IMTests.online("lisi");
        IMEngine engine = IMTests.online("zhangsan");
        Steps.route(Steps.app(), "CorComponentContact://activity/startAddressBookActivity");
        AddressBookActivity contacts = open(AddressBookActivity.class, nextScreen());
        // The discussion entry is awaited because the address book's views may not be there when
        // it opens.
        until(() -> contacts.findViewById(com.selvono.module.address.R.id.ly_discussion) != null);
        contacts.findViewById(com.selvono.module.address.R.id.ly_discussion).performClick();
        IMGroupListActivity groups = open(IMGroupListActivity.class, nextScreen());

        ((TitleBar) groups.findViewById(R.id.title_bar_group_list)).getRightTextView().performClick();
        OrganizationActivity org = open(OrganizationActivity.class, nextScreen());
        RecyclerView people = org.findViewById(com.selvono.module.address.R.id.recyclerView);
        until(() -> rows(people, com.selvono.module.address.R.id.tv_item_contact_org).contains("研发中心"));
        tap(people, com.selvono.module.address.R.id.tv_item_contact_org, "研发中心");
        until(() -> rows(people, com.selvono.module.address.R.id.tv_item_contact_org).contains("王五"));
        tap(people, com.selvono.module.address.R.id.tv_item_contact_org, "王五");
        // Tapped with no wait, so it must already be among the rows listed with 研发中心.
        tap(people, com.selvono.module.address.R.id.tv_item_contact_org, "移动开发部");
        until(() -> rows(people, com.selvono.module.address.R.id.tv_item_contact_org).contains("李四"));
        tap(people, com.selvono.module.address.R.id.tv_item_contact_org, "李四");
        org.findViewById(com.solsavan.R.id.btn_select_bar_confirm).performClick();

        // the new group's chat opens, and the group is in the list
        Intent chat = nextScreen();
        // Only the started intent is checked; the chat screen itself is never opened.
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        RecyclerView list = groups.findViewById(R.id.rv_group_list);
        // The group's name joins the members' names with 、 in the order 张三, 王五, 李四.
        until(() -> rows(list, R.id.tv_select_object_name).contains("张三、王五、李四"));
        assertTrue(rows(list, R.id.tv_select_object_name).contains("张三、王五、李四"));
        Screens.save(groups, "im-group-list");

        // Takes the first stored group as the new one, which holds only while this user's table
        // has just that group.
        IMGroup group = engine.getDbManager().getDaoSession().getIMGroupDao().loadAll().get(0);
        List<RouterCallback.Result> sent = new ArrayList<>();
        // The group is addressed by a MemEntity built from its id, name and type, with one IM_txt
        // item; each result is collected through sent::add.
        engine.multipleSendMessage(groups, Collections.singletonList(new MemEntity(group.getId(), group.getName(), group.getType())),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", "明天上午评审"))), true, sent::add);
        until(() -> !sent.isEmpty());
        // Result code 0 is the value this test accepts as success.
        assertEquals(0, sent.get(0).getCode());

        final IMEngine lisi = IMTests.online("lisi");
        // The group chat is looked up with 2 as the second argument, where the one-to-one chats
        // here use 0.
        until(() -> lisi.getChat(group.getId(), 2) != null && "明天上午评审".equals(lisi.getChat(group.getId(), 2).getLastMsgContent()));
        IMChat received = lisi.getChat(group.getId(), 2);
        assertEquals("张三、王五、李四", received.getName());
        // The first stored message in lisi's copy of the group chat is the invitation notice
        // naming the creator and the two added members.
        assertEquals("张三邀请王五、李四加入了群聊", lisi.getDbManager().getMessages(received.getId()).get(0).getContent());
    }
}
