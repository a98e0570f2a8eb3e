/*
 * Fans one IRtcEngineEventHandler out to any number of AGEventHandler listeners: mRtcEventHandler
 * receives the engine callbacks and passes each to every registered listener. Listeners are
 * registered with addEventHandler and removeEventHandler and kept as the keys of a
 * ConcurrentHashMap used as a set, so registration can change while a callback is being
 * dispatched. Join and rejoin callbacks first write the reported uid into the shared EngineConfig.
 * Engine events that have no matching AGEventHandler method are routed through onExtraCallback
 * with an EVENT_TYPE tag.
 */
package io.agora.openvcall.model;

import android.content.Context;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.concurrent.ConcurrentHashMap;

public class MyEngineEventHandler {

    private String TAG = "MyEngineEventHandler";

    private final Context mContext;
    private final EngineConfig mConfig;

    /**
     * The keys form the listener set and the Integer value is only a placeholder. Adding the same
     * listener twice keeps a single entry, so it is notified once. A null handler makes put or
     * remove throw NullPointerException. Iterating keySet() is weakly consistent, so adding or
     * removing during dispatch never throws ConcurrentModificationException.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    public MyEngineEventHandler(Context ctx, EngineConfig config) {
        this.mContext = ctx;
        this.mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    public void removeEventHandler(AGEventHandler handler) {
        this.mEventHandlerList.remove(handler);
    }

    /**
     * Each override calls the listeners synchronously on whichever thread delivers the callback,
     * with no thread switch here. Listeners that touch views must therefore post to the main
     * thread themselves.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onFirstRemoteVideoDecoded(final int uid, final int width, final int height, final int elapsed) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserEnableVideo(final int uid, final boolean enabled) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onUserEnableVideo(uid, enabled);
            }
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onUserMuteVideo(uid, muted);
            }
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onRtcStats(stats);
            }
        }

        @Override
        public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats arg0) {

            // Remote video stats have no dedicated listener method, so the stats object is passed
            // as the only data element.
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_STATS, arg0);
            }
        }

        @Override
        public void onFirstLocalVideoFrame(int arg0, int arg1, int arg2) {

        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {

            // A null speakers array is dropped before any listener sees it.
            if(speakers == null){
               return;
            }

            for(AGEventHandler handler : mEventHandlerList.keySet()){
                // AudioVolumeInfo[] is itself an Object[], so passing speakers directly would
                // become the varargs array and spread its elements. The explicit wrapper keeps the
                // whole array as data[0]. totalVolume is not forwarded.
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS, new Object[]{speakers});
            }
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onLastmileQuality(final int quality) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onLastmileQuality(quality);
            }


        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                // No listener is called here. The log line repeats once per registered listener,
                // so three listeners log it three times.
                Log.d(TAG, "音频回调uid--" + uid + "--quality-- " + quality + " --delay-- " + delay + "--lost--" + lost);
            }


        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                Log.d(TAG, "频道内网络回调uid--" + uid + "--txQuality-- " + txQuality + " --rxQuality-- "+ rxQuality);
            }
        }


        @Override
        public void onError(int err) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onError(err);
            }
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                // data is (uid, byte[]), holding the sender's uid and the raw payload. streamId is
                // not passed on.
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG, uid, data);
            }
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int code, int missed, int cached) {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                // uid & 0xFFFFFFFFL widens the uid to an unsigned long so that large uids print as
                // positive numbers, for example -1 prints as 4294967295. data is (code, message
                // string).
                handler.onExtraCallback(AGEventHandler.EVENT_TYPE_ON_AGORA_MEDIA_ERROR, code, "on stream msg error "+(uid&0xFFFFFFFFL)+" "+missed + " "+cached);
            }
        }

        @Override
        public void onConnectionLost() {
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onConnectionLost();
            }
        }

        @Override
        public void onConnectionInterrupted(){
            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onConnectionInterrupted();
            }
        }

        @Override
        public void onWarning(int warn) {

        }

        @Override
        public void onJoinChannelSuccess(String channel, final int uid, final int elapsed) {

            // The uid is stored before listeners run, so a listener that reads mConfig.mUid inside
            // its callback already sees the new value.
            mConfig.mUid = uid;

            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, final int uid, final int elapsed) {
            // A rejoin reports a uid too, and it overwrites the stored one in the same way before
            // listeners are notified.
            mConfig.mUid = uid;

            for(AGEventHandler handler : mEventHandlerList.keySet()){
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }

        }
    };
}
