/*
 * Shows the photo directories in a popup list. Each row shows the directory's first photo as a
 * thumbnail, the directory name and a check mark. The popup is as wide as the screen and 70% of
 * its height, and showViewUp places it just above an anchor view. Tapping a row first reports the
 * directory to the listener, then marks only that directory as checked and closes the popup. The
 * directory list is shared with the caller by reference, so the caller's changes appear after
 * notifyDataSetChanged or the next showViewUp.
 */
package com.selvono.native_camera.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvono.access_native.R;
import com.selvono.native_camera.adapter.ViewHolder;
import com.selvono.native_camera.model.DirectoryModel;
import com.selvono.native_camera.model.PhotoModel;

import cor.com.module.util.PhoneUtile;
import cor.com.module.widget.RecycleViewDivider;

import java.util.List;

/**
 * 选图弹出框
 */
public class SelectPhotoPopupWindow extends PopupWindow {

    /**
     * Root view inflated in init; initView looks up the RecyclerView inside it, so the inflate
     * must come before initView.
     */
    private View mConvertView;
    private int mWidth;
    /**
     * Set by calWidthAndHeight before setWidth/setHeight read them, and reused by showViewUp for
     * placement; for example, a 1920-pixel-high screen gives 1920 * 0.7 = 1344.
     */
    private int mHeight;
    /**
     * Held by reference, not copied; the row click handler rewrites the check flags in this same
     * list.
     */
    private List<DirectoryModel> mDirectoryModels;
    private DirectoryAdapter mDirectoryAdapter;
    private RecyclerView mRecyclerView;

    public void setOnDirSelectedListener(OnDirSelectedListener onDirSelectedListener) {
        this.onDirSelectedListener = onDirSelectedListener;
    }

    /**
     * May stay null; the click handler checks it before calling.
     */
    private OnDirSelectedListener onDirSelectedListener;

    public SelectPhotoPopupWindow(Context context, List<DirectoryModel> directoryModels) {
        init(context, directoryModels);
    }

    private void init(Context context, List<DirectoryModel> directoryModels) {
        // Must run before setWidth/setHeight, which read the fields it fills.
        calWidthAndHeight(context);
        mDirectoryModels = directoryModels;
        mConvertView = LayoutInflater.from(context).inflate(R.layout.photo_item_recycleview_native, null);
        setContentView(mConvertView);
        setWidth(mWidth);
        setHeight(mHeight);
        // Focusable, touchable and outside-touchable with a background drawable, so taps outside
        // the window can reach the interceptor below.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are consumed and close the popup; any other event returns false
                // and goes to the content as usual.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        initView(context);
    }

    private void initView(Context context) {

        mRecyclerView = (RecyclerView) mConvertView.findViewById(R.id.recycle_photo_directory);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL));
        mDirectoryAdapter = new DirectoryAdapter(context);
        mRecyclerView.setAdapter(mDirectoryAdapter);
    }

    /**
     * 通知刷新
     */
    public void notifyDataSetChanged() {
        // Call after the caller changes the shared directory list or its check flags.
        mDirectoryAdapter.notifyDataSetChanged();
    }

    /**
     * 计算宽高
     */
    private void calWidthAndHeight(Context context) {
        /** 屏幕宽 */
        mWidth = PhoneUtile.getWidthPixels(context);
        /** 屏幕高 */
        mHeight = (int) ((PhoneUtile.getHeightPixels(context)) * 0.7);
    }

    /**
     * 在view上方显示
     */
    public void showViewUp(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The x value centres the popup on the anchor: an anchor at x=100 and 200 wide with a
        // 1080-wide popup gives 100 + 100 - 540 = -340. The y value is the anchor's top minus the
        // popup height, so the popup's bottom edge meets the anchor.
        showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] + view.getWidth() / 2 - mWidth / 2, location[1] - mHeight);
        // Rebinds every row on each show, so the check marks follow the flags set by the last
        // click.
        mDirectoryAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the outer mDirectoryModels directly rather than keeping its own copy.
     */
    class DirectoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Context context;

        public DirectoryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return ViewHolder.createViewHolder(context, null, R.layout.photo_item_directory_native);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null entry returns early, so that row's views keep whatever they were last bound
            // to.
            final DirectoryModel directoryModel = mDirectoryModels.get(position);
            if (null == directoryModel) {
                return;
            }

            ImageView imgDirectory = (ImageView) holder.getView(R.id.iv_img_directory);
            TextView tvDirectoryName = (TextView) holder.getView(R.id.tv_name_directory);
            ImageView ivRight = (ImageView) holder.getView(R.id.iv_photo_directory_select);

            // GONE rather than INVISIBLE, so unchecked rows leave no space for the icon.
            if (directoryModel.isChcek()) {
                ivRight.setVisibility(View.VISIBLE);
            } else {
                ivRight.setVisibility(View.GONE);
            }

            tvDirectoryName.setText(directoryModel.getName());
            // The thumbnail is the first photo of the directory; the same drawable serves as both
            // placeholder and error image.
            Glide.with(context).load(directoryModel.getPhotos().get(0).getOriginalPath())
                    .error(R.drawable.img_default_pic_native)
                    .placeholder(R.drawable.img_default_pic_native)
                    .into(imgDirectory);

            // Set on every bind so the handler captures this row's model.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the flags are reset, so during the callback the
                    // previously chosen directory is still flagged.
                    if (SelectPhotoPopupWindow.this.onDirSelectedListener != null) {
                        SelectPhotoPopupWindow.this.onDirSelectedListener.onSelected(directoryModel);
                    }
                    // Clears every flag and then sets one, so after a tap exactly the tapped
                    // directory is checked.
                    for (int i = 0; i < mDirectoryModels.size(); i++) {
                        mDirectoryModels.get(i).setChcek(false);
                    }
                    directoryModel.setChcek(true);
                    SelectPhotoPopupWindow.this.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows.
            return mDirectoryModels != null ? mDirectoryModels.size() : 0;
        }
    }

    /**
     * 选择文件夹回调
     */
    public interface OnDirSelectedListener {
        void onSelected(DirectoryModel directoryModel);
    }

}
