/*
 * Lets the user pick photos, up to a maximum, from the device's media folders and returns them to
 * the caller. MediaStoreHelper delivers the folders to onResultCallback, which fills the list
 * shared with the folder popup and shows the folder named "Camera". Choosing another folder in the
 * popup replaces the grid's contents. Adapter callbacks add and remove entries in mSelectList,
 * whose size drives the max-size check and the enabled state of the edit and preview buttons. The
 * confirm button packs the selection into FilesResult items, while the preview actions open
 * PhotoPreviewActivity with a list of paths.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvono.access_native.R;
import com.selvono.access_native.entity.FilesResult;
import com.selvono.native_camera.adapter.PhotoSelectorAdapter;
import com.selvono.native_camera.controler.MediaStoreHelper;
import com.selvono.native_camera.listener.OnCheckedChangeListener;
import com.selvono.native_camera.listener.OnCompareMaxSize;
import com.selvono.native_camera.listener.OnItemClickListener;
import com.selvono.native_camera.model.DirectoryModel;
import com.selvono.native_camera.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity implements
        MediaStoreHelper.PhotosResultCallback, View.OnClickListener,
        SelectPhotoPopupWindow.OnDirSelectedListener, PopupWindow.OnDismissListener,
        OnCheckedChangeListener, OnItemClickListener, OnCompareMaxSize {
    /**
     * Gap in pixels applied on all four sides of each cell, so neighbouring cells end up 8 apart
     * and outer edges get 4.
     */
    private static final int RECYCLE_ITEM_SPACE = 4;
    /**
     * Name of the folder shown first; it is compared exactly, including case.
     */
    private final static String DEFAULY_SHOW = "Camera";
    private RecyclerView mRecyclerView;
    private PhotoSelectorAdapter mIMPhotoSelectorAdapter;
    private List<DirectoryModel> mDirectoryModels = new ArrayList<>();
    private SelectPhotoPopupWindow mPhotoPopupWindow;
    private RelativeLayout mBootomView;
    private TextView mTvAlbum;
    private TextView mTvTitle;
    /**
     * The same list object is handed to the adapter, so it is changed in place and never replaced.
     */
    private List<PhotoModel> mModelList;
    /**
     * Selected photos in the order they were checked; that order carries into the result and the
     * preview.
     */
    private List<PhotoModel> mSelectList = new ArrayList<>();
    private CheckBox mCheckBox;
    private TextView mEditbuttom;
    private TextView mPreviewPhotoTV;
    /**
     * Replaced in init by the SELECT_MAX extra, which also defaults to 9.
     */
    private int mMaxSelectSize = 9;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
        setContentView(R.layout.activity_photo_selector_native);
        init();
    }

    protected void init() {
        mMaxSelectSize = getIntent().getIntExtra("SELECT_MAX", 9);
        mBootomView = (RelativeLayout) findViewById(R.id.relat_bootom_view);
        mTvTitle = (TextView) findViewById(R.id.tv_photo_title);
        mTvAlbum = (TextView) findViewById(R.id.tv_photo_album_list);
        mCheckBox = (CheckBox) findViewById(R.id.original);
        mEditbuttom = (TextView) findViewById(R.id.tv_photo_edit);
        mEditbuttom.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
        findViewById(R.id.btn_photo_right).setOnClickListener(this);
        findViewById(R.id.tv_photo_back).setOnClickListener(this);
        mPreviewPhotoTV = (TextView) findViewById(R.id.tv_photo_preview);
        mPreviewPhotoTV.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_photos_view);
        initRecycleView();
        initWindow();
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // The folder results arrive through onResultCallback on this activity.
        MediaStoreHelper.getPhotoDirs(this, new Bundle(), this);
    }


    private void initRecycleView() {
        // Three columns.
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
        mModelList = new ArrayList<>();
        mIMPhotoSelectorAdapter = new PhotoSelectorAdapter(this, mModelList);
        mRecyclerView.setAdapter(mIMPhotoSelectorAdapter);
        mIMPhotoSelectorAdapter.setOnCheckedChangeListener(this);
        mIMPhotoSelectorAdapter.setOnItemPhotoClickListener(this);
        mIMPhotoSelectorAdapter.setOnCompareMaxSize(this);
    }

    private void initWindow() {
        // The popup is built around mDirectoryModels while it is still empty; onResultCallback
        // fills it later and then asks the popup to refresh.
        mPhotoPopupWindow = new SelectPhotoPopupWindow(this, mDirectoryModels);
        //设置点击事件
        mPhotoPopupWindow.setOnDirSelectedListener(this);
        //设置取消弹出框时光亮和动画
        mPhotoPopupWindow.setOnDismissListener(this);
    }

    /**
     * 选择文件夹后的回调
     */
    @Override
    public void onSelected(DirectoryModel dir) {
        // A null folder is ignored. A folder with no photos still sets both labels, while setDate
        // keeps the previous photos in the grid.
        if (dir != null) {
            setDate(dir);
            mTvAlbum.setText(dir.getName());
            mTvTitle.setText(dir.getName());
        }
    }

    /**
     * 刷新 设置图片数据
     *
     * @param directoryModel 点击的文件夹
     */
    private void setDate(DirectoryModel directoryModel) {
        // Clears and refills mModelList rather than swapping it, since the adapter holds that
        // list; null or empty folders leave it untouched.
        if (directoryModel == null)
            return;
        List<PhotoModel> modelList = directoryModel.getPhotos();
        if (modelList == null || modelList.isEmpty())
            return;
        mModelList.clear();
        mModelList.addAll(modelList);
        mIMPhotoSelectorAdapter.notifyDataSetChanged();

    }

    public void photoPopupWindowNotity() {
        if (mPhotoPopupWindow != null) {
            mPhotoPopupWindow.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming applied when the popup was opened.
        lightOn();
    }

    private void lightOn() {
        mRecyclerView.setAlpha(1.0f);
    }

    private void lightOff() {
        // Half opacity dims the grid while the folder popup is showing.
        mRecyclerView.setAlpha(0.5f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_photo_back) {
            finish();
        } else if (id == R.id.tv_photo_album_list) {
            //显示ListView。点击事件
            if (!mPhotoPopupWindow.isShowing()) {
                // Dims and opens the popup only when it is not already visible.
                lightOff();
                mPhotoPopupWindow.setAnimationStyle(R.style.photo_popup_woindow_anim);
                mPhotoPopupWindow.showViewUp(mBootomView);
            }
        } else if (id == R.id.btn_photo_right) {
            if (mSelectList.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.did_not_selected_any_file), Toast.LENGTH_SHORT).show();
                return;
            }
            ArrayList<FilesResult> resultList = new ArrayList<>();
            FilesResult files = null;
            // Null entries are skipped. Each result carries the original path, an empty second
            // field and the duration as text; for example a duration of 0 becomes "0".
            for (int i = 0; i < mSelectList.size(); i++) {
                PhotoModel model = mSelectList.get(i);
                if (model == null)
                    continue;
                String originalPath = model.getOriginalPath();
                long duration = model.getDuration();
                files = new FilesResult(originalPath, "", String.valueOf(duration));
                resultList.add(files);
            }
            Intent result = new Intent();
            result.putParcelableArrayListExtra("SELECT_ALBUM_PHOTO", resultList);
            setResult(RESULT_OK, result);
            finish();
        } else if (id == R.id.tv_photo_preview) {
            // Previews only the selected photos, starting at the first of them.
            previewPhoto(0, mSelectList);
        } else if (id == R.id.tv_photo_edit) {
            Toast.makeText(this, "暂不支持编辑功能", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 图片预览
     *
     * @param position 当前在列表位置
     * @param selectfs 展示的图片数组
     */
    private void previewPhoto(int position, List<PhotoModel> selectfs) {
        // An empty list opens nothing; position is passed through unchecked.
        if (selectfs.isEmpty())
            return;
        ArrayList<String> filePath = new ArrayList<>();
        for (PhotoModel model : selectfs) {
            filePath.add(model.getOriginalPath());
        }
        Intent intent = new Intent(PhotoSelectorActivity.this, PhotoPreviewActivity.class);
        intent.putExtra("PHOTO_PREVIEW_POSITION", position);
        intent.putStringArrayListExtra("PHOTO_PREVIEW_PATH", filePath);
        startActivity(intent);
    }

    /**
     * 磁盘照片获取的结果
     */
    @Override
    public void onResultCallback(List<DirectoryModel> dirPhotoList) {
        if (dirPhotoList == null || dirPhotoList.isEmpty())
            return;
        // Appends rather than replaces, so a second callback would add its folders after the first
        // set.
        mDirectoryModels.addAll(dirPhotoList);
        photoPopupWindowNotity();
        //设置默认展示文件夹
        for (int i = 0; i < dirPhotoList.size(); i++) {
            DirectoryModel d = dirPhotoList.get(i);
            // Every folder with that exact name is marked and loaded, so if several match, the
            // last one fills the grid. With no match the grid stays empty until a folder is
            // chosen.
            if (DEFAULY_SHOW.equals(d.getName())) {
                d.setChcek(true);
                setDate(d);
            }
        }
    }

    /**
     * RecycleView CheckBox 选择回调
     */
    @Override
    public void onCheckedChanged(PhotoModel model, boolean isChecked) {
        if (model == null)
            return;
        if (isChecked) {
            // There is no duplicate check: a second check event for the same model adds it again,
            // and unchecking removes only one occurrence.
            mSelectList.add(model);
        } else {
            if (mSelectList.contains(model)) {
                mSelectList.remove(model);
            }
        }
        // Edit is enabled only with exactly one selection and preview with at least one; for
        // example two selected photos enable preview but not edit.
        mEditbuttom.setEnabled(mSelectList.size() == 1);
        mPreviewPhotoTV.setEnabled(!mSelectList.isEmpty()); //不为空才可以点击
    }

    /**
     * RecycleView item点击，照片详情回调
     */
    @Override
    public void onItemPhotoClick(int position, PhotoModel model) {
        // Opens the whole current folder at the tapped position, not just the selection.
        previewPhoto(position, mModelList);
    }

    @Override
    public boolean onCompareMaxSize() {
        // Returns true once the selection has reached the limit, and shows a toast that places the
        // limit between two string resources. With the default of 9, nine selected photos already
        // make it true; a limit of 0 makes it always true.
        if (mSelectList.size() >= mMaxSelectSize) {
            Toast.makeText(PhotoSelectorActivity.this, String.format("%s%d%s", getResources().getString(R.string.max_select_file), mMaxSelectSize,
                    getResources().getString(R.string.max_select_file_size)), Toast.LENGTH_SHORT).show();
        }
        return mSelectList.size() >= mMaxSelectSize;
    }

}
