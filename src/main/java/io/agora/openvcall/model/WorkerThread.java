package io.agora.openvcall.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * Drives the RTC engine of one call screen: it creates the engine with the event handler that fans
 * out to the screens, joins and leaves the channel (noting it in the config), sets the video
 * profile and encryption, and starts or stops the local preview. Calls run on the caller's thread.
 */
public class WorkerThread {

    private final EngineConfig mConfig;
    private final MyEngineEventHandler mEngineEventHandler;
    private final RtcEngine mRtcEngine;

    public WorkerThread(Context context, EngineConfig config) {
        mConfig = config;
        mEngineEventHandler = new MyEngineEventHandler(context, config);
        mRtcEngine = RtcEngine.create(context, "", mEngineEventHandler.mRtcEventHandler);
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /** Joins as uid, with video or voice only. */
    public void joinChannel(String channel, int uid, boolean video) {
        if (video) {
            mRtcEngine.enableVideo();
        } else {
            mRtcEngine.disableVideo();
        }
        mRtcEngine.joinChannel(null, channel, "", uid);
        mConfig.mChannel = channel;
    }

    public void leaveChannel(String channel) {
        mRtcEngine.leaveChannel();
        mConfig.mChannel = null;
    }

    /** The video profile, and the encryption when a key is given. */
    public void configEngine(int vProfile, String encryptionKey, String encryptionMode) {
        if (!TextUtils.isEmpty(encryptionKey)) {
            mRtcEngine.setEncryptionSecret(encryptionKey);
            mRtcEngine.setEncryptionMode(encryptionMode);
        }
        mRtcEngine.setVideoProfile(vProfile, false);
    }

    public void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }
}
