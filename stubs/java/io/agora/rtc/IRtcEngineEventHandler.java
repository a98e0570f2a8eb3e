/*
 * Agora's event handler has more callbacks than the ones kept here, and its stats types carry more
 * fields: Agora's RtcStats also reports bit rates and user counts, and its RemoteVideoStats also
 * reports video size, delay, bitrate and frame rate.
 */
package io.agora.rtc;

/**
 * Stand-in for the Agora RTC 2.x event handler (the media engine can't be had here): the callbacks
 * that the app overrides, each doing nothing until overridden, and the stats types they carry.
 */
public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
        public int txBytes;
        public int rxBytes;
    }

    public static class RemoteVideoStats {
        public int uid;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
    }

    public void onUserEnableVideo(int uid, boolean enabled) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }

    public void onStreamMessageError(int uid, int streamId, int code, int missed, int cached) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }
}
