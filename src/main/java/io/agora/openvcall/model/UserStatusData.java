package io.agora.openvcall.model;

import android.view.SurfaceView;

import java.lang.ref.SoftReference;

/**
 * One video tile: the user's uid, the view of its video, its status (0 video, 1 masked) and volume.
 */
public class UserStatusData {
    public int mUid;
    public SoftReference<SurfaceView> mView;
    public int mStatus;
    public int mVolume;

    public UserStatusData(int uid, SoftReference<SurfaceView> view, int status, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.mStatus = status;
        this.mVolume = volume;
    }
}
