/*
 * Mutable wrapper around one boolean flag, given at construction and read or changed through its
 * accessors.
 */
package com.selvono.access_native.entity;

/**
 * 播放是否完成
 */

public class PlayComple {

    private boolean isComple;

    public PlayComple(boolean isComple) {
        this.isComple = isComple;
    }

    public boolean isComple() {
        return isComple;
    }

    public void setComple(boolean comple) {
        isComple = comple;
    }
}
