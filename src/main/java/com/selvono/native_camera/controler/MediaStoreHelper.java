/*
 * Both public calls start one AsyncTask that queries the media store's external images or videos,
 * newest added first. The task folds the rows into one DirectoryModel per bucket. It then delivers
 * the list on the main thread unless the activity is finishing. The bucket id groups the rows and
 * the bucket's display name names the folder; video rows also carry their duration.
 */
package com.selvono.native_camera.controler;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import com.selvono.native_camera.model.DirectoryModel;
import com.selvono.native_camera.model.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the images or videos of the media store off the main thread and hands them back on it,
 * grouped by folder (bucket), newest first.
 */
public class MediaStoreHelper {

    public interface PhotosResultCallback {
        void onResultCallback(List<DirectoryModel> dirs);
    }

    public static void getPhotoDirs(Activity activity, Bundle args, PhotosResultCallback resultCallback) {
        load(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, resultCallback);
    }

    public static void getVideoDirs(Activity activity, Bundle args, PhotosResultCallback resultCallback) {
        load(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, resultCallback);
    }

    private static void load(final Activity activity, final Uri uri, final boolean video,
                             final PhotosResultCallback resultCallback) {
        new AsyncTask<Void, Void, List<DirectoryModel>>() {
            @Override
            protected List<DirectoryModel> doInBackground(Void... params) {
                // The code below relies on this column order: 0 path, 1 bucket id, 2 bucket name,
                // 3 duration (videos only).
                String[] projection = video
                        ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media.BUCKET_ID,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION}
                        : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
                // Insertion order keeps folders in the order of their newest item. Rows A in
                // bucket 1, B in bucket 2 and C in bucket 1 give [1: A, C], [2: B].
                Map<String, DirectoryModel> dirs = new LinkedHashMap<>();
                Cursor cursor = activity.getContentResolver().query(uri, projection, null, null,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC");
                // A null cursor yields an empty list, which is still delivered.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String bucketId = cursor.getString(1);
                        DirectoryModel dir = dirs.get(bucketId);
                        if (dir == null) {
                            dir = new DirectoryModel(cursor.getString(2));
                            dirs.put(bucketId, dir);
                        }
                        dir.getPhotos().add(new PhotoModel(cursor.getString(0), video ? cursor.getLong(3) : 0));
                    }
                    cursor.close();
                }
                return new ArrayList<>(dirs.values());
            }

            @Override
            protected void onPostExecute(List<DirectoryModel> dirs) {
                // For a finishing activity the callback is skipped, so the caller never hears
                // back.
                if (!activity.isFinishing()) {
                    resultCallback.onResultCallback(dirs);
                }
            }
        }.execute();
    }
}
