package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Agora RTC 2.x engine: the media engine and its server can't be had here. It
 * carries no audio or video. Joining a channel reports the join to this engine's handler, and
 * reports the members that joined the same channel in this process to each other (joined, first
 * video frame when both send video, video muted, offline on leave); while joined it reports the
 * call's length every two seconds. Callbacks arrive on the main thread, after the call returns.
 */
public class RtcEngine {

    private static final Map<String, List<RtcEngine>> sChannels = new HashMap<>();
    private static int sNextUid = 1;

    private final IRtcEngineEventHandler mHandler;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mChannel;
    private int mUid;
    private long mJoinTime;
    private boolean mVideo;
    private boolean mVideoMuted;
    private final Runnable mStats = new Runnable() {
        @Override
        public void run() {
            mHandler.onRtcStats(stats());
            mMain.postDelayed(this, 2000);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Joins the channel as uid (0: the engine gives one); -17 while in a channel. */
    public int joinChannel(String token, final String channel, String optionalInfo, int uid) {
        final List<RtcEngine> others;
        synchronized (sChannels) {
            if (mChannel != null) {
                return -17;
            }
            mChannel = channel;
            mUid = uid != 0 ? uid : sNextUid++;
            mJoinTime = SystemClock.elapsedRealtime();
            List<RtcEngine> members = sChannels.get(channel);
            if (members == null) {
                members = new ArrayList<>();
                sChannels.put(channel, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final int me = mUid;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onJoinChannelSuccess(channel, me, 0);
                for (RtcEngine other : others) {
                    met(other);
                    other.met(RtcEngine.this);
                }
            }
        });
        mMain.postDelayed(mStats, 2000);
        return 0;
    }

    /** This engine hears that the other one is in its channel. */
    private void met(RtcEngine other) {
        mHandler.onUserJoined(other.mUid, 0);
        if (mVideo && other.mVideo && !other.mVideoMuted) {
            mHandler.onFirstRemoteVideoDecoded(other.mUid, 640, 360, 0);
        }
    }

    public int leaveChannel() {
        final List<RtcEngine> others;
        synchronized (sChannels) {
            if (mChannel == null) {
                return 0;
            }
            List<RtcEngine> members = sChannels.get(mChannel);
            members.remove(this);
            if (members.isEmpty()) {
                sChannels.remove(mChannel);
            }
            others = new ArrayList<>(members);
            mChannel = null;
        }
        mMain.removeCallbacks(mStats);
        final IRtcEngineEventHandler.RtcStats stats = stats();
        final int me = mUid;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                for (RtcEngine other : others) {
                    other.mHandler.onUserOffline(me, 0);
                }
                mHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    private IRtcEngineEventHandler.RtcStats stats() {
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000);
        return stats;
    }

    public int enableVideo() {
        mVideo = true;
        return 0;
    }

    public int disableVideo() {
        mVideo = false;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    /** The other members hear that this one's video stopped or came back. */
    public int muteLocalVideoStream(final boolean muted) {
        mVideoMuted = muted;
        final List<RtcEngine> others = new ArrayList<>();
        synchronized (sChannels) {
            if (mChannel != null) {
                others.addAll(sChannels.get(mChannel));
                others.remove(this);
            }
        }
        final int me = mUid;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                for (RtcEngine other : others) {
                    other.mHandler.onUserMuteVideo(me, muted);
                }
            }
        });
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }
}
