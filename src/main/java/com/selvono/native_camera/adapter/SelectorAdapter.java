/*
 * Shared base for the photo and video grid adapters. It holds the item list, the context, the cell
 * width and three optional listeners. Subclasses supply the cell layout through setLayout and do
 * their own binding.
 */
package com.selvono.native_camera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selvono.native_camera.listener.OnCheckedChangeListener;
import com.selvono.native_camera.listener.OnCompareMaxSize;
import com.selvono.native_camera.listener.OnItemClickListener;
import com.selvono.native_camera.model.PhotoModel;

import java.util.List;

/**
 * 选择器adapter
 */
public abstract class SelectorAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Must be an Activity, because the constructor casts it to get the window manager.
     */
    protected Context mContext;
    protected List<PhotoModel> mModelList;
    /**
     * One third of the display width, so 1080 gives 360; subclasses load their thumbnails at this
     * square size.
     */
    protected int mWidth;
    protected OnCheckedChangeListener mOnCheckedChangeListener;
    protected OnItemClickListener onItemClickListener;
    protected OnCompareMaxSize mOnCompareMaxSize;

    /**
     * Returns the layout resource id inflated for each cell.
     */
    protected abstract int setLayout();

    public SelectorAdapter(Context context, List<PhotoModel> modelList) {
        mContext = context;
        mModelList = modelList;
        WindowManager wm = ((Activity) mContext).getWindowManager();
        mWidth = wm.getDefaultDisplay().getWidth() / 3;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public void setOnItemPhotoClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCompareMaxSize(OnCompareMaxSize onCompareMaxSize) {
        mOnCompareMaxSize = onCompareMaxSize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so it gets the parent's layout
        // params while the RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(mContext).inflate(
                setLayout(), parent, false);
        return ViewHolder.createViewHolder(mContext, itemView);
    }

    @Override
    public int getItemCount() {
        return mModelList != null ? mModelList.size() : 0;
    }

    /**
     * Binds nothing; the subclasses override it.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

    }

}
