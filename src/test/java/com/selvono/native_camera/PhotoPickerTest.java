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
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.selvono.access.AccessActivity;
import com.selvono.access.AccessInstance;
import com.selvono.access_native.R;
import com.selvono.native_camera.activity.PhotoSelectorActivity;
import com.solsavan.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        String[] colours = {"red", "green", "blue", "yellow"};
        for (int i = 0; i < colours.length; i++) {
            File file = new File(Environment.getExternalStorageDirectory(), colours[i] + ".png");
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
        Intent toAgent = shadowOf(caller).getNextStartedActivity();
        AccessActivity agent = Robolectric.buildActivity(AccessActivity.class, toAgent).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(agent).getNextStartedActivityForResult();
        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, toPicker.intent).setup().get();

        RecyclerView grid = picker.findViewById(R.id.recycle_photos_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        Screens.save(picker, "photo_picker");
        checkBoxAt(grid, 0).performClick();
        checkBoxAt(grid, 1).performClick();
        CheckBox third = checkBoxAt(grid, 2);
        third.performClick();
        assertFalse(third.isChecked());
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());

        picker.findViewById(R.id.btn_photo_right).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(agent).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File dir = Environment.getExternalStorageDirectory();
        assertEquals(2, chosen.size());
        assertEquals(new File(dir, "blue.png").getPath(), chosen.get(0));
        assertEquals(new File(dir, "green.png").getPath(), chosen.get(1));
        assertTrue(agent.isFinishing());
    }

    private static CheckBox checkBoxAt(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_select_photo);
    }
}
