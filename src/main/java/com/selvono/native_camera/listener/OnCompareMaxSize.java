/*
 * Asked before selecting; true means the maximum is already reached.
 */
package com.selvono.native_camera.listener;

/**
 * 选中前询问：true 表示已达到可选的最大数量
 */
public interface OnCompareMaxSize {
    boolean onCompareMaxSize();
}
