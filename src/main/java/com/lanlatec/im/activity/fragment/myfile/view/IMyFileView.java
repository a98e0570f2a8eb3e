package com.lanlatec.im.activity.fragment.myfile.view;

import com.lanlatec.im.activity.fragment.myfile.model.MyFileItem;

import java.util.List;

/**
 * Receives paged file results. isLastPage true means no further page should be requested.
 */
public interface IMyFileView {
    /**
     * 加载数据
     *
     * @param data       数据
     * @param isLastPage 是否是最后一刷
     */
    public void loadMore(List<MyFileItem> data, boolean isLastPage);

    /**
     * 设置错误
     */
    public void loadMoreFail();
}
