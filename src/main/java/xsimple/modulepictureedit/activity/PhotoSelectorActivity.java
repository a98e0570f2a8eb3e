/*
 * A pass-through activity that starts the camera module's album once, sends the result to the
 * listener carried in its own intent, and finishes. The listener travels as a Parcelable extra, so
 * it is read back from the intent only when the result arrives.
 */
package xsimple.modulepictureedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvono.access_native.entity.FilesResult;

import java.util.ArrayList;
import java.util.List;

import xsimple.modulepictureedit.manager.OnSelectedPhotoListener;
import xsimple.modulepictureedit.manager.PictureManager;

/**
 * This package's album: it opens the camera pickers' album (com.selvono.native_camera) with the same
 * limit, and hands the chosen paths to the listener that PictureManager passes (onNullSelect when none).
 */
public class PhotoSelectorActivity extends Activity {
    private static final int REQUEST_ALBUM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the album request is already running, and its
        // result still arrives here.
        if (savedInstanceState == null) {
            Intent album = new Intent(this, com.selvono.native_camera.activity.PhotoSelectorActivity.class);
            // The limit is 9 when the caller sets none.
            album.putExtra(PictureManager.SELECT_MAX, getIntent().getIntExtra(PictureManager.SELECT_MAX, 9));
            startActivityForResult(album, REQUEST_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnSelectedPhotoListener listener = getIntent().getParcelableExtra(PictureManager.EXTRA_PICTURE_SELECT);
        // A cancel, or a result with no data, counts as an empty choice and reaches onNullSelect.
        ArrayList<FilesResult> files = resultCode == RESULT_OK && data != null
                ? data.<FilesResult>getParcelableArrayListExtra("SELECT_ALBUM_PHOTO") : null;
        if (listener != null) {
            if (files == null || files.isEmpty()) {
                listener.onNullSelect();
            } else {
                List<String> paths = new ArrayList<>();
                for (FilesResult file : files) {
                    paths.add(file.getPath());
                }
                listener.onSelectePhoto(paths);
            }
        }
        // Finishes for every result, also when no listener was passed.
        finish();
    }
}
