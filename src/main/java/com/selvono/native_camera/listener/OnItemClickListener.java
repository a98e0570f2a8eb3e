/*
 * Reports a tap on an item's picture, with its position and model.
 */
package com.selvono.native_camera.listener;

import com.selvono.native_camera.model.PhotoModel;

/**
 * 点击一项的图片
 */
public interface OnItemClickListener {
    void onItemPhotoClick(int position, PhotoModel model);
}
