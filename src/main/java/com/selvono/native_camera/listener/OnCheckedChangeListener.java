/*
 * Tells the list that one item's selection was turned on or off.
 */
package com.selvono.native_camera.listener;

import com.selvono.native_camera.model.PhotoModel;

/**
 * 选中或取消选中一项
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(PhotoModel model, boolean isChecked);
}
