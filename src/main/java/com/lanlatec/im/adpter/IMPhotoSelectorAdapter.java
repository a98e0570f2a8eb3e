/*
 * Shows a list of PhotoModel objects as thumbnails with check boxes. The checked state lives on
 * each PhotoModel. Each change, whether from a box or from onDirectoryChanged, is reported to the
 * optional checked listener. A tap on the thumbnail reports the row's current position and its
 * photo to the optional photo listener.
 */
package com.lanlatec.im.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanlatec.im.R;
import com.selvono.native_camera.model.PhotoModel;
import com.selvono.xsimple.ImageDisplayUtil;

import java.util.List;

/** The photo picker's grid: each photo with its check box; a tap on the photo previews it. */
public class IMPhotoSelectorAdapter extends RecyclerView.Adapter<IMPhotoSelectorAdapter.Holder> {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(PhotoModel photoModel, boolean isChecked);
    }

    public interface OnItemPhotoClickListener {
        void onItemPhotoClick(int position, PhotoModel photoModel);
    }

    /**
     * Looks up the two views once, when the row is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_img_select_photo);
            check = itemView.findViewById(R.id.cb_select_photo);
        }
    }

    private final Context mContext;
    private final List<PhotoModel> mPhotos;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnItemPhotoClickListener mOnItemPhotoClickListener;

    public IMPhotoSelectorAdapter(Context context, List<PhotoModel> photos) {
        mContext = context;
        mPhotos = photos;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnItemPhotoClickListener(OnItemPhotoClickListener listener) {
        mOnItemPhotoClickListener = listener;
    }

    /** Another album shows: the photos of the one before are no longer checked. */
    public void onDirectoryChanged() {
        // Only photos that were checked are changed and reported, each with false. Rows already
        // bound are not redrawn here; their boxes change only when they are bound again.
        for (PhotoModel photo : mPhotos) {
            if (photo.isChecked()) {
                photo.setChecked(false);
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(photo, false);
                }
            }
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.photo_item_select_native, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final PhotoModel photo = mPhotos.get(position);
        // The thumbnail is loaded at the small size from the photo's original path.
        ImageDisplayUtil.setImgByUrl(holder.photo, photo.getOriginalPath(), null, ImageDisplayUtil.IMAGE_SIZE.S, null);
        // The old listener is removed before setChecked, so restoring a recycled box's state does
        // not fire it and change the previous photo's model.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(photo.isChecked());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is updated before the listener runs, so the listener finds the new
                // state on the photo as well.
                photo.setChecked(isChecked);
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(photo, isChecked);
                }
            }
        });
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemPhotoClickListener != null) {
                    // getAdapterPosition gives the row's position now rather than at bind time; it
                    // is RecyclerView.NO_POSITION (-1) while a layout is pending.
                    mOnItemPhotoClickListener.onItemPhotoClick(holder.getAdapterPosition(), photo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotos.size();
    }
}
