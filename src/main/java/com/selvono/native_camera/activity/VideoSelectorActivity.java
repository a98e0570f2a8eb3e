/*
 * Lists videos from every video directory in one three-column grid and returns the checked ones to
 * the caller. The adapter reports each check change to onCheckedChanged. Before accepting a new
 * check, it asks onCompareMaxSize, so mSelectList does not grow past mMaxSelectSize. The send
 * button turns each selected item into a FilesResult holding its path and duration. It returns
 * that list under "SELECT_ALBUM_VIDEO" with RESULT_OK.
 */
package com.selvono.native_camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.selvono.access_native.R;
import com.selvono.access_native.entity.FilesResult;
import com.selvono.native_camera.adapter.VideoSelectorAdapter;
import com.selvono.native_camera.controler.MediaStoreHelper;
import com.selvono.native_camera.listener.OnCheckedChangeListener;
import com.selvono.native_camera.listener.OnCompareMaxSize;
import com.selvono.native_camera.listener.OnItemClickListener;
import com.selvono.native_camera.model.DirectoryModel;
import com.selvono.native_camera.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频界面
 */
public class VideoSelectorActivity extends Activity implements View.OnClickListener, OnCheckedChangeListener,
        OnItemClickListener, OnCompareMaxSize {
    /**
     * Pixel gap added on all four sides of each cell, so two neighbouring cells end up 8 pixels
     * apart.
     */
    private static final int RECYCLE_ITEM_SPACE = 4;
    /**
     * Holds only until onCreate reads the extra.
     */
    private int mMaxSelectSize = Integer.MAX_VALUE;
    /**
     * 选择图片List集合
     */
    private List<PhotoModel> mModelList = new ArrayList<>();
    /**
     * Checked items in the order they were checked; the send button reads from this list.
     */
    private List<PhotoModel> mSelectList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private VideoSelectorAdapter mIMPhotoSelectorAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_selector_native);
        // Defaults to 1 when the "SELECT_MAX" extra is missing and is capped at 9, so 20 becomes
        // 9. A value of 0 or below is kept, and then onCompareMaxSize refuses every check.
        mMaxSelectSize = getIntent().getIntExtra("SELECT_MAX", 1);
        if (mMaxSelectSize > 9) {
            mMaxSelectSize = 9;
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.bv_back_lh).setOnClickListener(this);
        findViewById(R.id.btn_right_lh).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_video);
        // Three columns match the adapter's cell width of a third of the display width.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = RECYCLE_ITEM_SPACE;
                outRect.right = RECYCLE_ITEM_SPACE;
                outRect.bottom = RECYCLE_ITEM_SPACE;
                outRect.top = RECYCLE_ITEM_SPACE;
            }
        });
        // The adapter keeps this same list instance, so the callback's clear and addAll show up in
        // the grid after notifyDataSetChanged.
        mModelList = new ArrayList<>();
        mIMPhotoSelectorAdapter = new VideoSelectorAdapter(this, mModelList);
        mRecyclerView.setAdapter(mIMPhotoSelectorAdapter);
        mIMPhotoSelectorAdapter.setOnCheckedChangeListener(this);
        mIMPhotoSelectorAdapter.setOnItemPhotoClickListener(this);
        mIMPhotoSelectorAdapter.setOnCompareMaxSize(this);

        //加载数据
        MediaStoreHelper.getVideoDirs(this, new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<DirectoryModel> dirs) {
                // A null or empty result leaves the grid as it was.
                if (null == dirs || dirs.isEmpty()) {
                    return;
                }

                // Flattens the videos of all directories into one list in directory order,
                // skipping directories with no items.
                mModelList.clear();
                for (int i = 0; i < dirs.size(); i++) {
                    DirectoryModel directoryModel = dirs.get(i);
                    if (null == dirs) {
                        continue;
                    }
                    List<PhotoModel> photoModels = directoryModel.getPhotos();
                    if (photoModels == null || photoModels.isEmpty()) {
                        continue;
                    }

                    mModelList.addAll(photoModels);
                    mIMPhotoSelectorAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bv_back_lh) {
            finish();
        } else if (id == R.id.btn_right_lh) {
            //发送
            if (mSelectList.isEmpty()) {
                Toast.makeText(this, this.getResources().getString(R.string.did_not_selected_any_file),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<FilesResult> videoPathList = new ArrayList<>();
            for (int i = 0; i < mSelectList.size(); i++) {
                PhotoModel photoModel = mSelectList.get(i);
                if (null == photoModel) {
                    continue;
                }
                // Each result holds the path, an empty string and the duration as a decimal
                // string, so 65000 becomes "65000".
                String videoPath = photoModel.getOriginalPath();
                long durartion = photoModel.getDuration();
                videoPathList.add(new FilesResult(videoPath, "", String.valueOf(durartion)));
            }
            Intent intent = new Intent();
            // The caller reads the list under this same key.
            intent.putParcelableArrayListExtra("SELECT_ALBUM_VIDEO", videoPathList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(PhotoModel photoModel, boolean isChecked) {
        if (photoModel == null) {
            return;
        }
        // Adds on check; on uncheck, removes only if present, so an uncheck without a matching add
        // leaves the list unchanged.
        if (isChecked) {
            mSelectList.add(photoModel);
        } else if (this.mSelectList.contains(photoModel)) {
            mSelectList.remove(photoModel);
        }
    }

    /**
     * Tapping a thumbnail does nothing here; selection changes only through the check box.
     */
    @Override
    public void onItemPhotoClick(int position, PhotoModel model) {

    }

    @Override
    public boolean onCompareMaxSize() {
        // True when the list already holds the maximum; with a maximum of 3 and 3 selected,
        // checking a fourth shows the toast and the adapter rejects the check. The message is the
        // prefix string, then the number, then the suffix string.
        if (mSelectList.size() >= mMaxSelectSize) {
            Toast.makeText(VideoSelectorActivity.this,
                    String.format("%s%d%s", this.getResources().getString(R.string.max_select_file),
                            mMaxSelectSize,
                            this.getResources().getString(R.string.max_select_file_size)),
                    Toast.LENGTH_SHORT).show();
        }
        return mSelectList.size() >= mMaxSelectSize;
    }
}
