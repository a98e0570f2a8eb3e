/*
 * Records microphone audio to an AMR-NB file, either until stop is called or, through autoStart,
 * for a fixed time, after which the result is reported as JSON. The shared state is the single
 * MediaRecorder, which is null when idle, together with isRecord, the output path and the pending
 * callback. autoStart posts a delayed handler message; when it arrives, autoStop ends the
 * recording and calls success with the path and the elapsed milliseconds. stop ends a recording
 * without calling the callback and cancels any pending message. Starting while a recorder exists
 * does nothing.
 */
package com.selvono.access_native.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.selvono.access_native.control.AccessInstance;

import cor.com.module.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaRecordUtil {

    //消息号
    private static final int ON_AUDIO_STOP = 1000;

    private MediaRecorder mRecorder = null;
    private static MediaRecordUtil mediaRecordUtil;
    private long mRecordStartTime;
    private double mEMA = 0.0;
    private static final double EMA_FILTER = 0.6;
    private String mRecordPath;
    private boolean isRecord;
    private Context mContext;
    /**
     * Created without a Looper argument, the handler binds to the thread that constructs this
     * object, so autoStop runs there; a message that arrives after stop finds no recorder and is
     * dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == ON_AUDIO_STOP) {
                if (mRecorder == null || !isRecord) {
                    return;
                }
                autoStop();
            }
        }
    };
    private AccessInstance.AccessCallBack accessCallBack;


    public MediaRecordUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The first Context is kept; later ones are ignored.
     */
    public static MediaRecordUtil getIntance(Context context) {
        if (mediaRecordUtil == null) {
            mediaRecordUtil = new MediaRecordUtil(context);
        }
        return mediaRecordUtil;
    }

    public void start(String mPath) {
        // The setters follow the order MediaRecorder requires: source, then format, then encoder
        // and output file, then prepare and start.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            mRecorder.setOutputFile(mPath);
            mRecordPath = mPath;
            try {
                mRecorder.prepare();
                mRecorder.start();
                mRecordStartTime = System.currentTimeMillis();
                mEMA = 0.0;
                isRecord = true;

            } catch (IllegalStateException | IOException e) {
                // The recorder is released and set to null so a later start can try again.
                LogUtil.e("", e);
                mRecorder.release();
                mRecorder = null;
            }
        }
    }


    public void autoStart(String mPath, int delayMillis, AccessInstance.AccessCallBack mCallBack) {
        // The callback is assigned before the busy check, so a call made during a running
        // recording replaces the callback that the running recording will report to.
        accessCallBack = mCallBack;
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            mRecorder.setOutputFile(mPath);
            mRecordPath = mPath;
            try {
                mRecorder.prepare();
                mRecorder.start();
                mRecordStartTime = System.currentTimeMillis();
                mEMA = 0.0;
                isRecord = true;
                // Example: delayMillis 10000 posts ON_AUDIO_STOP for about 10 s later; the handler
                // then calls autoStop unless stop came first.
                mHandler.sendEmptyMessageDelayed(ON_AUDIO_STOP, delayMillis);
            } catch (IllegalStateException | IOException e) {
                mHandler.removeMessages(ON_AUDIO_STOP);
                mRecorder.release();
                mRecorder = null;
                if (accessCallBack != null) {
                    // A failure reports error with an empty message and clears the callback.
                    accessCallBack.error("");
                }
                accessCallBack = null;
            }
        }
    }

    public String getRecordPath() {
        return mRecordPath;
    }

    public long stop() {
        // Elapsed time since the last successful start; for example, a recording started 3500 ms
        // ago gives 3500. It is computed even when no recorder exists.
        long mSpan = System.currentTimeMillis() - mRecordStartTime;
        if (mRecorder != null) {
            try {
                // stop throws a RuntimeException when no valid audio was captured, such as right
                // after starting; the exception is logged so release still runs.
                mRecorder.stop();
            } catch (RuntimeException e) {
                LogUtil.e("", e);
            }
            mRecorder.release();
            mRecorder = null;
            isRecord = false;
            mHandler.removeMessages(ON_AUDIO_STOP);
            mRecordPath = "";
        }
        return mSpan;
    }

    public long autoStop() {
        long mSpan = System.currentTimeMillis() - mRecordStartTime;
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                LogUtil.e("", e);
            }
            mRecorder.release();
            mRecorder = null;
            isRecord = false;
            if (accessCallBack != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("path", mRecordPath);
                    // The duration is milliseconds as a string, e.g.
                    // {"path":"rec.amr","duration":"10003"}.
                    jsonObject.put("duration", (mSpan + ""));
                    accessCallBack.success(jsonObject.toString());
                } catch (JSONException e) {
                    accessCallBack.error("");
                }
            }
            // Clears any stop message still queued when autoStop is called directly instead of
            // from the handler.
            mHandler.removeMessages(ON_AUDIO_STOP);
            accessCallBack = null;
            mRecordPath = "";
        }
        return mSpan;
    }
}
