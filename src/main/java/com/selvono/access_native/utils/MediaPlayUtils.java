/*
 * Plays one audio clip at a time from either an app asset or any URI, and reports the end or a
 * load failure to a listener. play builds a new MediaPlayer for each clip and prepares it
 * synchronously. The prepared listener starts playback and raises isPlaying, which blocks further
 * play calls until completion or stop clears it.
 */
package com.selvono.access_native.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import cor.com.module.util.LogUtil;

import java.io.IOException;

public class MediaPlayUtils {

    private static MediaPlayUtils mMediaPlayUtils = null;
    private MediaPlayer mMediaPlayer;
    private boolean isPlaying;

    private Context mContext;

    private MediaPlayUtils(Context context) {
        this.mContext = context;
    }

    /**
     * The first Context given is kept for all later calls; later arguments are ignored.
     */
    public static MediaPlayUtils getMediaPlayUtils(Context context) {
        if (mMediaPlayUtils == null) {
            mMediaPlayUtils = new MediaPlayUtils(context);
        }
        return mMediaPlayUtils;
    }

    public void play(final String audioPath, final OnCompletionListener completionListener) {
        if (isPlaying) {
            LogUtil.e("playRecord >>> 正在播放中");
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            //判断文件是否在assets中
            AssetFileDescriptor assetFileDescriptor = null;
            if (audioPath.startsWith("/android_asset/")) {
                // Example: "/android_asset/audio/tip.amr" becomes "audio/tip.amr", the name openFd
                // expects relative to the assets folder.
                String assetPath = audioPath.replace("/android_asset/", "");
                assetFileDescriptor = mContext.getApplicationContext().getAssets().openFd(assetPath);
                // Assets live inside the package file, so the descriptor's offset and length pick
                // out just this clip; the descriptor can be closed once the source is set.
                mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            } else {
                Uri uri = Uri.parse(audioPath);
                mMediaPlayer.setDataSource(mContext, uri);
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    isPlaying = true;
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The player is released before the listener runs, and isPlaying is cleared
                    // only after the listener returns.
                    mMediaPlayer.release();
                    completionListener.onCompletion();
                    isPlaying = false;
                }
            });
            mMediaPlayer.prepare();
        } catch (IOException e) {
            LogUtil.e("playRecord >>> " + e.getMessage());
            mMediaPlayer.release();
            // Only IOException is handled here: the player is released, and onError fires instead
            // of onCompletion.
            completionListener.onError();
        }
    }

    public void stop() {
        if (isPlaying) {
            if (mMediaPlayer != null) {
                isPlaying = false;
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }
        }
    }

    public interface OnCompletionListener {
        //播放完毕
        void onCompletion();

        //播放失败
        void onError();
    }

}
