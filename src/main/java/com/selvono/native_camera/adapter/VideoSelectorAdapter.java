/*
 * Binds one video cell: a duration label, a thumbnail at the base class's square cell size, a
 * check box and a tint while checked. Thumbnail taps and accepted checks go to the listeners set
 * on the base class. Before a new check is accepted, mOnCompareMaxSize is asked, and a refused
 * check is set back to unchecked. It matches the photo adapter apart from the layout, the duration
 * label and the default image.
 */
package com.selvono.native_camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvono.access_native.R;
import com.selvono.native_camera.model.PhotoModel;

import cor.com.module.util.DateUtil;

import java.util.List;

/**
 * 视频选择适配器
 */
public class VideoSelectorAdapter extends SelectorAdapter {

    public VideoSelectorAdapter(Context context, List<PhotoModel> modelList) {
        super(context, modelList);
    }

    @Override
    protected int setLayout() {
        // Video cell layout, which holds the duration label on top of the shared thumbnail and
        // check box ids.
        return R.layout.layout_video_item_select_native;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PhotoModel photoModel = mModelList.get(position);
        if (null == photoModel) {
            return;
        }
        TextView tvTime = (TextView) holder.getView(R.id.iv_video_play_time);
        long duration = photoModel.getDuration();
        // Formats the model's duration with the "mm:ss" pattern through DateUtil; it is set on
        // every bind so a reused cell shows the right time.
        String strTime = DateUtil.time2Str(duration, "mm:ss");
        tvTime.setText(strTime);

        final ImageView photo = (ImageView) holder.getView(R.id.iv_img_select_photo);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemPhotoClick(position, photoModel);
                }
            }
        });
        final CheckBox cbSelectPhoto = (CheckBox) holder.getView(R.id.cb_select_photo);

        // The old listener is removed first so that setChecked on a reused cell does not fire the
        // previous video's handler.
        cbSelectPhoto.setOnCheckedChangeListener(null);
        cbSelectPhoto.setChecked(photoModel.isChecked());

        // The tint is set on every bind so a reused cell matches this video's checked state.
        if (photoModel.isChecked()) {
            photo.setColorFilter(Color.parseColor("#77000000"));
        } else {
            photo.setColorFilter(null);
        }

        cbSelectPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only new checks are tested; a refusal calls setChecked(false), which runs this
                // handler again with false and reports an uncheck.
                if (mOnCompareMaxSize != null && isChecked) {
                    if (mOnCompareMaxSize.onCompareMaxSize()) {
                        cbSelectPhoto.setChecked(false);
                        return;
                    }
                }

                photoModel.setChecked(isChecked);
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(photoModel, isChecked);
                }
                if (isChecked) {
                    photo.setColorFilter(Color.parseColor("#77000000"));
                } else {
                    photo.setColorFilter(null);
                }
            }
        });
        /** 加载图片 */
        Glide.with(mContext).load(photoModel.getOriginalPath()).error(R.drawable.img_default_pic_new_native)
                .placeholder(R.drawable.img_default_pic_new_native).override(mWidth, mWidth).into(photo);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells, the same as the base class.
        return mModelList != null ? mModelList.size() : 0;
    }
}
