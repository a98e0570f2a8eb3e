/*
 * Picks a file model from an index given at construction and relays that model's load results to a
 * view. The constructor stores the index, context and view, then builds the model. loadMyFile asks
 * the model for items and turns its callback into loadMore or loadMoreFail calls on the view. It
 * flags the last page when fewer items than the model's page size arrive.
 */
package com.lanlatec.im.activity.fragment.myfile.presenter;

import android.content.Context;

import com.lanlatec.im.activity.fragment.myfile.model.IMyFileModel;
import com.lanlatec.im.activity.fragment.myfile.model.MyFileDownloadModel;
import com.lanlatec.im.activity.fragment.myfile.model.MyFileFavoriteModel;
import com.lanlatec.im.activity.fragment.myfile.model.MyFileItem;
import com.lanlatec.im.activity.fragment.myfile.model.MyFileUploadModel;
import com.lanlatec.im.activity.fragment.myfile.view.IMyFileView;
import com.lanlatec.im.engine.IMEngine;

import java.util.ArrayList;
import java.util.List;

public class MyFilePresenterImpl implements IMyFilePresenter {
    private IMyFileModel mFileModel;
    //区分显示那个文件模式
    private int mIndex;
    private Context mContext;
    private IMyFileView mMyFileView;

    public MyFilePresenterImpl(int index, Context context, IMyFileView myFileView) {
        this.mIndex = index;
        this.mContext = context;
        this.mMyFileView = myFileView;
        //根据activity传过来的index,初始化fileModel
        getIMyFileModel();
    }

    /**
     * Indexes 0, 1 and 2 map to the download, upload and favorite models; any other value leaves
     * mFileModel null.
     */
    private void getIMyFileModel() {
        if (mIndex == 0) {
            //下载文件
            mFileModel = new MyFileDownloadModel(mContext);
        } else if (mIndex == 1) {
            //上传文件
            mFileModel = new MyFileUploadModel(mContext);
        } else if (mIndex == 2) {
            //收藏文件
            mFileModel = new MyFileFavoriteModel(mContext);
        }
    }

    @Override
    public void loadMyFile() {
        //加载im本地文件
        mFileModel.loadIMFile(new IMEngine.IMCallback<List<MyFileItem>, String>() {
            @Override
            public void sendSuccess(List<MyFileItem> list) {
                // A null or empty result is reported as an empty, final page, so the view is told
                // there is nothing more to load.
                if (list == null || list.isEmpty()) {
                    mMyFileView.loadMore(new ArrayList<MyFileItem>(), true);
                    return;
                }

                //小于pagesize说明已经到底了
                if (list.size() < mFileModel.getPagerSize()) {
                    // For example, with a page size of 20, a result of 12 items marks the last
                    // page, while exactly 20 leaves paging open.
                    mMyFileView.loadMore(list, true);
                } else {
                    mMyFileView.loadMore(list, false);
                }
            }

            @Override
            public void sendFail(String errorInfo) {
                // The error text is dropped; the view only learns that loading failed.
                mMyFileView.loadMoreFail();
            }
        });
    }
}
