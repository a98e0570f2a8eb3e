/*
 * Saves two text favourites for a logged-in user through the IM controller. It then opens the
 * favourites screen by its route in look mode, types a word into the search bar and checks that
 * only the matching item stays listed. Deleting that item through the long-press menu must show
 * the success toast and empty the list. The item must also be gone at the server, while the other
 * favourite stays, as IMTests.favourites counts.
 */
package com.lanlatec.im.activity.collection;

import static com.selvono.module.address.ContactsTest.rows;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.nextScreen;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.collection.view.CollectionActivity;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.CollectContent;
import com.solsavan.entity.CollectStatus;
import com.solsavan.entity.CollectionsEntity;
import com.solsavan.entity.CollectionsResult;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The favourites' search bar finds by a word, and an item's menu deletes it at the server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class CollectionSearchTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * Builds a text favourite whose sender fields all name one user with ID 20005. Only the text
     * differs between items, and that text is what the search matches on.
     */
    private static CollectStatus text(String text) {
        CollectContent content = new CollectContent();
        content.setText(text);
        return new CollectStatus(content, "孙七", "text", "孙七", "20005", "孙七");
    }

    @Test
    public void theSearchBarFindsAFavouriteByAWordAndItsMenuDeletesItAtTheServer() throws Exception {
        IMTests.online("zhangsan");
        final List<Integer> saved = new ArrayList<>();
        // Both items go to the server in one request, so a single answer covers both.
        LogicEngine.getInstance().getIMController().addToFavourites(new CollectionsEntity(Arrays.asList(
                text("季度目标拆解表已更新"), text("客户回访记录在共享盘"))), new Callback<CollectionsResult>() {
            public void onResponse(Call<CollectionsResult> call, Response<CollectionsResult> response) {
                saved.add(response.code());
            }

            public void onFailure(Call<CollectionsResult> call, Throwable t) {
                // Recording -1 ends the wait on failure too, so the assertion reports the failure
                // instead of a timeout.
                saved.add(-1);
            }
        });
        until(() -> !saved.isEmpty());
        // The cast selects assertEquals(long, long), instead of comparing 200 with the boxed
        // Integer as objects.
        assertEquals(200, (int) saved.get(0));

        Steps.route(app(), "CorComponentIM://activity/startCollectionActivity?type_look=type_look");
        CollectionActivity favourites = open(CollectionActivity.class, nextScreen());
        final RecyclerView list = favourites.findViewById(R.id.rv_collection_list);
        until(() -> rows(list, R.id.tv_collection_item_content).contains("季度目标拆解表已更新"));
        ((EditText) favourites.findViewById(R.id.search_bar_im_collection)).setText("回访");
        // The list is compared through its string form, so the wait ends only when exactly one row
        // with that text remains.
        until(() -> rows(list, R.id.tv_collection_item_content).toString().equals("[客户回访记录在共享盘]"));
        assertEquals("[客户回访记录在共享盘]", rows(list, R.id.tv_collection_item_content).toString());
        Screens.save(favourites, "im-favourites-search");

        // Item 1 of the long-press dialog is the delete entry here. If the menu's order changed,
        // this tap would pick a different action.
        list.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(list, R.id.tv_collection_item_content).isEmpty());
        // Counts at the server confirm the delete reached the back end: 0 for the deleted item and
        // 1 for the one kept.
        assertEquals(0, IMTests.favourites("客户回访记录在共享盘"));
        assertEquals(1, IMTests.favourites("季度目标拆解表已更新"));
    }
}
