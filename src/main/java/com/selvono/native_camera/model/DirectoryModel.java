/*
 * One album folder: its name, the live list of its items, and whether it is the chosen folder.
 */
package com.selvono.native_camera.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹：名称和其中的图片（或视频），是否为当前选中的文件夹
 */
public class DirectoryModel {

    private String name;
    /**
     * MediaStoreHelper fills this list through getPhotos, which returns this same list object.
     */
    private List<PhotoModel> photos = new ArrayList<>();
    private boolean chcek;

    public DirectoryModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    public boolean isChcek() {
        return chcek;
    }

    public void setChcek(boolean chcek) {
        this.chcek = chcek;
    }
}
