/*
 * Checks the access module's record dialog under Robolectric. goRecord shows the dialog, whose
 * single record button toggles through recording, stopping and playback. Save dismisses the dialog
 * and calls success with a JSON string. ShadowMediaPlayer fixes every media length at 2000 ms, so
 * the shown and saved lengths come from that figure, and the callback collects its answers in a
 * list that the test reads after Save.
 */
package com.selvono.access_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.selvono.access_native.control.AccessInstance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The record dialog records into a file under /record, plays it back to its end and hands the
 * path and length to the caller on save.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessRecordDialogTest {

    @Test
    public void recordsPlaysBackAndSaves() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports 2000 ms, and the dialog's length is taken from this figure
        // rather than from the time slept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Keeps each player as it is created, so the last one's data source can be compared with
        // the saved path.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        final List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccessInstance.getInstance(activity).goRecord(new AccessInstance.AccessCallBack() {
            @Override
            public void success(String result) {
                answers.add(result);
            }

            @Override
            public void error(String message) {
                answers.add("error " + message);
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView note = dialog.findViewById(R.id.tv_note);
        TextView time = dialog.findViewById(R.id.tv_record);

        dialog.findViewById(R.id.image_record).performClick();
        assertEquals("点击停止", note.getText().toString());
        Thread.sleep(1500);
        dialog.findViewById(R.id.image_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2000 ms shows as 00'02'', even though only about 1.5 s of real time passed while
        // recording.
        assertEquals("00'02''", time.getText().toString());

        dialog.findViewById(R.id.image_record).performClick();
        assertEquals("停止播放", note.getText().toString());
        // Advancing 2100 ms goes past the 2000 ms end of playback, so the note returns to the play
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("点击播放", note.getText().toString());

        dialog.findViewById(R.id.btn_save).performClick();
        assertFalse(dialog.isShowing());
        JSONObject saved = new JSONObject(answers.get(0));
        String path = saved.getString("path");
        assertTrue(path, path.matches(".*/record/\\d+\\.amr"));
        // The saved duration is in whole seconds: 2000 ms gives 2.
        assertEquals("2", saved.getString("duration"));
        // The last player created, the one used for playback, was given the saved file as its
        // source.
        assertEquals(DataSource.toDataSource(path), shadowOf(players.get(players.size() - 1)).getDataSource());
    }
}
