/*
 * Exercises the message actions of a one-to-one chat for lisi. A text, a picture delivered as a
 * camera result and a second text are sent, and the second text is deleted from its long-press
 * menu. The multi-select helper then picks the first text and the picture three times, tapping the
 * bar items at positions 1, 2 and 0, which the test checks as collecting, saving to the album and
 * forwarding. Each send is awaited in the database before the next step, because the main looper
 * is paused.
 */
package com.lanlatec.im.activity;

import static com.lanlatec.im.activity.IMChatActivityTest.list;
import static com.lanlatec.im.activity.IMChatActivityTest.menu;
import static com.lanlatec.im.activity.IMChatActivityTest.row;
import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.tap;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.module.address.ContactsTest;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import cor.com.module.views.TitleBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A chat's messages deleted from their menu, and those picked in the multi-select mode collected, saved and forwarded. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class IMChatSelectionTest {

    @After
    public void tearDown() {
        IMTests.offline();
    }

    /**
     * Waits until the last stored message has this text and status 1; sending the same text twice
     * in a row would let the wait pass on the earlier message.
     */
    private static void send(IMChatActivity activity, IMEngine engine, IMChat chat, String text) throws Exception {
        Steps.type(activity, R.id.im_chat_input, text);
        tap(activity.findViewById(R.id.im_chat_send_btn));
        until(() -> text.equals(engine.getDbManager().loadLastMessage(chat).getContent())
                && engine.getDbManager().loadLastMessage(chat).getStatus() == 1);
    }

    /** The multi-select mode from the message's menu, with the other message picked too; the bar's action at position. */
    private static void multi(IMChatActivity activity, int first, int second, int position) {
        // The long press opens the menu of the first row, and picking 多选 from it must come before
        // the second row's checkbox is ticked.
        row(activity, first).findViewById(R.id.kim_chat_content).performLongClick();
        menu("多选");
        ((CheckBox) row(activity, second).findViewById(R.id.message_is_checked)).performClick();
        RecyclerView bar = activity.findViewById(R.id.im_chat_multi_choise_bar);
        // With the looper paused, the bar's items are laid out only when the looper runs, so
        // without this idle the holder below can be null.
        shadowOf(Looper.getMainLooper()).idle();
        tap(bar.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void aMessageIsDeletedFromItsMenuAndPickedOnesAreCollectedSavedToTheAlbumAndForwarded() throws Exception {
        Steps.allowPermissions();
        final IMEngine lisi = IMTests.online("lisi");
        // The chat with 20004 is opened first and then left behind; before the forward, it is the
        // only step that involves that user.
        open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20004", "赵六", 0)));
        IMChatActivity activity = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20005", "孙七", 0)));
        final IMChat chat = lisi.getChat("20005", 0);
        send(activity, lisi, chat, "预算草案第二版");
        // A 40 by 30 green PNG is written to app storage; its width of 40 is checked again after
        // the album save.
        File photo = new File(app().getFilesDir(), "budget-board.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tap(activity.findViewById(R.id.im_chat_more_camera));
        // Hands the activity the result of the screen that the camera tap started, carrying the
        // photo's path and the IM_img type.
        shadowOf(activity).receiveResult(Steps.nextScreen(), Activity.RESULT_OK,
                new Intent().putExtra("parcelable_select_camera", photo.getPath()).putExtra("IM_message_type", "IM_img"));
        until(() -> "IM_img".equals(lisi.getDbManager().loadLastMessage(chat).getContentType())
                && lisi.getDbManager().loadLastMessage(chat).getStatus() == 1);
        send(activity, lisi, chat, "这条发错了");

        // deleted from its menu
        final int count = list(activity).getAdapter().getItemCount();
        // Both the adapter rows and the stored messages are counted, so the delete can be checked
        // in the list and in the database.
        int stored = lisi.getDbManager().getMessages(chat.getId()).size();
        row(activity, count - 1).findViewById(R.id.message_chat_text).performLongClick();
        menu("删除");
        assertEquals(count - 1, list(activity).getAdapter().getItemCount());
        assertEquals(stored - 1, lisi.getDbManager().getMessages(chat.getId()).size());
        assertEquals("IM_img", lisi.getDbManager().loadLastMessage(chat).getContentType());
        // After the delete, the rows end with the first text and then the picture; for example, a
        // count of 5 puts the text at 2, the picture at 3 and the deleted row at 4.
        final int text = count - 3;
        final int image = count - 2;

        // collected: both at the server
        multi(activity, text, image, 1);
        until(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one favourite must match the text and exactly one the picture's name, so a
        // duplicate entry also fails.
        assertEquals(1, IMTests.favourites("预算草案第二版"));
        assertEquals(1, IMTests.favourites("budget-board"));

        // the picture saved to the album
        ShadowContentResolver media = shadowOf(app().getContentResolver());
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // the album's first picture (Robolectric numbers the rows it is given from 1)
        media.registerOutputStream(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);
        // Here the picture's row opens the menu and the text is ticked second.
        multi(activity, image, text, 2);
        assertEquals("budget-board.png", media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // The captured bytes are decoded to show that a whole image was written, 40 pixels wide
        // like the bitmap made above.
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(album.toByteArray(), 0, album.size()).getWidth());
        // The save must only insert and must delete no media row.
        assertTrue(media.getDeletedUris().isEmpty());
        Screens.save(activity, "im-chat-multi-select");

        // forwarded to the chat picked
        multi(activity, text, image, 0);
        IMSelectObjectActivity pick = open(IMSelectObjectActivity.class, Steps.nextScreen());
        RecyclerView chats = pick.findViewById(R.id.rv_select_object);
        until(() -> ContactsTest.rows(chats, R.id.tv_select_object_name).contains("赵六"));
        ContactsTest.tap(chats, R.id.tv_select_object_name, "赵六");
        ((TitleBar) pick.findViewById(R.id.title_bar_select_object)).getRightTextView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_trans_send).performClick();
        final IMChat other = lisi.getChat("20004", 0);
        // Waits for at least two messages and a sent last one, because the forwarded text and
        // picture arrive as separate messages.
        until(() -> lisi.getDbManager().getMessages(other.getId()).size() >= 2
                && lisi.getDbManager().loadLastMessage(other).getStatus() == 1);
        List<IMMessage> forwarded = lisi.getDbManager().getMessages(other.getId());
        // The last two messages are read in order: the text first, then the picture.
        IMMessage first = forwarded.get(forwarded.size() - 2);
        IMMessage second = forwarded.get(forwarded.size() - 1);
        assertEquals("预算草案第二版", first.getContent());
        assertEquals("IM_img", second.getContentType());
        // After the delete, the original chat's last message is the picture, so equal hashes show
        // that the same file was forwarded.
        assertEquals(lisi.getDbManager().loadLastMessage(chat).getIMFileInfo().getSha(), second.getIMFileInfo().getSha());
    }
}
