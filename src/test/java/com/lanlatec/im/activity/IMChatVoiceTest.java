/*
 * Replaces Robolectric's MediaRecorder shadow with Microphone, set through @Config, so a recording
 * yields a file whose duration metadata equals the uptime between start and stop. The test holds
 * zhaoliu's record button for four seconds of looper time, waits until the voice message is sent
 * and keeps its vId. It then brings wangwu online, waits for the same vId in that database, and
 * checks that the bubble in the chat with 20004 reads 4".
 */
package com.lanlatec.im.activity;

import static com.selvono.xsimple.Steps.app;
import static com.selvono.xsimple.Steps.open;
import static com.selvono.xsimple.Steps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanlatec.im.IMTests;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.Steps;
import com.solsavan.Screens;
import com.solsavan.entity.MemEntity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/** A voice held to record in a chat is sent with its length, which the other user's bubble shows. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi", shadows = IMChatVoiceTest.Microphone.class)
public class IMChatVoiceTest {

    /** The device's microphone: what it records is a file as long as the recording took. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Uptime at start, read again in stop to measure the recording.
         */
        private long startedAt;

        @Implementation
        protected void start() {
            super.start();
            // In paused looper mode, idleFor advances SystemClock, so four seconds of idle make
            // this difference 4000.
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            // Writes a few fixed bytes so the output file exists and is not empty; a write failure
            // is rethrown unchecked so the test fails.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Registers the elapsed milliseconds as the file's duration, for example "4000" after
            // the four-second hold.
            ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(SystemClock.uptimeMillis() - startedAt));
        }
    }

    @After
    public void tearDown() {
        IMTests.offline();
    }

    private static void touch(View view, int action) {
        // Down time and event time are the same instant, and the touch lands at 10,10 in the
        // view's coordinates.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        // Idling runs whatever the touch posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aVoiceHeldFourSecondsIsSentAndTheOtherUsersBubbleShowsItsLength() throws Exception {
        Steps.allowPermissions();
        IMTests.online("wangwu");
        final IMEngine zhaoliu = IMTests.online("zhaoliu");
        IMChatActivity chat = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20003", "王五", 0)));
        chat.findViewById(R.id.im_chat_voice_btn).performClick();
        View hold = chat.findViewById(R.id.im_chat_record_btn);
        assertEquals(View.VISIBLE, hold.getVisibility());
        touch(hold, MotionEvent.ACTION_DOWN);
        // The length of the hold comes only from this idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        touch(hold, MotionEvent.ACTION_UP);
        final IMChat sent = zhaoliu.getChat("20003", 0);
        until(() -> "IM_audio".equals(zhaoliu.getDbManager().loadLastMessage(sent).getContentType())
                && zhaoliu.getDbManager().loadLastMessage(sent).getStatus() == 1);
        final String vId = zhaoliu.getDbManager().loadLastMessage(sent).getVId();
        Screens.save(chat, "im-chat-voice");
        // zhaoliu goes offline before wangwu comes online to receive.
        IMTests.offline();

        final IMEngine wangwu = IMTests.online("wangwu");
        // Matching on vId finds the same message on the receiving side.
        until(() -> wangwu.getDbManager().loadIMMessageByVid(vId) != null);
        IMMessage received = wangwu.getDbManager().loadIMMessageByVid(vId);
        assertEquals("IM_audio", received.getContentType());
        IMChatActivity theirs = open(IMChatActivity.class, IMChatActivity.getStartIntent(app(), new MemEntity("20004", "赵六", 0)));
        int last = IMChatActivityTest.list(theirs).getAdapter().getItemCount() - 1;
        // The 4000 ms is shown as 4 followed by a double quote.
        assertEquals("4\"", ((TextView) IMChatActivityTest.row(theirs, last).findViewById(R.id.message_chat_voice_time)).getText().toString());
    }
}
