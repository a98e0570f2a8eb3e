/*
 * Drives a photo picker screen: a three-column grid of one album's photos, an album chooser popup,
 * preview and edit buttons, an original-size checkbox, and a title bar with cancel and confirm.
 * Checks arrive from the adapter into mSelectList, which enables edit for exactly one photo and
 * preview for one or more. Confirming, either from the title bar or after editing, runs an
 * AsyncTask that compresses image paths unless original is checked, returns the paths as JSON
 * through the router callback, and finishes the activity; cancel reports code -1 instead. The
 * holder uses the passed parent as its root and needs initViewHolder to wire up its views.
 */
package com.lanlatec.im.activity.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cor.router.RouterCallback;
import com.google.gson.Gson;
import com.solsavan.media.MediaResource;
import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMImageViewPagerActivity;
import com.lanlatec.im.activity.IMPhotoSelectorActivity;
import com.lanlatec.im.adpter.IMPhotoSelectorAdapter;
import com.lanlatec.im.utils.FilePathUtils;
import com.lanlatec.im.utils.ImageUtil;
import com.lanlatec.im.utils.Luban;

import com.selvono.native_camera.activity.SelectPhotoPopupWindow;
import com.selvono.native_camera.model.DirectoryModel;
import com.selvono.native_camera.model.PhotoModel;

import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import photosdk.utils.FileUtils;

import xsimple.modulepictureedit.manager.OnDrawLineListener;
import xsimple.modulepictureedit.manager.PictureManager;

public class IMPhotoSelectorHolder extends BaseViewHolder<PhotoModel> implements View.OnClickListener, SelectPhotoPopupWindow.OnDirSelectedListener, PopupWindow.OnDismissListener, IMPhotoSelectorAdapter.OnCheckedChangeListener, IMPhotoSelectorAdapter.OnItemPhotoClickListener {

    /**
     * Spacing in pixels applied on every side of each grid cell, so two adjacent cells sit 8
     * pixels apart.
     */
    private static final int RECYCLE_ITEM_SPACE = 4;
    /**
     * Set by the checkbox; when true, confirm returns the selected paths without compressing them.
     */
    private boolean isOriginal;
    private RecyclerView mRecyclerView;
    private List<PhotoModel> mModelList;
    private IMPhotoSelectorAdapter mIMPhotoSelectorAdapter;
    private IMPhotoSelectorActivity mImPhotoSelectorActivity;

    private TextView mTvAlbum;
    private TitleBar titleBar;

    private SelectPhotoPopupWindow mPhotoPopupWindow;
    private RelativeLayout mBootomView;
    private CheckBox mCheckBox;
    private TextView mPreviewPhotoTV;
    private TextView mEditbuttom;
    /**
     * Photos currently checked, kept in check order; preview and confirm both use this order.
     */
    private List<PhotoModel> mSelectList = new ArrayList<>();

    /**
     * Receives the result at most once; it is set to null after cancel or confirm so that a later
     * call reports nothing.
     */
    RouterCallback callback;

    public IMPhotoSelectorHolder(Context context, ViewGroup parent, RouterCallback callback) {
        super(context, parent);
        this.callback = callback;
    }

    /**
     * 初始化view
     *
     * @param parent
     * @return
     */
    @Override
    public View initView(ViewGroup parent) {
        // Runs from the superclass constructor, before callback and mSelectList are assigned.
        // getActivity returns null for a context that is not a FragmentActivity, and a
        // FragmentActivity of any other type makes this cast throw.
        mImPhotoSelectorActivity = (IMPhotoSelectorActivity) getActivity();
        // The parent itself becomes the root view, so every view looked up in initEvent must
        // already be inside it.
        return parent;
    }

    /**
     * 初始化事件
     *
     * @param rootView
     */
    @Override
    public void initEvent(View rootView) {
        initTitleBar(rootView);
        mBootomView = rootView.findViewById(R.id.relat_bootom_view);
        mTvAlbum = rootView.findViewById(R.id.tv_photo_album_list);
        mCheckBox = rootView.findViewById(R.id.original);
        mEditbuttom = rootView.findViewById(R.id.tv_photo_edit);
        mEditbuttom.setOnClickListener(this);
        mTvAlbum.setOnClickListener(this);
        mPreviewPhotoTV = rootView.findViewById(R.id.tv_photo_preview);
        mPreviewPhotoTV.setOnClickListener(this);
        mRecyclerView = rootView.findViewById(R.id.recycle_photos_view);
        // initWindow builds the album popup from the activity's directory list as it stands at
        // this point.
        initRecycleView();
        initWindow();
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isOriginal = isChecked;
            }
        });
    }

    /**
     * 初始化titleBar
     *
     * @param rootView
     */
    private void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.title_bar_im_photo_selector);
        titleBar.setOnLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Cancel reports code -1 with the localized cancel text before the activity
                    // closes.
                    callback.callback(new RouterCallback.Result(-1, mContext.getString(R.string.cancel), ""));
                }
                callback = null;
                ((Activity) mContext).finish();
            }
        });
        titleBar.setOnRightTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the original paths of the checked photos; an empty selection still
                // confirms, with an empty list.
                ArrayList<String> list = new ArrayList<>();
                for (PhotoModel photoModel : mSelectList) {
                    list.add(photoModel.getOriginalPath());
                }

                confirm(list);
            }
        });
    }

    /**
     * 初始化图片展示列表
     */
    private void initRecycleView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = RECYCLE_ITEM_SPACE;
                outRect.right = RECYCLE_ITEM_SPACE;
                outRect.bottom = RECYCLE_ITEM_SPACE;
                outRect.top = RECYCLE_ITEM_SPACE;
            }
        });
        // setDate refills this same list object in place and then notifies the adapter.
        mModelList = new ArrayList<>();
        mIMPhotoSelectorAdapter = new IMPhotoSelectorAdapter(mContext, mModelList);
        mRecyclerView.setAdapter(mIMPhotoSelectorAdapter);
        mIMPhotoSelectorAdapter.setOnCheckedChangeListener(this);
        mIMPhotoSelectorAdapter.setOnItemPhotoClickListener(this);
    }

    /**
     * 初始化本地图库所有目录
     */
    private void initWindow() {
        mPhotoPopupWindow = new SelectPhotoPopupWindow(mContext, mImPhotoSelectorActivity.getDirectoryModelList());
        mPhotoPopupWindow.setOnDirSelectedListener(this);
        mPhotoPopupWindow.setOnDismissListener(this);
    }

    /**
     * 设置图片列表数据
     *
     * @param directoryModel
     */
    public void setDate(DirectoryModel directoryModel) {
        // A null album, or one with no photos, leaves the current grid unchanged.
        if (directoryModel == null) {
            return;
        }
        List<PhotoModel> photoModels = directoryModel.getPhotos();
        if (photoModels == null || photoModels.isEmpty()) {
            return;
        }
        mModelList.clear();
        mModelList.addAll(photoModels);
        mIMPhotoSelectorAdapter.onDirectoryChanged();
        mIMPhotoSelectorAdapter.notifyDataSetChanged();
    }

    /**
     * 通知目录更新
     */
    public void photoPopupWindowNotity() {
        if (mPhotoPopupWindow != null) {
            mPhotoPopupWindow.notifyDataSetChanged();
        }
    }

    /**
     * 设置背景透明度
     */
    private void lightOn() {
        mRecyclerView.setAlpha(1.0f);
    }

    /**
     * 设置前景透明度
     */
    private void lightOff() {
        mRecyclerView.setAlpha((float) 0.5);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_photo_album_list) {
            // Opening the popup dims the grid to half opacity; onDismiss restores full opacity.
            if (!mPhotoPopupWindow.isShowing()) {
                lightOff();
                mPhotoPopupWindow.setAnimationStyle(R.style.photo_popup_woindow);
                mPhotoPopupWindow.showViewUp(mBootomView);
            }
        } else if (id == R.id.tv_photo_preview) {
            previewPhoto(0, mSelectList);
        } else if (id == R.id.tv_photo_edit) {
            // Editing needs exactly one checked photo; otherwise the click does nothing.
            if (mSelectList.isEmpty() || mSelectList.size() > 1) {
                return;
            }
            // The photo is decoded at a reduced size within the ImageUtil limits and then passed
            // to the editor as bytes.
            byte[] bytes = ImageUtil.bitmapToByte(ImageUtil.decodeSampledBitmapFromFile(mSelectList.get(0).getOriginalPath(), ImageUtil.MAX_WIDTH, ImageUtil.MAX_HEIGHT));
            PictureManager pictureManager = new PictureManager(mContext);
            pictureManager.openPictureEdit(bytes, new OnDrawLineListener() {
                @Override
                public void onDrawLineListener(Bitmap bitmap, List<List<PointF>> list) {
                    // The file name is built from the string form of a new Random object.
                    String path = FilePathUtils.getIntance(mContext).getDefaultPicturePath() + "/" + FilePathUtils.getFileName(new Random() + "", ".png");
                    if (bitmap != null) {
                        FileUtils.writeImage(bitmap, path, 100);
                    }
                    // The path is confirmed whether or not a bitmap was written to it.
                    ArrayList<String> list1 = new ArrayList<>();
                    list1.add(path);
                    confirm(list1);
                }
            });
        }
    }

    /**
     * 预览图片
     *
     * @param position
     * @param list
     */
    private void previewPhoto(int position, List<PhotoModel> list) {
        // An empty list opens no preview. The preview button passes the checked photos starting at
        // the first one, while a tap on the grid passes the whole album at the tapped position.
        if (list.isEmpty()) {
            return;
        }
        List<MediaResource> mList = new ArrayList<>();
        for (PhotoModel photoModel : list) {
            MediaResource media = new MediaResource();
            // Local file paths are set as each media item's net path for the viewer.
            media.setNetPath(photoModel.getOriginalPath());
            mList.add(media);
        }
        IMImageViewPagerActivity.startMe(mContext, mList, false, position, null);
    }

    @Override
    public void onSelected(DirectoryModel directoryModel) {
        if (directoryModel != null) {
            setDate(directoryModel);
            mTvAlbum.setText(directoryModel.getName());
            titleBar.setTitle(directoryModel.getName());
        }
    }

    @Override
    public void onDismiss() {
        lightOn();
    }

    @Override
    public void onCheckedChanged(PhotoModel photoModel, boolean isCheck) {
        if (photoModel == null) {
            return;
        }
        if (isCheck) {
            // A photo checked twice without an uncheck in between is added twice; each uncheck
            // removes only one occurrence.
            mSelectList.add(photoModel);
        } else {
            if (mSelectList.contains(photoModel)) {
                mSelectList.remove(photoModel);
            }
        }
        // For example, two checked photos disable edit but keep preview enabled, and no checked
        // photos disable both.
        mEditbuttom.setEnabled(mSelectList.size() == 1);
        mPreviewPhotoTV.setEnabled(!mSelectList.isEmpty());
    }

    @Override
    public void onItemPhotoClick(int position, PhotoModel photoModel) {
        previewPhoto(position, mModelList);
    }

    public void confirm(ArrayList<String> selectedPhotos) {
        //执行回显并且关闭页面
        new AsyncTask<ArrayList<String>, Void, List<String>>() {
            // Created in onPreExecute on the UI thread and dismissed in onPostExecute.
            ProgressDialog dlg;

            @Override
            protected void onPreExecute() {
                dlg = ProgressDialog.createDialog(mContext, this, false);
                dlg.show();
            }

            @SafeVarargs
            @Override
            protected final List<String> doInBackground(ArrayList<String>... params) {
                // With original checked, the input list is returned unchanged, including any empty
                // paths.
                if (isOriginal) {
                    return params[0];
                }
                List<String> list = new ArrayList<>();
                for (String c : params[0]) {
                    if (TextUtils.isEmpty(c)) {
                        continue;
                    }
                    // Only paths ending in .jpg, .png, .jpeg or .gif, matched case-sensitively, go
                    // through Luban compression; other non-empty paths pass through as absolute
                    // paths, and empty ones are skipped.
                    if (c.endsWith(".jpg") || c.endsWith(".png") || c.endsWith(".jpeg") || c.endsWith(".gif")) {
                        list.add(Luban.get(mContext).thirdCompress(new File(c)).getAbsolutePath());
                    } else {
                        list.add(new File(c).getAbsolutePath());
                    }
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<String> result) {
                dlg.dismiss();
                if (callback != null) {
                    // Success reports code 0 with the resulting paths serialized by Gson as a JSON
                    // array of strings.
                    callback.callback(new RouterCallback.Result(0, "", new Gson().toJson(result)));
                }
                callback = null;
                ((Activity) mContext).finish();
            }
        }.execute(selectedPhotos);

    }
}
