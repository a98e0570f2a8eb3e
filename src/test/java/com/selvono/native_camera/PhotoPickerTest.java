/*
 * Robolectric tests for the photo picker, the video picker and the camera flow, all fed by
 * MediaStoreProvider in place of the media store. In the photo and camera flows the caller asks
 * AccessInstance, which starts AccessActivity; that activity starts the picker or the camera step
 * for a result. Robolectric does not carry results between the built activities, so each test
 * hands every result back by hand with receiveResult, and only then do the callbacks fill the
 * lists being checked. chooseAlbum and checkBoxAt lay out and find the rows a test taps.
 */
package com.selvono.native_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvono.access.AccessActivity;
import com.selvono.access.AccessInstance;
import com.selvono.access_native.R;
import com.selvono.access_native.entity.FilesResult;
import com.selvono.native_camera.activity.ExcessiveActivity;
import com.selvono.native_camera.activity.PhotoPreviewActivity;
import com.selvono.native_camera.activity.PhotoSelectorActivity;
import com.selvono.native_camera.activity.VideoSelectorActivity;
import com.solsavan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A caller asks AccessInstance for at most two photos: the picker lists the Camera folder of the
 * media store (newest first), refuses a third and hands the two chosen paths back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

    @Test
    public void choosesTwoPhotosOfTheCameraFolder() throws Exception {
        // Registering the provider under MediaStore.AUTHORITY sends every MediaStore content URI
        // the app resolves to the in-memory tables.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // AsyncTasks run on the calling thread, so the picker's media loading has finished by the
        // time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String[] colours = {"red", "green", "blue", "yellow"};
        // Red, green and blue go into bucket "1" (Camera) with date_added 100, 101 and 102; yellow
        // goes into bucket "2" (Screenshots) with 103.
        for (int i = 0; i < colours.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), colours[i] + ".png");
            // A real 60×60 PNG is written for each row so the picker has an actual file behind
            // every path it loads.
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(colours[i]));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            row.put(MediaStore.Images.Media.BUCKET_ID, i < 3 ? "1" : "2");
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, i < 3 ? "Camera" : "Screenshots");
            row.put(MediaStore.MediaColumns.DATE_ADDED, 100 + i);
            caller.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        final List<String> chosen = new ArrayList<>();
        // Limit of 2. The callback records the paths in the order it gets them, or an "error"
        // entry, so one size check covers both outcomes.
        AccessInstance.getInstance(caller).startChooseImage(2, new AccessInstance.NativeImgCallBack() {
            @Override
            public void resultImgCall(List<String> paths, boolean isOriginal) {
                chosen.addAll(paths);
            }

            @Override
            public void error(String message) {
                chosen.add("error " + message);
            }
        });
        // The caller starts the agent, and the agent then starts the picker for a result; toPicker
        // keeps the request so the reply can be routed back later.
        Intent toAgent = shadowOf(caller).getNextStartedActivity();
        AccessActivity agent = Robolectric.buildActivity(AccessActivity.class, toAgent).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(agent).getNextStartedActivityForResult();
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, toPicker.intent).setup().get();

        RecyclerView grid = picker.findViewById(R.id.recycle_photos_view);
        // Three rows, one for each photo in bucket "1".
        assertEquals(3, grid.getAdapter().getItemCount());
        Screens.save(picker, "photo_picker");
        // Entry 0 of the album list is Screenshots, which holds only yellow; entry 1 switches back
        // to Camera.
        chooseAlbum(picker, 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.tv_photo_title)).getText().toString());
        chooseAlbum(picker, 1);
        // Tapping the picture rather than its check box opens the preview. Newest first, position
        // 1 is green, shown as "2/3": the 1-based position out of 3 photos.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_img_select_photo).performClick();
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.tv_percent_app)).getText().toString());
        // Positions 0 and 1 are blue and green; once two are checked, the third click is refused,
        // the box stays unchecked and a limit toast is shown.
        checkBoxAt(grid, 0).performClick();
        checkBoxAt(grid, 1).performClick();
        CheckBox third = checkBoxAt(grid, 2);
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());

        // The confirm button sets the picker's result and finishes it.
        picker.findViewById(R.id.btn_photo_right).performClick();
        assertTrue(picker.isFinishing());
        // The agent gets the picker's result only through this call; it passes the paths to the
        // callback and finishes.
        shadowOf(agent).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File dir = Environment.getExternalStorageDirectory();
        assertEquals(2, chosen.size());
        // Paths come back in the order they were checked: blue, then green.
        assertEquals(new File(dir, "blue.png").getPath(), chosen.get(0));
        assertEquals(new File(dir, "green.png").getPath(), chosen.get(1));
        assertTrue(agent.isFinishing());
    }

    @Test
    public void videoPickerAnswersTheChosenVideoWithItsLength() {
        // Same setup as the photo test: the fake media store plus AsyncTasks run inline.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            // No files are written for the videos; the rows carry only paths, buckets and
            // durations.
            row.put(MediaStore.MediaColumns.DATA, "/sdcard/DCIM/clip" + i + ".mp4");
            row.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(i));
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, i == 0 ? "Camera" : "Movies");
            // Durations are 65000 ms for clip0 and 130000 ms for clip1, which is 130 s, shown as
            // 02:10.
            row.put(MediaStore.Video.Media.DURATION, 65000 * (i + 1));
            caller.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        }
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class,
                new Intent().putExtra(Constant.SELECT_MAX, 1)).setup().get();
        RecyclerView grid = picker.findViewById(R.id.id_recyclerview_video);
        assertEquals(2, grid.getAdapter().getItemCount());
        TextView length = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_video_play_time);
        assertEquals("02:10", length.getText().toString());
        // clip1 at position 1 is checked first, so the click on position 0 hits the limit of one
        // and is undone.
        checkBoxAt(grid, 1).performClick();
        checkBoxAt(grid, 0).performClick();
        assertFalse(checkBoxAt(grid, 0).isChecked());
        picker.findViewById(R.id.btn_right_lh).performClick();
        // Unlike the photo flow, the result is read straight from the picker: a list of
        // FilesResult under SELECT_ALBUM_VIDEO.
        List<FilesResult> videos = shadowOf(picker).getResultIntent().getParcelableArrayListExtra(Constant.SELECT_ALBUM_VIDEO);
        assertEquals(1, videos.size());
        assertEquals("/sdcard/DCIM/clip1.mp4", videos.get(0).getPath());
    }

    @Test
    public void takenPhotoComesBackToTheCaller() throws Exception {
        // With the camera permission already granted, the step goes straight to the capture intent
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        AccessInstance.getInstance(caller).goPicture(new AccessInstance.AccessCallBack() {
            @Override
            public void success(String result) {
                answers.add(result);
            }

            @Override
            public void error(String message) {
                answers.add("error " + message);
            }
        });
        AccessActivity agent = Robolectric.buildActivity(AccessActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toStep = shadowOf(agent).getNextStartedActivityForResult();
        // The agent starts this step activity for a result, and the step starts the camera app for
        // a result in turn.
        ExcessiveActivity step = Robolectric.buildActivity(ExcessiveActivity.class, toStep.intent).setup().get();
        ShadowActivity.IntentForResult toCamera = shadowOf(step).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        // The output URI's path begins with "/external/"; the rest is taken as relative to
        // external storage, so /external/x.jpg becomes <external storage>/x.jpg.
        Uri output = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the picture where the app's FileProvider URI points
        File picture = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        // A few bytes are enough to put a file at the path the step expects.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // With EXTRA_OUTPUT set, the camera answers RESULT_OK without data; the step goes by the
        // path it chose itself.
        shadowOf(step).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        // The step's result is relayed to the agent, which calls success with the picture's path.
        shadowOf(agent).receiveResult(toStep.intent, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        assertEquals(1, answers.size());
        assertEquals(picture.getPath(), answers.get(0));
    }

    /**
     * Opens the album popup and clicks the entry at the given position; the main looper is then
     * idled so work posted by that click, such as reloading the grid, runs before the caller
     * checks it.
     */
    private static void chooseAlbum(Activity picker, int position) {
        picker.findViewById(R.id.tv_photo_album_list).performClick();
        RecyclerView albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycle_photo_directory);
        // The popup's list is never laid out by a window in the test, so it is measured and laid
        // out at 320×400 here; without that, findViewHolderForAdapterPosition finds no holder.
        albums.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 320, 400);
        albums.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Works only for positions the grid has laid out; for any other position
     * findViewHolderForAdapterPosition gives null.
     */
    private static CheckBox checkBoxAt(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select_photo);
    }
}
