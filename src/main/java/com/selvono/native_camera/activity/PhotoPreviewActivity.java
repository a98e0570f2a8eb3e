/*
 * Builds the preview pager's photo list from the PHOTO_PREVIEW_PATH string list, starting at
 * PHOTO_PREVIEW_POSITION, which defaults to the first page.
 */
package com.selvono.native_camera.activity;

import android.os.Bundle;

import com.selvono.native_camera.model.PhotoModel;

import java.util.ArrayList;

public class PhotoPreviewActivity extends BasePhotoPreviewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    protected void init() {
        photos = new ArrayList<PhotoModel>();
        ArrayList<String> paths = getIntent().getStringArrayListExtra("PHOTO_PREVIEW_PATH");
        current = getIntent().getIntExtra("PHOTO_PREVIEW_POSITION", 0);
        // Without paths the list stays empty and neither the counter nor the pager is set up.
        if (paths == null)
            return;
        PhotoModel photo = null;
        for (int i = 0; i < paths.size(); i++) {
            String filepath = paths.get(i);
            photo = new PhotoModel();
            photo.setOriginalPath(filepath);
            photos.add(photo);
        }
        // Runs after super.onCreate has found the views these two calls use.
        updatePercent();
        bindData();
    }
}
