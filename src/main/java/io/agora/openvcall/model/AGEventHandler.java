/*
 * Listener contract for RTC engine events: MyEngineEventHandler forwards each engine callback to
 * every registered implementation, one method per event. Events without a dedicated method arrive
 * through onExtraCallback, tagged with one of the EVENT_TYPE constants declared below.
 */
package io.agora.openvcall.model;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AGEventHandler {
    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onJoinChannelSuccess(String channel, final int uid, final int elapsed);

    void onRejoinChannelSuccess(String channel, final int uid, final int elapsed);

    void onUserOffline(final int uid, final int reason);

    void onUserJoined(final int uid, final int elapsed);

    void onUserEnableVideo(final int uid, final boolean enabled);

    void onUserMuteVideo(final int uid, final boolean muted);


    void onRtcStats(IRtcEngineEventHandler.RtcStats stats);

    void onLastmileQuality(final int quality);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onError(int err);

    /**
     * Catch-all for events without their own method. The layout of data depends on type: a stream
     * message, for example, arrives as (uid, byte[]).
     */
    void onExtraCallback(int type, Object ... data);


    /**
     * Interface fields are implicitly public static final, so these values are the tags that
     * onExtraCallback receivers compare type against.
     */
    final int EVENT_TYPE_ON_DATA_CHANNEL_MSG = 3;
    final int EVENT_TYPE_ON_SPEAKER_STATS = 8;
    final int EVENT_TYPE_ON_USER_AUDIO_MUTED = 7;
    final int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 9;
    final int EVENT_TYPE_ON_USER_VIDEO_STATS = 10;


}
