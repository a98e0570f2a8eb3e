package com.lanlatec.im.activity.fragment.myfile.model;

import com.lanlatec.im.engine.IMEngine;

import java.util.List;

/** A kind of "my files", loaded a page at a time: each call answers the next page. */
public interface IMyFileModel {

    void loadIMFile(IMEngine.IMCallback<List<MyFileItem>, String> callback);

    int getPagerSize();
}
