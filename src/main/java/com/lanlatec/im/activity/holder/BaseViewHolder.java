/*
 * Generic base for view holders that wrap a root view, its context and an inflater. The
 * two-argument constructor sets the context and inflater first and then calls the subclass's
 * initView to obtain the root view, so initView runs before any subclass field is assigned.
 * initEvent runs only when initViewHolder is called afterwards.
 */
package com.lanlatec.im.activity.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> {
    protected T mBaseData;
    protected View mRootView;
    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * The no-argument constructor leaves the context, inflater and root view null.
     */
    public BaseViewHolder() {
    }

    public BaseViewHolder(Context context, ViewGroup parent) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mRootView = initView(parent);
    }

    public void initViewHolder() {
        initEvent(mRootView);
    }

    /**
     * 初始化view
     *
     * @param parent
     * @return
     */
    public abstract View initView(ViewGroup parent);

    /**
     * 初始化事件
     *
     * @param rootView
     */
    public abstract void initEvent(View rootView);

    /**
     * 获取当前数据
     *
     * @return
     */
    public T getData() {
        return mBaseData;
    }

    public View getRootView() {
        return mRootView;
    }

    public Context getContext() {
        return mContext;
    }

    public FragmentActivity getActivity() {
        // Returns null when the context is not a FragmentActivity.
        if (mContext instanceof FragmentActivity) {
            return (FragmentActivity) mContext;
        }

        return null;
    }
}
