/*
 * Runs a video call screen in which one user's video fills a large frame and the others sit as
 * tiles in a grid. The large frame starts with the local preview, and a double-tap on a tile swaps
 * that user with whoever is in the frame. mLayoutType and mUserFragmentid record who is in the
 * frame, and mUserVideoMuted records each remote user's video-mute state; every render path reads
 * these to choose the mask or a live surface. Back or Home pushes the task behind and shows the
 * frame's user in a floating SmallVideoView, and a tap on it or a later onResume restores the
 * large frame.
 */
package io.agora.openvcall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.lanlatec.im.R;
import com.lanlatec.im.engine.IMEngine;

import io.agora.openvcall.model.AgoraUser;
import io.agora.openvcall.model.ConstantApp;
import io.agora.openvcall.model.UserStatusData;
import io.agora.openvcall.ui.AGLinearLayout;
import io.agora.openvcall.ui.GridVideoViewContainer;
import io.agora.openvcall.ui.NameRecycleView;
import io.agora.openvcall.ui.OnDoubleTapListener;
import io.agora.openvcall.ui.SmallVideoView;
import io.agora.openvcall.ui.VideoViewEventListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public abstract class AgoraVideoChatActivity extends IMAgoraActivity {
    /**
     * DEFAULT means the local user fills the large frame; SMALL means a remote user does and the
     * local video sits in the grid.
     */
    private static final int LAYOUT_TYPE_DEFAULT = 0;
    private static final int LAYOUT_TYPE_SMALL = 1;
    private int mLayoutType = LAYOUT_TYPE_DEFAULT;
    private GridVideoViewContainer mGridVideoViewContainer;
    private NameRecycleView mNameRecycleView;
    private FrameLayout mVideofragment;
    /**
     * Tracks whether the bottom control bar is showing; onMenuClose hides it and a double-tap on
     * the large frame shows it again.
     */
    private boolean mAGLayoutIsVisible = true;
    private AGLinearLayout mAGlAgLinearLayout;
    private SmallVideoView mSmallVideoViewDock;
    /**
     * Set when the task has been sent to the back; the floating window's click and onResume both
     * act only while it is true and clear it.
     */
    private boolean mMoveTask;
    /**
     * Uid of the user shown in the large frame; it equals config().mUid exactly when the local
     * user is there.
     */
    private int mUserFragmentid;
    /**
     * Video-mute state per remote uid, written by onUserMuteVideo and doRenderRemoteUi and read
     * whenever a remote user is re-rendered.
     */
    private Map<Integer, Boolean> mUserVideoMuted = new HashMap<Integer, Boolean>();
    /**
     * Static, so it can be read without an instance; true from setContentViewByID until destroy.
     */
    public static boolean isForeground = false;
    private TextView tv_nternet_speed;
    private TextView tv_text_time;

    @Override
    protected void initView() {
        tv_nternet_speed = (TextView) findViewById(R.id.tv_nternet_speed);
        tv_text_time = (TextView) findViewById(R.id.tv_text_time);
        tv_action = (TextView) findViewById(R.id.tv_action);
        progress_action = (ProgressBar) findViewById(R.id.progress_action);
        iv_lastmile_quality = (ImageView) findViewById(R.id.iv_lastmile_quality);
        initVideoView();
        initGridVideoViewContainer();
        initSmallVideoView();
    }

    @Override
    protected void joinAgoraHome() {
        // The handler is registered before the join so that callbacks raised by the join reach
        // this activity.
        event().addEventHandler(this);
        Intent intent = getIntent();
        String encryptionKey = intent.getStringExtra("xdL_encr_key_");
        String encryptionMode = intent.getStringExtra("tOK_edsx_Mode");
        // The engine is configured with the video profile and the two encryption extras before
        // joining, as the join relies on that configuration.
        doConfigEngine(encryptionKey, encryptionMode);
        worker().joinChannel(channelName, config().mUid,true);
        // The saved audio-mute and speaker flags are applied right after the join.
        rtcEngine().muteLocalAudioStream(mAudioMuted);
        worker().getRtcEngine().setEnableSpeakerphone(mEarpiece);
    }

    @Override
    public void destroy() {
        isForeground = false;
        // The floating window is removed first, so it does not stay on screen after the call ends.
        if (mSmallVideoViewDock != null)
            mSmallVideoViewDock.removeFromWindow();
        doLeaveChannel();
        event().removeEventHandler(this);
    }

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_chat);
        isForeground = true;
    }

    @Override
    protected void onFirstRemoteVideoDecoded(String uid) {
        // The uid arrives as a string; Integer.valueOf throws NumberFormatException if it is not
        // numeric.
        doRenderRemoteUi(Integer.valueOf(uid));
    }

    @Override
    protected void onUserOffline(String uid) {
        doRemoveRemoteUi(Integer.valueOf(uid));
    }

    @Override
    protected void onJoinChannelSuccess(String channel) {
    }

    @Override
    protected void onUserJoined(String uid) {
    }

    @Override
    protected void onLeaveChannel() {
    }

    @Override
    protected void onUserEnableVideo(String uid, boolean muted) {
    }

    @Override
    protected void onUserMuteVideo(String uid, boolean mute) {
        // The state is stored before the view changes, so later swaps and the floating window use
        // the same value.
        mUserVideoMuted.put(Integer.valueOf(uid), mute);
        doHideTargetView(Integer.valueOf(uid), mute);
    }

    @Override
    protected void onRtcStats(String speed, String time) {
        tv_nternet_speed.setText(speed);
        tv_text_time.setText(time);
    }

    /**
     * Reads the saved profile index, defaulting to 2. An index past the end of VIDEO_PROFILES is
     * reset to 2 and written back. For example, a saved 7 with five profiles gives 7 > 4, so 2 is
     * stored and returned.
     */
    private int getVideoProfileIndex() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int index = pref.getInt("pref_profile_index", 2);
        if (index > ConstantApp.VIDEO_PROFILES.length - 1) {
            index = 2;

            // save the new value
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("pref_profile_index", index);
            editor.apply();
        }

        return index;
    }

    private void doConfigEngine(String encryptionKey, String encryptionMode) {
        int vProfile = ConstantApp.VIDEO_PROFILES[getVideoProfileIndex()];
        worker().configEngine(vProfile, encryptionKey, encryptionMode);
    }

    public void onSwitchCameraClicked(View view) {
        rtcEngine().switchCamera();
    }

    private void doLeaveChannel() {
        worker().leaveChannel(config().mChannel);
        worker().preview(false, null, 0);
    }

    public void onEndCallClicked(View view) {
        quitCall();
    }

    public void onMenuClose(View view) {
        mAGlAgLinearLayout.setVisibility(View.GONE);
        mAGLayoutIsVisible = false;
    }

    public void onVoiceMuteClicked(View view) {
        // Flips the stored flag and passes the new value in one step, so the field and the engine
        // stay in step.
        rtcEngine().muteLocalAudioStream(mAudioMuted = !mAudioMuted);
    }

    public void onSwitchSpeakerClicked(View view) {
        rtcEngine().setEnableSpeakerphone(mEarpiece = !mEarpiece);

    }

    private void initVideoView() {
        mAGlAgLinearLayout = (AGLinearLayout) findViewById(R.id.bottom_container);
        mVideofragment = (FrameLayout) findViewById(R.id.feagment_video_view);
        mNameRecycleView = (NameRecycleView) findViewById(R.id.name_recycle);
        // The local user's name is added first, keyed by config().mUid, so the list starts with
        // the local user.
        mNameRecycleView.initNameRecycleView(this);
        AgoraUser agoraUser = new AgoraUser(IMEngine.getInstance(this).getMyId(),IMEngine.getInstance(this).getMyName());
        mNameRecycleView.notifyDataAddChanged(config().mUid,agoraUser.getUname());
        mVideofragment.setOnTouchListener(new OnDoubleTapListener(this) {
            public void onDoubleTap(View v, MotionEvent m) {
                // Only reveals the bar; a double-tap never hides it.
                if (!mAGLayoutIsVisible) {
                    mAGlAgLinearLayout.setVisibility(View.VISIBLE);
                    mAGLayoutIsVisible = true;
                }
            }
        });
        // local preview in the large view
        SurfaceView surfaceView = RtcEngine.CreateRendererView(this);
        // The local preview is bound with a z-order below media overlays, so the grid tiles, which
        // are set on top, draw over it.
        rtcEngine().setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, config().mUid));
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
        worker().preview(true, surfaceView, config().mUid);
        mVideofragment.addView(surfaceView);
        // The large frame starts with the local user, which matches the DEFAULT layout.
        mUserFragmentid = config().mUid;
    }

    private void initGridVideoViewContainer() {
        mGridVideoViewContainer = (GridVideoViewContainer) findViewById(R.id.grid_video_view_container);
        mGridVideoViewContainer.initViewContainer(this);
        mGridVideoViewContainer.setItemEventHandler(new VideoViewEventListener() {
            @Override
            public void onItemDoubleClick(View v, Object item, int position) {
                UserStatusData user = (UserStatusData) item;
                onSwitchVideoView(user, position);
            }

            @Override
            public void onItemonSingleClick(View v, Object item, int position) {

            }
        });
    }

    /**
     * init small video view
     */
    private void initSmallVideoView() {
        // Built once with the application context and only attached to the window by
        // moveToBackShowWindow.
        mSmallVideoViewDock = new SmallVideoView(getApplicationContext());
        mSmallVideoViewDock.setOnVideoClickListener(new SmallVideoView.VideoViewClickListener() {
            @Override
            public void onVideoViewClick() {
                // Clearing mMoveTask first means a repeated tap does nothing, and the isDestroyed
                // check stops a restore after the activity is gone.
                if (mMoveTask && !isDestroyed()) {
                    mMoveTask = false;
                    moveTaskToTop();
                    moveToTopShowWindow();
                    mSmallVideoViewDock.removeFromWindow();
                }
            }
        });
    }

    public void onVideoClicked(View view) {
        rtcEngine().muteLocalVideoStream(mVideoMuted = !mVideoMuted);
        // Re-renders the local video wherever it is shown, so the mask or live surface matches the
        // new mute state.
        hideLocalView();

    }

    private void hideLocalView() {
        // In DEFAULT the local user is in the large frame; in SMALL it is a grid tile without a
        // position, so the grid chooses its place.
        if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
            onSetLocalVideoLarge(mVideoMuted);
        } else if (mLayoutType == LAYOUT_TYPE_SMALL) {
            onSetLocalVideo(mVideoMuted);
        }
    }

    /**
     * Replaces only the first child of the large view with the mask. onSetRemoteVideoLarge also uses
     * this for a muted remote user.
     */
    private void setLocalVideoViewHide() {
        // The mask is inflated with no parent and then added to the frame.
        View controlview = LayoutInflater.from(this).inflate(
                R.layout.user_control_mask, null, false);
        View firstview = mVideofragment.getChildAt(0);
        if (firstview != null)
            mVideofragment.removeView(firstview);
        mVideofragment.addView(controlview);
    }

    /**
     * Swaps the double-clicked tile with the large frame, reusing the tile's position. With local
     * uid 10 and remote 20 at position 1, DEFAULT makes 20 large and puts 10 at 1. Double-clicking
     * 10 then puts 20 back at 1 and makes 10 large. A remote tile in SMALL swaps with the remote
     * in the frame. Each branch reads the old mUserFragmentid before overwriting it.
     */
    private void onSwitchVideoView(UserStatusData user, int mPosition) {
        if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
            mUserFragmentid = user.mUid;
            mLayoutType = LAYOUT_TYPE_SMALL;
            // The mute lookup is unboxed, so it relies on the uid already being in
            // mUserVideoMuted, which doRenderRemoteUi ensures for each rendered user.
            onSetRemoteVideoLarge(user.mUid, mUserVideoMuted.get(user.mUid));
            onSetLocalVideo(mVideoMuted, mPosition);
        } else if (mLayoutType == LAYOUT_TYPE_SMALL) {
            if (user.mUid == config().mUid) {
                mLayoutType = LAYOUT_TYPE_DEFAULT;
                int uid = mUserFragmentid;
                onSetRemoteVideoInGridAt(uid, mUserVideoMuted.get(uid), mPosition);
                onSetLocalVideoLarge(mVideoMuted);
                mUserFragmentid = config().mUid;
            } else {
                int uid = user.mUid;
                onSetRemoteVideoLarge(user.mUid, mUserVideoMuted.get(user.mUid));
                int muid = mUserFragmentid;
                onSetRemoteVideoInGridAt(muid, mUserVideoMuted.get(muid), mPosition);
                mUserFragmentid = uid;
            }

        }
    }
    

    private void onSetLocalVideo(boolean muted) {
        // The grid gets a one-entry map of uid to surface, held through SoftReference, plus a
        // state map where 1 means muted and 0 means live.
        HashMap<Integer, SoftReference<SurfaceView>> videoCanvas = new HashMap<Integer, SoftReference<SurfaceView>>();
        final SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, config().mUid));
        // Grid surfaces are placed on top so they draw over the large-frame surface, which is
        // created with these flags off.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        videoCanvas.put(config().mUid, new SoftReference<SurfaceView>(surface));
        HashMap<Integer, Integer> videostate = new HashMap<>();
        videostate.put(config().mUid, muted ? 1 : 0);
        mGridVideoViewContainer
                .notifyUiChanged(config().mUid, videoCanvas, videostate, null);
    }

    /**
     * Same as the single-argument version, but places the tile at the given grid position, which
     * is used when swapping.
     */
    private void onSetLocalVideo(boolean muted, int position) {
        HashMap<Integer, SoftReference<SurfaceView>> videoCanvas = new HashMap<Integer, SoftReference<SurfaceView>>();
        final SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, config().mUid));
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        videoCanvas.put(config().mUid, new SoftReference<SurfaceView>(surface));
        HashMap<Integer, Integer> videostate = new HashMap<>();
        videostate.put(config().mUid, muted ? 1 : 0);
        mGridVideoViewContainer
                .notifyUiChanged(config().mUid, videoCanvas, videostate, null,position);
    }

    /**
     * Also resets mUserFragmentid and the layout to DEFAULT, so every caller that returns the
     * local user to the frame leaves the state consistent.
     */
    private void onSetLocalVideoLarge(boolean mute) {
        mUserFragmentid = config().mUid;
        mLayoutType = LAYOUT_TYPE_DEFAULT;
        if (mute) {
            setLocalVideoViewHide();
        } else {
            SurfaceView surface = RtcEngine.CreateRendererView(this);
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, config().mUid));
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
            // Only the first child is replaced, matching setLocalVideoViewHide;
            // onSetRemoteVideoLarge clears every child instead.
            View firstview = mVideofragment.getChildAt(0);
            if (firstview != null)
                mVideofragment.removeView(firstview);
            mVideofragment.addView(surface);
        }
    }

    private void onSetLocalVideoToWindow(boolean mute) {
        if (mute) {
            // The floating window uses its own mask layout, separate from the large-frame mask.
            View controlview = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.user_control_dask, null, false);
            mSmallVideoViewDock.updataView(controlview);
        } else {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            // Binding a new surface moves the local render target to the floating window.
            rtcEngine().setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, config().mUid));
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
            mSmallVideoViewDock.updataView(surface);
        }
    }

    private void onSetRemoteVideoInGrid(int uid, boolean muted) {
        HashMap<Integer, SoftReference<SurfaceView>> videoCanvas = new HashMap<Integer, SoftReference<SurfaceView>>();
        // A new surface is created and bound to the uid on each call, and the grid replaces that
        // uid's previous tile.
        final SurfaceView surface = RtcEngine.CreateRendererView(this);
        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        videoCanvas.put(uid, new SoftReference<SurfaceView>(surface));
        HashMap<Integer, Integer> videostate = new HashMap<>();
        videostate.put(uid, muted ? 1 : 0);
        mGridVideoViewContainer
                .notifyUiChanged(uid, videoCanvas, videostate, null);
    }

    private void onSetRemoteVideoLarge(int uid, boolean muted) {
        // A muted remote user gets the same mask as the local user, via setLocalVideoViewHide.
        if (muted) {
            setLocalVideoViewHide();
        } else {
            SurfaceView surface = RtcEngine.CreateRendererView(this);
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
            // Every child is removed, so a mask or an earlier surface cannot stay under the new
            // one.
            mVideofragment.removeAllViews();
            mVideofragment.addView(surface);
        }
    }

    private void onSetRemoteVideoInGridAt(int uid, boolean muted, int position) {
        HashMap<Integer, SoftReference<SurfaceView>> videoCanvas = new HashMap<Integer, SoftReference<SurfaceView>>();
        final SurfaceView surface = RtcEngine.CreateRendererView(this);
        rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        videoCanvas.put(uid, new SoftReference<SurfaceView>(surface));
        HashMap<Integer, Integer> videostate = new HashMap<>();
        videostate.put(uid, muted ? 1 : 0);
        mGridVideoViewContainer
                .notifyUiChanged(uid, videoCanvas, videostate, null,position);
    }

    private void onDelectRemoteVideoFromGrid(int uid) {
        // Removal is keyed only by uid; the grid finds and drops that tile.
        mGridVideoViewContainer.notifyDataSetChanged(uid);
    }

    private void onSetRemoteVideoToWindow(int uid, boolean muted) {
        // With muted true the floating window shows the mask and no remote surface is bound.
        if (muted) {
            View controlview = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.user_control_dask, null, false);
            mSmallVideoViewDock.updataView(controlview);
        } else {
            SurfaceView surface = RtcEngine.CreateRendererView(getApplicationContext());
            rtcEngine().setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            surface.setZOrderOnTop(false);
            surface.setZOrderMediaOverlay(false);
            mSmallVideoViewDock.updataView(surface);
        }
    }

    private void doRenderRemoteUi(final int uid) {
        // Skips rendering once the activity is finishing, since the lookup and view updates would
        // target a closing screen.
        if(isFinishing()) return;
        // The lookup is asynchronous. On failure a toast is shown and the tile is still added,
        // labelled "UNKNOWN".
        getUserById(String.valueOf(uid), new XCallback<AgoraUser, ErrorResult>() {
            @Override
            public void onSuccess(AgoraUser agoraUser) {
                mNameRecycleView.notifyDataAddChanged(uid, agoraUser != null ? agoraUser.getUname() : "UNKNOWN");
                // A mute recorded before the video decoded, say true from onUserMuteVideo, is kept
                // so the tile starts masked. A missing entry becomes false and is stored, so later
                // unboxing lookups in the swap and window paths find a value.
                Boolean stored = mUserVideoMuted.get(uid);
                boolean muted = stored != null && stored;
                mUserVideoMuted.put(uid, muted);
                onSetRemoteVideoInGrid(uid, muted);
            }
            @Override
            public void onFail(ErrorResult errorResult) {
                Toast.makeText(AgoraVideoChatActivity.this, errorResult.getMessage(), Toast.LENGTH_SHORT).show();
                onSuccess(null);
            }
        });
    }

    protected void doRemoveRemoteUi(int uid) {
        if(isFinishing()) return;
        // The name is removed first, whatever the layout.
        mNameRecycleView.notifyDataDeleteChanged(uid);
        if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
            onDelectRemoteVideoFromGrid(uid);
        } else if (mLayoutType == LAYOUT_TYPE_SMALL) {
            // If the leaving user fills the frame, the local tile is dropped from the grid and the
            // local video returns to the frame. onSetLocalVideoLarge also sets DEFAULT and resets
            // mUserFragmentid.
            if (uid == mUserFragmentid) {
                onDelectRemoteVideoFromGrid(config().mUid);
                onSetLocalVideoLarge(mVideoMuted);
            } else {
                onDelectRemoteVideoFromGrid(uid);
            }
        }
    }

    private void doHideTargetView(int uid, boolean muted) {
        // Re-renders the user wherever they are shown: the frame if they are mUserFragmentid in
        // SMALL, otherwise their grid tile.
        if (mLayoutType == LAYOUT_TYPE_DEFAULT) {
            onSetRemoteVideoInGrid(uid, muted);
        } else if (mLayoutType == LAYOUT_TYPE_SMALL) {
            if (uid == mUserFragmentid) {
                onSetRemoteVideoLarge(uid, muted);
            } else {
                onSetRemoteVideoInGrid(uid, muted);
            }
        }
    }

    private void moveToBackShowWindow() {
        // The window is attached before it is filled, and it shows whoever is in the large frame.
        mSmallVideoViewDock.addToWindow();
        if (mUserFragmentid == config().mUid) {
            onSetLocalVideoToWindow(mVideoMuted);
        } else {
            int uid = mUserFragmentid;
            onSetRemoteVideoToWindow(uid, mUserVideoMuted.get(uid));
        }
    }

    private void moveToTopShowWindow() {
        // Rebuilds the large frame for mUserFragmentid, because the floating window had taken over
        // that user's render target.
        if (mUserFragmentid == config().mUid) {
            onSetLocalVideoLarge(mVideoMuted);
        } else {
            int uid = mUserFragmentid;
            onSetRemoteVideoLarge(uid, mUserVideoMuted.get(uid));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does not finish the activity. mMoveTask records whether the task actually
            // moved, yet the floating window is shown either way, and returning true consumes the
            // key.
            mMoveTask = moveTaskToBack(true);
            moveToBackShowWindow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onHomeKeyPress() {
        // The flag is set outright because Home already moves the task away.
        mMoveTask = true;
        moveToBackShowWindow();
    }

    private void moveTaskToTop() {
        Intent intent = new Intent();
        // Brings the call screen back by starting an activity for this action;
        // FLAG_ACTIVITY_NEW_TASK is needed when starting from the application context.
        intent.setAction("io.agora.openvcall.action.start.videochat");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }


    public void onAddUser(View view) {
        addUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSmallVideoViewDock != null) {
            // Covers a return that bypasses the floating window, for example from the launcher;
            // the window is removed and the large frame is rebuilt only if the task had been sent
            // back.
            if (mSmallVideoViewDock.isAddToWindow() && mMoveTask) {
                mSmallVideoViewDock.removeFromWindow();
                mMoveTask = false;
                moveToTopShowWindow();
            }
        }
    }
}
