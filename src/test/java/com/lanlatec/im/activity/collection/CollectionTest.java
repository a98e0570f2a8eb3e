/*
 * Covers favourites reached through the router's collection route in two modes. In send mode a
 * saved link shows its address in the dialog that sends it. In look mode a saved text is listed
 * with its sender and, through the long-press menu, is forwarded to a chosen chat. The save helper
 * posts one favourite through the IM controller and waits until the server answers, so later steps
 * read a store that already holds it. The forwarding test ends by logging in as the receiver to
 * check that the message arrived in its chat.
 */
package com.lanlatec.im.activity.collection;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.module.address.ContactsTest.tap;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cor.router.RouterCallback;
import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMSelectObjectActivity;
import com.lanlatec.im.activity.collection.view.CollectionActivity;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.CollectContent;
import com.solsavan.entity.CollectStatus;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;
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
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A message saved as a favourite is in the favourites (from the me tab's route) and is sent on to a chat. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class CollectionTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /** Saves 李四's message of the type to the favourites, as the chat saves one. */
    private static void save(CollectContent content, String type) throws Exception {
        List<Object> saved = new ArrayList<>();
        LogicEngine.getInstance().getIMController().addToFavourites(new CollectionsEntity(Collections.singletonList(
                new CollectStatus(content, "李四", type, "李四", "20002", "李四"))), new Callback<CollectionsResult>() {
            public void onResponse(Call<CollectionsResult> call, Response<CollectionsResult> response) {
                saved.add(response.code());
            }

            public void onFailure(Call<CollectionsResult> call, Throwable t) {
                saved.add(t);
            }
        });
        until(() -> !saved.isEmpty());
        assertEquals(200, saved.get(0));
    }

    @Test
    public void aSavedLinkShowsItsAddressInTheDialogThatSendsIt() throws Exception {
        IMTests.online("sunqi");
        CollectContent link = new CollectContent();
        link.setUrl("http://oa.example/notice/7");
        save(link, "link");
        // type_send opens the favourites for sending. Tapping an item there opens a dialog instead
        // of a new screen.
        Steps.route(app(), "CorComponentIM://activity/startCollectionActivity?type_look=type_send");
        CollectionActivity favourites = open(CollectionActivity.class, nextScreen());
        RecyclerView list = favourites.findViewById(R.id.rv_collection_list);
        until(() -> rows(list, R.id.tv_collection_item_content).contains("http://oa.example/notice/7"));
        // The item is tapped by its text, which for a link is the saved address.
        tap(list, R.id.tv_collection_item_content, "http://oa.example/notice/7");
        // The sending dialog is taken from ShadowDialog as the latest dialog shown, because no
        // intent is produced for it.
        Dialog sending = ShadowDialog.getLatestDialog();
        assertEquals("http://oa.example/notice/7", ((TextView) sending.findViewById(R.id.tv_collection_title)).getText().toString());
    }

    @Test
    public void aSavedMessageShowsInTheFavouritesAndIsSentOnToAChat() throws Exception {
        IMTests.online("wangwu");
        // A text sent first gives the sender a chat with the receiver, which the chat picker below
        // is expected to list.
        IMEngine engine = IMTests.online("sunqi");
        List<RouterCallback.Result> sent = new ArrayList<>();
        engine.multipleSendMessage(app(), Collections.singletonList(new MemEntity("20003", "王五", 0)),
                new ArrayList<>(Collections.singletonList(new IMEngine.SendMsgItem("IM_txt", "你好"))), true, sent::add);
        until(() -> !sent.isEmpty());
        // the message is saved as the chat saves one
        CollectContent content = new CollectContent();
        content.setText("合同模板在共享盘的法务目录下");
        // The favourite is saved through the helper instead of the chat screen, with the sender
        // fields the helper fills in.
        save(content, "text");

        Steps.route(app(), "CorComponentIM://activity/startCollectionActivity?type_look=type_look");
        CollectionActivity favourites = open(CollectionActivity.class, nextScreen());
        RecyclerView list = favourites.findViewById(R.id.rv_collection_list);
        until(() -> rows(list, R.id.tv_collection_item_content).contains("合同模板在共享盘的法务目录下"));
        // The sender column shows the name the save helper wrote into the favourite.
        assertEquals("李四", rows(list, R.id.tv_collection_sender).get(0));
        Screens.save(favourites, "im-favourites");

        list.getChildAt(0).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press menu opens the picker of chats to send the favourite to.
        menu.getListView().performItemClick(null, 0, 0);
        IMSelectObjectActivity pick = open(IMSelectObjectActivity.class, nextScreen());
        RecyclerView chats = pick.findViewById(R.id.rv_select_object);
        until(() -> rows(chats, R.id.tv_select_object_name).contains("王五"));
        tap(chats, R.id.tv_select_object_name, "王五");
        ((TitleBar) pick.findViewById(R.id.title_bar_select_object)).getRightTextView().performClick();
        // On the sender's side, the forward is confirmed when the chat's last content becomes the
        // favourite's text.
        until(() -> "合同模板在共享盘的法务目录下".equals(engine.getChat("20003", 0).getLastMsgContent()));

        // The receiver logs in again so that its engine is the current one. It should find the
        // forward in the chat keyed by the sender's ID, which is null until that chat exists.
        final IMEngine wangwu = IMTests.online("wangwu");
        until(() -> wangwu.getChat("20005", 0) != null
                && "合同模板在共享盘的法务目录下".equals(wangwu.getChat("20005", 0).getLastMsgContent()));
        assertEquals("合同模板在共享盘的法务目录下", wangwu.getChat("20005", 0).getLastMsgContent());
    }
}
