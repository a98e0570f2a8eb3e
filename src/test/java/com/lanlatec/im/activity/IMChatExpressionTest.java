/*
 * Drives the chat screen's expression panel under Robolectric with a paused main looper, so each
 * step that waits on the UI or on the engine polls through until. A user brought online through
 * IMTests opens a one-to-one chat, downloads the first pack listed under the last tab, then taps
 * the first picture on that pack's page. The test then checks that the last stored message is a
 * sent image whose file sits in the pack's download folder, and that the chat list draws it. JUnit
 * runs tearDown after each test, pass or fail.
 */
package com.lanlatec.im.activity;

import static com.lanlatec.im.activity.IMChatActivityTest.list;
import static com.lanlatec.im.activity.IMChatActivityTest.row;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.io.File;

import cor.com.module.util.FilePathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

/** A picture of an expression pack, downloaded in the chat's expression panel, is sent as a picture. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMChatExpressionTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * Rows get view holders only after layout, so this polls until the holder for the position
     * exists; tapping sooner would dereference null.
     */
    private static void click(RecyclerView list, int position) throws Exception {
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void aPictureOfADownloadedPackIsSentInTheChat() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final IMEngine sunqi = IMTests.online("sunqi");
        IMChatActivity activity = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20001", "张三", 0)));
        tap(activity.findViewById(R.id.im_chat_emoji_btn));
        final RecyclerView tabs = activity.findViewById(R.id.rv_expression_tabs);
        // The count is read before any download, so with two tabs, for example, this taps position
        // 1.
        click(tabs, tabs.getAdapter().getItemCount() - 1);
        final RecyclerView packs = activity.findViewById(R.id.rv_down_expression);
        // Waits both for the adapter to be set and for exactly three packs; with any other count
        // the condition stays false.
        until(() -> packs.getAdapter() != null && packs.getAdapter().getItemCount() == 3);
        click(packs, 0);
        // The tab strip reaching three items marks the finished download; position 1 below is then
        // taken as the new pack's tab.
        until(() -> tabs.getAdapter().getItemCount() == 3);

        click(tabs, 1);
        ViewPager pager = activity.findViewById(R.id.vp_expression);
        // ViewPager adds its pages only after layout, and its first child is cast to RecyclerView,
        // which throws if that page is another kind of view.
        until(() -> pager.getChildCount() > 0);
        click((RecyclerView) pager.getChildAt(0), 0);
        final IMChat chat = sunqi.getChat("20001", 0);
        // Both conditions read the database again on every poll, so the wait ends only once the
        // last message is an image with status 1.
        until(() -> "IM_img".equals(sunqi.getDbManager().loadLastMessage(chat).getContentType())
                && sunqi.getDbManager().loadLastMessage(chat).getStatus() == 1);
        IMMessage sent = sunqi.getDbManager().loadLastMessage(chat);
        File pack = new File(FilePathUtils.getSDIntance().mkdirsSubFile("/express") + "/20005/down/cat");
        // Only the parent folder is compared, so the picture's own file name may vary.
        assertEquals(pack.getPath(), new File(sent.getIMFileInfo().getPath()).getParent());
        assertTrue(sent.getIMFileInfo().getSha() != null && sent.getIMFileInfo().getWidth() > 0);
        View image = row(activity, list(activity).getAdapter().getItemCount() - 1).findViewById(R.id.message_chat_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Screens.save(activity, "im-chat-expression-pack");
    }
}
