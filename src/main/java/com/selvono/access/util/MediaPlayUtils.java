/*
 * Plays one audio file at a time through a shared single instance. play parses the path as a Uri,
 * prepares a MediaPlayer synchronously and then registers its callbacks: the prepared callback
 * starts playback and sets isPlaying, and the completion callback releases the player, notifies
 * the caller's listener and clears the flag. stop halts and releases the player only while
 * isPlaying is set. If preparing throws an IOException, the player is released and a toast reports
 * the failure.
 */
package com.selvono.access.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.Toast;

import com.solsavan.R;

import cor.com.module.util.LogUtil;

import java.io.IOException;

public class MediaPlayUtils {
	private boolean isPlaying;
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private static MediaPlayUtils mMediaPlayUtils;

	private MediaPlayUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * The instance is created on the first call, and later calls ignore their context argument, so
	 * the first context passed is the one kept.
	 */
	public static MediaPlayUtils getMediaPlayUtils(Context context) {
		if (mMediaPlayUtils == null) {
			mMediaPlayUtils = new MediaPlayUtils(context);
		}
		return mMediaPlayUtils;
	}

	/**
	 * 开始播放
	 *
	 * @param path     播放的文件路径
	 * @param listener 播放完成的时候回调
	 */
	public void play(String path, final OnCompletionListener listener) {
		// While isPlaying is set, a second play call is logged and dropped rather than
		// interrupting the current audio.
		if (isPlaying) {
			LogUtil.e("playRecord >>> " + "正在播放中");
			return;
		}
		mMediaPlayer = new MediaPlayer();
		Uri filePath = Uri.parse(path);
		mMediaPlayer.reset();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(mContext, filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
					isPlaying = true;
				}
			});
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mMediaPlayer.release();
					listener.onCompletion();
					isPlaying = false;
				}
			});
		} catch (IOException e) {
			mMediaPlayer.release();
			Toast.makeText(mContext, mContext.getString(R.string.business_play_failed), Toast.LENGTH_LONG).show();
			LogUtil.e("playRecord >>> " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		if (isPlaying) {
			if (mMediaPlayer != null) {
				// The flag is cleared first, so a later play call can create a new player.
				isPlaying = false;
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
		}
	}

	/**
	 * 音频播放完毕的时候回调
	 */
	public interface OnCompletionListener {
		void onCompletion();
	}
}
