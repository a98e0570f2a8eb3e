/*
 * Shows each call user as a square tile in a RecyclerView, one entry per uid in mUsers. Callers
 * push a user's SurfaceView, status and volume through notifyUiChanged, which either refreshes the
 * matching entry or appends a new one; the one-argument notifyDataSetChanged removes a user by
 * uid. On bind, a status 0 entry places its SurfaceView as the tile's first child, and a status 1
 * entry places a freshly inflated overlay layout there instead; any view is first detached from
 * its previous parent. Taps and double taps on a tile go to the registered VideoViewEventListener
 * along with the entry and its position.
 */
package io.agora.openvcall.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanlatec.im.R;

import io.agora.openvcall.model.UserStatusData;
import io.agora.openvcall.model.VideoInfoData;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    /**
     * Adapter positions index this list directly, so its order is the order of the tiles on
     * screen.
     */
    protected final ArrayList<UserStatusData> mUsers; // uid, status

    protected int mItemWidth;
    protected int mItemHeight;

    protected VideoViewEventListener mListener;
    /**
     * Created on the first addVideoInfo call and dropped back to null by cleanVideoInfo.
     */
    protected HashMap<Integer, VideoInfoData> mVideoInfo;

    public VideoViewAdapter(Context context)
    {
        mContext = context;
        // Requires the context to be an Activity; any other Context fails this cast.
        mInflater = ((Activity) context).getLayoutInflater();
        mUsers = new ArrayList<>();

        // Sizes are computed once here, so every holder created later gets the same square size.
        onMeasureView();
    }

    public void setVideoViewEventListener(VideoViewEventListener listener)
    {
        mListener = listener;
    }

    protected void onMeasureView()
    {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Integer division, so a 1080-pixel-wide display gives tiles of 270 by 270, and a
        // 1081-pixel-wide one gives the same.
        int minSize = outMetrics.widthPixels / 4;
        mItemWidth = minSize;
        mItemHeight = minSize;
    }

    /**
     * Linear search by uid: a match has its status, volume and view refreshed in place and only
     * that position is redrawn; no match means a new entry is appended at the end.
     */
    public synchronized void notifyUiChanged(int uid, HashMap<Integer, SoftReference<SurfaceView>> uids, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume)
    {
        if(uids == null) return;
        for (int i = 0; i < mUsers.size(); i++) {
            UserStatusData user = mUsers.get(i);
            int tag = user.mUid;

            if (tag == uid) {
                // With no status map the entry falls back to status 0, which shows the video
                // surface on bind.
                user.mStatus = (status != null) ? status.get(uid) : 0;
                user.mVolume = (volume != null) ? volume.get(uid) : 0;
                user.mView = uids.get(uid);

                notifyItemChanged(i);
                return;
            }
        }
        // New entries ignore the status and volume maps and start at 0, so they render their
        // surface on first bind.
        mUsers.add(new UserStatusData(uid, uids.get(uid), 0, 0));
        notifyItemInserted(mUsers.size() - 1);
    }

    /**
     * 本地视图切换到大视图填充item的方法
     * @param uid 本地视图的对应 uid
     * @param uids 视图列表
     * @param status 视图的状体
     * @param volume 声音
     * @param size 视图在集合中的 position
     */
    public void notifyUiChanged(int uid, HashMap<Integer, SoftReference<SurfaceView>> uids, HashMap<Integer, Integer> status, HashMap<Integer, Integer> volume,int size)
    {
        // Overwrites the entry at index size with the given uid instead of searching by uid; an
        // index at or past the end of the list is ignored.
        if(uids == null) return;
        if(mUsers.size() <= size) return;
            UserStatusData user = mUsers.get(size);
            user.mUid = uid;
            user.mView = uids.get(uid);
            user.mStatus =( status != null) ? status.get(uid) : 0;
            user.mVolume = (volume != null) ? volume.get(uid) : 0;
            notifyItemChanged(size);
    }


    /**
     * Removes the first entry whose uid matches; an unknown uid leaves the list unchanged.
     */
    public synchronized void notifyDataSetChanged(int uid)
    {
        for (int i = 0; i < mUsers.size(); i++) {
            UserStatusData user = mUsers.get(i);
            int tag = user.mUid;

            if (uid == tag)
            {
                mUsers.remove(i);
                // A full refresh is used because every later entry moves down one position, and
                // the tap listeners bound earlier captured the old positions.
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void addVideoInfo(int uid, VideoInfoData info) {
        if (mVideoInfo == null)
            mVideoInfo = new HashMap<>();
        mVideoInfo.put(uid, info);
    }

    public void cleanVideoInfo() {
        mVideoInfo = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent but not attached, so its layout params exist and can be
        // resized to the square tile size.
        ViewGroup container = (ViewGroup) mInflater.inflate(R.layout.video_view_container, parent, false);
        container.getLayoutParams().width = mItemWidth;
        container.getLayoutParams().height = mItemHeight;
        return new VideoUserStatusHolder(container);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if(holder == null)return;
        VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;
        final UserStatusData user = mUsers.get(position);

        FrameLayout holderView = (FrameLayout) myHolder.itemView;

        // A new listener is set on every bind; it captures this bind's entry and position, which
        // stay valid only until the item is rebound.
        holderView.setOnTouchListener(new OnDoubleTapListener(mContext) {
            @Override
            public void onDoubleTap(View v, MotionEvent event) {
                if (mListener != null)
                    mListener.onItemDoubleClick(v, user, position);
            }

            @Override
            public void onSingleTapUp(View v, MotionEvent event) {
                if (mListener != null)
                    mListener.onItemonSingleClick(v, user, position);
            }
        });

        if (user.mStatus == 0) {
            SurfaceView target = user.mView == null ? null : user.mView.get();
            // No surface (none given for the uid, or the reference cleared): the tile stays as it is.
            if (target == null) return;

            // A View can have only one parent, so the surface is pulled from any earlier tile, and
            // the tile's current first child is removed.
            stripView(target, holderView);
            // Added at index 0 so that stripView removes it on the next bind, and so it sits
            // beneath any other children of the container.
            holderView.addView(target, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        }else if(user.mStatus == 1){
            // A new overlay is inflated on each bind; any other status leaves the tile unchanged.
            View views = LayoutInflater.from(mContext).inflate(R.layout.user_control_dask, null, false);
            stripView(views,holderView);
            holderView.addView(views);
        }
    }

    @Override
    public int getItemCount()
    {
        return mUsers.size();
    }

    public UserStatusData getItem(int position) {
        return mUsers.get(position);
    }

    private void stripView(View target, ViewGroup targetParent) {
        // Assumes the current parent, when there is one, is a FrameLayout; a different parent type
        // fails this cast.
        ViewParent parent = target.getParent();
        if (parent != null) {
            FrameLayout container = (FrameLayout) parent;
            container.removeView(target);
        }

        View exists = targetParent.getChildAt(0);
        if (exists != null) {
            targetParent.removeView(exists);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an entry's id changes when entries before it are
        // removed.
        return position;
    }
}
