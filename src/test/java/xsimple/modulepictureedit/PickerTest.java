/*
 * Opens the video picker and the photo album through PictureManager, with a listener that records
 * each callback in answers, and drives each picker until it hands its choice back. The video test
 * covers the empty-selection toast, the limit check and the JSON carrying path and duration. The
 * album test checks that the limit is passed on to the camera module's selector and that its
 * result is forwarded, or "none" on cancel.
 */
package xsimple.modulepictureedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.selvono.access_native.entity.FilesResult;
import com.selvono.native_camera.model.PhotoModel;
import com.solsavan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import xsimple.modulepictureedit.activity.PhotoSelectorActivity;
import xsimple.modulepictureedit.activity.VideoSelectorActivity;
import xsimple.modulepictureedit.manager.OnSelectedPhotoListener;
import xsimple.modulepictureedit.manager.PictureManager;

/** The video picker and the album that PictureManager opens hand their choice to its listener. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Holds callbacks in arrival order: a Bitmap, a list of paths, or "none" when nothing was
     * chosen. JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<Object> answers = new ArrayList<>();
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private final OnSelectedPhotoListener listener = new OnSelectedPhotoListener() {
        @Override
        public void onSelectedPhoto(Bitmap bitmap) {
            answers.add(bitmap);
        }

        @Override
        public void onSelectePhoto(List<String> path) {
            answers.add(path);
        }

        @Override
        public void onNullSelect() {
            answers.add("none");
        }
    };

    @Test
    public void theChosenVideosGoBackAsPathAndDurationUpToTheLimit() throws Exception {
        // Opens the video album with a limit of one video.
        new PictureManager(caller).openVideoAlbum(listener, 1);
        VideoSelectorActivity picker = Robolectric.buildActivity(VideoSelectorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.btn_right_lh).performClick();
        // With nothing checked, the confirm button only shows this toast and answers nothing.
        assertEquals(picker.getString(R.string.business_did_not_selected_any_file), ShadowToast.getTextOfLatestToast());
        PhotoModel video = new PhotoModel("/sdcard/DCIM/a.mp4", 4000);
        // onCompareMaxSize is false below the limit and true once one video is checked against a
        // limit of 1.
        assertTrue(!picker.onCompareMaxSize());
        picker.onCheckedChanged(video, true);
        assertTrue(picker.onCompareMaxSize());
        picker.findViewById(R.id.btn_right_lh).performClick();
        // Each chosen video comes back as a JSON string in the path list. getString reads the
        // duration as text, so the 4000 given above reads as "4000".
        JSONObject chosen = new JSONObject(((List<?>) answers.get(0)).get(0).toString());
        assertEquals("/sdcard/DCIM/a.mp4", chosen.getString("path"));
        assertEquals("4000", chosen.getString("duration"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theAlbumHandsOnTheCameraAlbumsChoiceOrNone() {
        new PictureManager(caller).openPhotoAlbum(listener, 3);
        PhotoSelectorActivity album = Robolectric.buildActivity(PhotoSelectorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult opened = shadowOf(album).getNextStartedActivityForResult();
        // The album forwards to the camera module's selector, a different class from this module's
        // PhotoSelectorActivity of the same simple name.
        assertEquals(com.selvono.native_camera.activity.PhotoSelectorActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(3, opened.intent.getIntExtra(PictureManager.SELECT_MAX, 0));
        ArrayList<FilesResult> files = new ArrayList<>(Arrays.asList(new FilesResult("/sdcard/DCIM/b.jpg", "", "0")));
        // The selector's result carries FilesResult entries under SELECT_ALBUM_PHOTO; the listener
        // receives only their paths.
        shadowOf(album).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("SELECT_ALBUM_PHOTO", files));
        assertEquals(Arrays.asList("/sdcard/DCIM/b.jpg"), answers.get(0));

        new PictureManager(caller).openPhotoAlbum(listener, 3);
        album = Robolectric.buildActivity(PhotoSelectorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // A cancelled result with no data reaches onNullSelect.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("none", answers.get(1));
    }
}
