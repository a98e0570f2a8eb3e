/*
 * Shows a photo picker over the media store's photo directories. startMe keeps the callback in a
 * static field, and init hands it to IMPhotoSelectorHolder, which owns the views and the callback
 * from then on. The static field is cleared right away, so a later start cannot reuse an old
 * callback. The directories load asynchronously into mDirectoryModels, which the holder reads
 * through getDirectoryModelList. After each load the holder's popup is refreshed, and the first
 * directory, if there is one, is selected.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.cor.router.RouterCallback;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.activity.holder.IMPhotoSelectorHolder;
import com.selvono.native_camera.controler.MediaStoreHelper;
import com.selvono.native_camera.model.DirectoryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the albums of the media store, the first one shown; what is picked goes to the
 * callback (code 0, a JSON list of paths; -1 when cancelled).
 */
public class IMPhotoSelectorActivity extends IMBaseActivity {

    private static RouterCallback sCallback;

    public static void startMe(Context context, RouterCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(context, IMPhotoSelectorActivity.class);
        // Starting from a context that is not an Activity, such as the application or a service,
        // needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final List<DirectoryModel> mDirectoryModels = new ArrayList<>();
    private IMPhotoSelectorHolder mHolder;

    public List<DirectoryModel> getDirectoryModelList() {
        return mDirectoryModels;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_photo_selector);
    }

    @Override
    protected void init() {
        mHolder = new IMPhotoSelectorHolder(this, (ViewGroup) findViewById(R.id.im_photo_selector_root), sCallback);
        sCallback = null;
        mHolder.initViewHolder();
        MediaStoreHelper.getPhotoDirs(this, null, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<DirectoryModel> dirs) {
                mDirectoryModels.clear();
                mDirectoryModels.addAll(dirs);
                mHolder.photoPopupWindowNotity();
                if (!dirs.isEmpty()) {
                    mHolder.onSelected(dirs.get(0));
                }
            }
        });
    }
}
