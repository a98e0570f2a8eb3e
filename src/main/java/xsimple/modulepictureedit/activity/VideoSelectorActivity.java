/*
 * Lets the user pick up to nine videos from the device media store in a three-column grid and
 * returns them as JSON strings to a listener carried in the launching Intent. The adapter reports
 * check changes into mSelectList and calls onCompareMaxSize before letting another item be
 * checked. The confirm button turns mSelectList into path and duration JSON, while the back button
 * or back key reports an empty selection through onNullSelect.
 */
package xsimple.modulepictureedit.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.solsavan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xsimple.modulepictureedit.adapter.VideoModelSelectorAdapter;
import com.selvono.native_camera.controler.MediaStoreHelper;
import xsimple.modulepictureedit.manager.OnSelectedPhotoListener;
import com.selvono.native_camera.model.DirectoryModel;
import com.selvono.native_camera.model.PhotoModel;

public class VideoSelectorActivity extends Activity implements View.OnClickListener,
        VideoModelSelectorAdapter.OnCheckedChangeListener,VideoModelSelectorAdapter.OnItemPhotoClickListener,
        VideoModelSelectorAdapter.OnCompareMaxSize{


    /**
     * Applied to every side of each cell, so adjacent cells sit 8 px apart.
     */
    private static final int RECYCLE_ITEM_SPACE = 4;

    private RecyclerView mRecyclerView;

    private VideoModelSelectorAdapter mIMPhotoSelectorAdapter;

    private OnSelectedPhotoListener mSelectedPhotoListener;

    /**
     * Overwritten in onCreate, where the Intent value defaults to 1.
     */
    private int mMaxSelectSize = Integer.MAX_VALUE;

    private List<PhotoModel> mModelList = new ArrayList<>();

    private List<PhotoModel> mSelectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoselector);
        mSelectedPhotoListener = getIntent().getParcelableExtra("onSelectedPhotoListener");
        mMaxSelectSize = getIntent().getIntExtra("SELECT_MAX",1);
        // The limit is capped, e.g. SELECT_MAX 20 becomes 9.
        if(mMaxSelectSize > 9){
            mMaxSelectSize = 9;
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.bv_back_lh).setOnClickListener(this);
        findViewById(R.id.btn_right_lh).setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_video);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = VideoSelectorActivity.RECYCLE_ITEM_SPACE;
                outRect.right = VideoSelectorActivity.RECYCLE_ITEM_SPACE;
                outRect.bottom = VideoSelectorActivity.RECYCLE_ITEM_SPACE;
                outRect.top = VideoSelectorActivity.RECYCLE_ITEM_SPACE;
            }
        });
        // The adapter keeps this list instance and the load callback changes it in place, so the
        // field must not be replaced later.
        mModelList = new ArrayList<>();
        mIMPhotoSelectorAdapter = new VideoModelSelectorAdapter(this, mModelList);
        mRecyclerView.setAdapter(mIMPhotoSelectorAdapter);
        mIMPhotoSelectorAdapter.setOnCheckedChangeListener(this);
        mIMPhotoSelectorAdapter.setOnItemPhotoClickListener(this);
        mIMPhotoSelectorAdapter.setOnCompareMaxSize(this);
        // 加载视频
        MediaStoreHelper.getVideoDirs(this, new Bundle(), new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<DirectoryModel> dirs) {
                // An empty or null result leaves the grid as it was.
                if(dirs == null || dirs.isEmpty()){
                    return;
                }
                // Cleared first so a repeated callback does not append the same videos twice.
                mModelList.clear();
                for (int i = 0; i < dirs.size(); i++) {
                    DirectoryModel model = dirs.get(i);
                    if(dirs != null){
                        List<PhotoModel> photos = model.getPhotos();
                        // Directories without videos are skipped.
                        if(photos == null || photos.isEmpty()){
                            continue;
                        }
                        mModelList.addAll(photos);
                        // The grid refreshes after each directory is appended.
                        mIMPhotoSelectorAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.bv_back_lh) {
            if (mSelectedPhotoListener != null) {
                mSelectedPhotoListener.onNullSelect();
            }
            finish();

        } else if (i == R.id.btn_right_lh) {
            // Confirming with nothing selected only shows a toast and keeps the screen open.
            if (mSelectList.isEmpty()) {
                Toast.makeText(this, getString(R.string.business_did_not_selected_any_file), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (mSelectedPhotoListener != null) {
                List<String> photos = new ArrayList<>();
                for (int m = 0; m < mSelectList.size(); m++) {
                    PhotoModel photoModel = mSelectList.get(m);
                    if(photoModel != null){
                        String path = photoModel.getOriginalPath();
                        long duration = photoModel.getDuration();

                        // Each entry looks like {"path":"...","duration":"..."}, with the duration
                        // stored as a string.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("path",path);
                            json.put("duration",""+duration);
                            photos.add(json.toString());
                        } catch (JSONException e) {
                            // An entry that fails to build is left out, and the rest are still
                            // returned.
                            e.printStackTrace();
                        }
                    }
                }
                // Paths are delivered in the order they were checked.
                mSelectedPhotoListener.onSelectePhoto(photos);
            }
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mSelectedPhotoListener != null) {
                    mSelectedPhotoListener.onNullSelect();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(PhotoModel model, boolean isChecked) {
        if (null == model) {
            return;
        }
        if (isChecked) {
            mSelectList.add(model);
        } else {
            // Removes only an entry that is present, so unchecking an item that was never recorded
            // changes nothing.
            if (mSelectList.contains(model)) {
                mSelectList.remove(model);
            }
        }
    }

    @Override
    public boolean onCompareMaxSize() {
        // A return of true means the limit is reached, e.g. with a limit of 3 and 3 selected the
        // toast shows and true is returned.
        if (mSelectList.size() >= mMaxSelectSize) {
            Toast.makeText(VideoSelectorActivity.this,
                  getString(R.string.business_select_choose)+mMaxSelectSize+getString(R.string.business_a_file),
                    Toast.LENGTH_SHORT).show();
        }
        return mSelectList.size() >= mMaxSelectSize;
    }

    @Override
    public void onItemPhotoClick(int position, PhotoModel photo) {

    }
}
