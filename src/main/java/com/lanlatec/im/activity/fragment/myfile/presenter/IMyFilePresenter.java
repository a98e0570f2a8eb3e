/*
 * Declares the single operation a presenter runs to load a page of files.
 */
package com.lanlatec.im.activity.fragment.myfile.presenter;

public interface IMyFilePresenter {
    /**
     * 加载文件
     */
    public void loadMyFile();
}
