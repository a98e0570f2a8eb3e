/*
 * Records microphone audio as AMR narrow-band into a file path, usually through a lazily created
 * shared instance. start begins a recording that the caller ends with stop. autoStart also posts a
 * delayed message so that the handler calls autoStop after the given number of milliseconds, and
 * autoStop reports the path and duration as JSON to the stored callback. Both start methods do
 * nothing while a recorder already exists, and stop and autoStop both release the recorder and
 * reset the state.
 */
package com.selvono.access.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.selvono.access.AccessInstance;

import cor.com.module.util.LogUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音工具类
 */
public class MediaRecordUtil {

	private static final double EMA_FILTER = 0.6;
	private static final int ON_AUDIO_STOP = 1000;;
	private Context mContext;
	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;
	private long mRecordStartTime;
	private boolean isRecord;
	private String mRecordPath;
	private AccessInstance.AccessCallBack accessCallBack;
	/**
	 * Calls autoStop only while a recorder exists and isRecord is set, so a message arriving after
	 * a manual stop does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			if (msg.what == ON_AUDIO_STOP && null != mRecorder && isRecord) {
				autoStop();
			}
		}
	};

	private static MediaRecordUtil mediaRecordUtil;

	public MediaRecordUtil(Context context) {
		this.mContext = context;
	}

	public static MediaRecordUtil getIntance(Context context) {
		if (mediaRecordUtil == null) {
			mediaRecordUtil = new MediaRecordUtil(context);
		}
		return mediaRecordUtil;
	}

	/**
	 * 开始录音
	 *
	 * @param path 声音保存路径
	 */
	public void start(String path) {
		// A call made during an ongoing recording does nothing. The setup runs in the order
		// MediaRecorder requires before prepare: source, format, encoder, then output file.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecordPath = path;
			try {
				mRecorder.prepare();
				mRecorder.start();
				mRecordStartTime = System.currentTimeMillis();
				mEMA = 0.0;
				isRecord = true;
			} catch (IllegalStateException | IOException e) {
				LogUtil.e("", e);
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * 开始录音，time 毫秒后自动停止并回调录音结果
	 */
	public void autoStart(String path, int time, AccessInstance.AccessCallBack accessCallBack) {
		// The callback is stored before the null check, so a call made during a recording replaces
		// the callback that autoStop will report to.
		this.accessCallBack = accessCallBack;
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(path);
			mRecordPath = path;
			try {
				mRecorder.prepare();
				mRecorder.start();
				mRecordStartTime = System.currentTimeMillis();
				mEMA = 0.0;
				isRecord = true;
				// A time of 5000, for example, makes the handler call autoStop about five seconds
				// after recording began.
				mHandler.sendEmptyMessageDelayed(ON_AUDIO_STOP, time);
			} catch (IllegalStateException | IOException e) {
				// Reports an empty error and drops the callback so that it cannot be called again.
				mHandler.removeMessages(ON_AUDIO_STOP);
				LogUtil.e("", e);
				mRecorder.release();
				mRecorder = null;
				if (this.accessCallBack != null) {
					this.accessCallBack.error("");
					this.accessCallBack = null;
				}
			}
		}
	}

	/**
	 * 获取录音文件路径
	 */
	public String getRecordPath() {
		return mRecordPath;
	}

	/**
	 * 取消录音
	 */
	public long stop() {
		// This is computed before the null check, so with no active recording it measures from the
		// last start time, or from the epoch if no recording ever began.
		long recTime = System.currentTimeMillis() - mRecordStartTime;
		if (null != mRecorder) {
			try {
				// MediaRecorder.stop throws when no valid audio was captured, such as right after
				// starting; the error is logged and the recorder is still released.
				mRecorder.stop();
			} catch (RuntimeException e) {
				LogUtil.e("", e);
			}
			mRecorder.release();
			mRecorder = null;
			isRecord = false;
			mRecordPath = "";
		}
		return recTime;
	}

	/**
	 * 自动停止录音，并回调录音路径和时长
	 */
	public long autoStop() {
		long duration = System.currentTimeMillis() - mRecordStartTime;
		if (null != mRecorder) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				LogUtil.e("", e);
			}
			mRecorder.release();
			mRecorder = null;
			isRecord = false;
			if (accessCallBack != null) {
				JSONObject response = new JSONObject();
				try {
					response.put("path", mRecordPath);
					// Sent as a string of milliseconds, for example duration "3000" for a
					// three-second recording.
					response.put("duration", duration + "");
					accessCallBack.success(response.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					accessCallBack.error("");
				}
			}
			// Clears a pending timer message when autoStop is called before the delay expires.
			mHandler.removeMessages(ON_AUDIO_STOP);
			accessCallBack = null;
			mRecordPath = "";
		}
		return duration;
	}

}
