/*
 * Mutable wrapper holding a single int index, set at construction and changeable through its
 * setter.
 */
package com.selvono.access_native.entity;

public class ButtonIndex {

    //回调下标
    private int buttonIndex;

    public ButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public int getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }
}
