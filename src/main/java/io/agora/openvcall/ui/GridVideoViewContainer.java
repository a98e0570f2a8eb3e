/*
 * Wraps a horizontally scrolling RecyclerView around a VideoViewAdapter and passes each update
 * call (item events, full refreshes, status maps, added or cleared video info) straight through to
 * it. initViewContainer creates the layout manager and adapter, so it must run first; before that,
 * the update methods return without effect. The container keeps no list data of its own, because
 * the adapter owns it.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.agora.openvcall.model.UserStatusData;
import io.agora.openvcall.model.VideoInfoData;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class GridVideoViewContainer extends RecyclerView {

    private VideoViewAdapter mGridVideoViewContainerAdapter;

    private VideoViewEventListener mEventListener;
    private Context mContent;

    /**
     * Call this after initViewContainer. The listener is kept in mEventListener, but it reaches
     * the adapter only when the adapter already exists.
     */
    public void setItemEventHandler(VideoViewEventListener listener){
        mEventListener = listener;
        if(mGridVideoViewContainerAdapter != null){
            mGridVideoViewContainerAdapter.setVideoViewEventListener(listener);
        }
    }

    public GridVideoViewContainer(Context context) {
        super(context);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call installs a new adapter, so calling it twice drops the items held by the first one.
     */
    public  void initViewContainer(Context context){
        this.mContent = context;
        this.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        mGridVideoViewContainerAdapter = new VideoViewAdapter(context);
        // Stable ids let RecyclerView keep matching existing rows to their items across the full
        // refreshes sent through notifyDataSetChanged.
        mGridVideoViewContainerAdapter.setHasStableIds(true);
        this.setAdapter(mGridVideoViewContainerAdapter);
    }

    public void notifyDataSetChanged(int local_uid) {
        if (mGridVideoViewContainerAdapter == null)
            return;
        mGridVideoViewContainerAdapter.notifyDataSetChanged(local_uid);
    }
    public void notifyUiChanged(int local_uid,HashMap<Integer, SoftReference<SurfaceView>> svMap,
                                HashMap<Integer, Integer> uidStatusMap,
                                HashMap<Integer, Integer> stateList){
        if(mGridVideoViewContainerAdapter == null){
            return;
        }
        mGridVideoViewContainerAdapter.notifyUiChanged(local_uid,svMap,uidStatusMap,stateList);

    }
    /**
     * Same pass-through as the overload above, with an extra status value handed on to the
     * adapter.
     */
    public void notifyUiChanged(int local_uid,HashMap<Integer, SoftReference<SurfaceView>> svMap,
                                HashMap<Integer, Integer> uidStatus,
                                HashMap<Integer, Integer> stateList, int status){
        if(mGridVideoViewContainerAdapter == null){
            return;
        }
        mGridVideoViewContainerAdapter.notifyUiChanged(local_uid,svMap,uidStatus,stateList,status);

    }

    public void addVideoInfo(int index,VideoInfoData data){
        if (mGridVideoViewContainerAdapter == null)
            return;
        mGridVideoViewContainerAdapter.addVideoInfo(index,data);
    }
    public void cleanVideoInfo(){
        if (mGridVideoViewContainerAdapter == null)
            return;
        mGridVideoViewContainerAdapter.cleanVideoInfo();
    }

    /**
     * Unlike the other methods, this one does not check for a missing adapter, so
     * initViewContainer must have run before it is called.
     */
    public UserStatusData getItem(int posotion) {
        return mGridVideoViewContainerAdapter.getItem(posotion);
    }
}
