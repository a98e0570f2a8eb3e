/*
 * Shows a dialog that either records a voice clip and lets the user replay it, or, when built with
 * a file path, only plays back an existing clip. Taps on the record image step a four-value state
 * field through PREPARE, RECORDING, READY and PLAYING. Recording goes through MediaRecordUtil, and
 * playback goes through a MediaPlayer held in a field. A Timer counts recording time up and a
 * worker thread counts playback time down; both post text to the handler so views change only on
 * its thread. Save, cancel and close report to the callback held by AccessInstance and then
 * dismiss the dialog.
 */
package com.selvono.access_native.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvono.access_native.R;
import com.selvono.access_native.control.AccessInstance;
import com.selvono.access_native.utils.MediaRecordUtil;

import cor.com.module.util.FilePathUtils;
import cor.com.module.util.LogUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音弹出框
 */
@SuppressLint("HandlerLeak")
public class AccessRecordDialog extends Dialog implements View.OnClickListener {
	protected String TAG = this.getClass().getName().toString();
	
	public Context mContext;
	private boolean playOnly;  //true：播放模式，false：录音模式

	private LinearLayout loTime;
	private TextView tvTime;
	private Timer mTimer;

	private ImageView ivRecord;  //显示为点击为：停止录音、播放录音
	private TextView tvNote;  //显示为点击为：点击录音、点击停止
	private Button btnSave;
	
	private MediaPlayer mMediaPlayer;
	private String mFileSavePath;
  private MediaRecordUtil mExtAudioRecorder;
	
	private int mMinute; // 分
	private int mSecond; // 秒
	/**
	 * Each startCountDown increments this value, and a countdown thread stops once the value
	 * differs from the one it took, so an earlier countdown ends when a new one starts. volatile
	 * lets the worker thread see the new value.
	 */
	private volatile int mCountDownId;
	
	private static final int TIME = 1;
	private static final int PLAYOK = 5;

	/**
	 * The values are ordered so that save can treat anything below READY as having no clip yet.
	 * Image taps move the state from PREPARE to RECORDING to READY to PLAYING and back to READY.
	 */
	private int state = PREPARE;
	public static final int PREPARE = 0;
	public static final int RECORDING = 1;
	public static final int READY = 2;
	public static final int PLAYING = 3;
	
	/**
	 * Created on the thread that builds the dialog, so messages from the timer and countdown
	 * threads update views there. TIME carries preformatted text, while PLAYOK puts the UI back to
	 * READY and shows the full length again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME:
				tvTime.setText(String.valueOf(msg.obj));
				break;
			case PLAYOK:
				state = READY;
				stopMediaPlay();
				tvNote.setText(mContext.getString(R.string.play));
				ivRecord.setImageResource(R.drawable.record_play_seletor_native);
				tvTime.setText(String.format("%02d'%02d''", mMinute, mSecond));
				break;
			default:
				break;
			}
		};
	};
	
	public AccessRecordDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}	
	
	/**
	 * Play-only mode: the path and flag must be set before init, because initView reads both to
	 * choose the layout and to read the clip length.
	 */
	public AccessRecordDialog(Context context, int theme, String path) {
		super(context, theme);
		mFileSavePath = path;
		mContext = context;
		playOnly = true;
		state = AccessRecordDialog.READY;
		init();
	}

	private void init() {
		setContentView(R.layout.as_dialog_voice_native);
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		initView();		
		  mExtAudioRecorder = MediaRecordUtil.getIntance(mContext);
	}
	
	/** 初始化控件 */
	private void initView() {
		loTime = (LinearLayout) findViewById(R.id.layout_time);
		tvTime = (TextView) findViewById(R.id.tv_record);
		ivRecord = (ImageView) findViewById(R.id.image_record);
		ivRecord.setOnClickListener(this);
		ivRecord.setImageResource(R.drawable.record_start_seletor_native);
		tvNote = (TextView) findViewById(R.id.tv_note);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		findViewById(R.id.layout_btn_close).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		loTime.findViewById(R.id.iv_del).setVisibility(View.GONE);
		// A temporary player is prepared only to read the length and is then released. Example:
		// 75400 ms gives 75 s, which is minute 1 and second 15, shown as 01'15''. Any failure
		// hides the image and the time and shows the no-file note instead.
		if(playOnly) {
			tvNote.setText(mContext.getString(R.string.play));
			ivRecord.setImageResource(R.drawable.record_play_seletor_native);
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			MediaPlayer mediaPlayer = null;
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(mFileSavePath);
				mediaPlayer.prepare();
				mSecond = (mediaPlayer.getDuration() / 1000) % 60;
				mMinute = (mediaPlayer.getDuration() / 1000) / 60;
				loTime.setVisibility(View.VISIBLE);
				tvTime.setText(String.format("%02d'%02d''", mMinute, mSecond));
				mediaPlayer.release();
			} catch (Exception e) {
			  LogUtil.e("", e);
				if (mediaPlayer != null) mediaPlayer.release();
				ivRecord.setVisibility(View.GONE);
				loTime.setVisibility(View.GONE);
				
				tvNote.setText(mContext.getString(R.string.record_no_file));
			} 
		} else {
			// INVISIBLE rather than GONE keeps the row's space reserved until recording shows the
			// time.
			loTime.setVisibility(View.INVISIBLE);
			loTime.setOnClickListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The back key and outside taps are disabled, so the dialog ends only through cancel,
		// close or save, and each of those reports to the callback.
		setCanceledOnTouchOutside(false); 
		setCancelable(false); 
	}
	
	@Override
	public void onClick(View v) {
		// Cancel and close report error "false"; in play-only mode they also delete the file at
		// the given path.
		if (v.getId() == R.id.btn_cancel || v.getId() == R.id.layout_btn_close) {
			AccessInstance.AccessCallBack callBack = AccessInstance.getInstance(mContext).getAccessCallBack();
			if(callBack != null)
				callBack.error("false");
			if(playOnly && !TextUtils.isEmpty(mFileSavePath)) {
				File file = new File(mFileSavePath);
				if(file.exists()) file.delete();
			}
			dismiss();
		} else if (v.getId() == R.id.btn_save) {
			// Save acts only in READY or PLAYING, that is, once a take exists or in play-only
			// mode.
			if(state < READY) return;
			if(state == RECORDING) stopRecord();
			if(state == PLAYING) stopMediaPlay(); 
			
			AccessInstance.AccessCallBack callBack = AccessInstance.getInstance(mContext).getAccessCallBack();
			if(callBack != null) {
				// duration is the total in seconds as a string; 1 min 15 s gives "75".
				JSONObject object = new JSONObject();
				try {
					object.put("path", mFileSavePath);
					object.put("duration", (mMinute * 60 + mSecond) + "");
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.error("");
				}
				callBack.success(object.toString());
			}
			dismiss();
		} else if (v.getId() == R.id.layout_time) {
			// Tapping the time row discards the take: state returns to PREPARE, the time is hidden
			// and the save text is greyed. The tap is ignored while recording and in play-only
			// mode.
			if(playOnly) return;
			switch (state) {
			case RECORDING:
				return;
			case PREPARE:
			case READY:
			case PLAYING:
				if(state == PLAYING) stopMediaPlay(); 
				state = PREPARE;
				tvNote.setText(mContext.getString(R.string.record_start));
				ivRecord.setImageResource(R.drawable.record_start_seletor_native);
				loTime.setVisibility(View.INVISIBLE);
				btnSave.setTextColor(Color.parseColor("#aaaaaa"));
				loTime.findViewById(R.id.iv_del).setVisibility(View.GONE);
				break;
			}
		} else if (v.getId() == R.id.image_record) {
			switch (state) {
			case PREPARE:
				// Any player still held is released before a new take starts.
				state = RECORDING;
				stopMediaPlay(); 
				startRecord();
				startTimer();
				tvNote.setText(mContext.getString(R.string.record_stop));
				ivRecord.setImageResource(R.drawable.record_stop_seletor_native);
				loTime.setVisibility(View.VISIBLE);
				break;
			case RECORDING:
				// Stopping a take keeps mMinute and mSecond as the clip length, which playback
				// counts down from and save reports.
				state = READY;
				stopTimer();
				stopRecord();
				tvNote.setText(mContext.getString(R.string.play));
				ivRecord.setImageResource(R.drawable.record_play_seletor_native);
				btnSave.setTextColor(Color.parseColor("#3c8dda"));
				loTime.findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
				break;
			case READY:
				state = PLAYING;
				mediaPlay();
				startCountDown();
				tvNote.setText(mContext.getString(R.string.stop));
				ivRecord.setImageResource(R.drawable.record_stop_seletor_native);
				break;
			case PLAYING:
				state = READY;
				stopMediaPlay(); 
				tvNote.setText(mContext.getString(R.string.play));
				ivRecord.setImageResource(R.drawable.record_play_seletor_native);
				tvTime.setText(String.format("%02d'%02d''", mMinute, mSecond));
				break;
			}
		}
	}
	
	//开始录音
	private void startRecord() {
		// Each take gets a new file in the record folder, named by the current time in
		// milliseconds with an .amr suffix; the previous path is replaced, not deleted.
		mFileSavePath = FilePathUtils.getSDIntance().mkdirsSubFile("/record")
				+ "/" + System.currentTimeMillis() + ".amr";
		mExtAudioRecorder.start(mFileSavePath);
	}
	
	// 停止录音
	private void stopRecord() {
    mExtAudioRecorder.stop();
	}
	
	// 开始播放
	private void mediaPlay() {
		// Completion posts PLAYOK so the UI reset runs on the handler's thread. On any failure the
		// player is released, state goes back to READY and the same reset is posted.
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(mFileSavePath);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					mHandler.sendEmptyMessage(PLAYOK); 
				}
			});
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
		  LogUtil.e("mediaPlay", e);
		  stopMediaPlay();
		  state = READY;
		  mHandler.sendEmptyMessage(PLAYOK);
		}
	}

	// 停止播放
	private void stopMediaPlay() {
		try {
			// Nulling the field makes repeated calls do nothing.
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e) {
		  LogUtil.e("stopMediaPlay", e);
		}
	}
	
	//启动计时器
	private void startTimer() {
		// The first tick runs at once because the delay is 0, so the display reads 00'01''
		// immediately. A take stopped between the 5th and 6th second therefore leaves mSecond at
		// 6. Seconds roll into minutes at 60.
		mMinute = 0;
		mSecond = 0;
		mTimer = new Timer();
		tvTime.setText("00'00''");
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mSecond++;
				if(mSecond == 60) {
					mSecond = 0;
					mMinute++;
				}
				Message msg = mHandler.obtainMessage();
				msg.what = TIME;
				msg.obj = String.format("%02d'%02d''", mMinute, mSecond);
				mHandler.sendMessage(msg);
			}
		}, 0, 1000);
	}
	
	//停止计时器
	private void stopTimer() {
		// Only reached in RECORDING, where startTimer has already set mTimer.
		mTimer.cancel();
		mTimer = null;
	}
	
	//开始播放文件倒计时
	private void startCountDown() {
		tvTime.setText(String.format("%02d'%02d''", mMinute, mSecond));
		// Example starting from 01'02'': the display shows 01'01'', then 01'00'', then wraps to
		// 00'59''. After 00'00'' the next decrement gives -1 with no minutes left, and the loop
		// ends. The loop also stops when state leaves PLAYING or a newer countdown starts.
		final int id = ++mCountDownId;
		new Thread() {
			@Override
			public void run() {
				int m = mMinute;
				int s = mSecond;
				while (s > -1 && state == PLAYING && id == mCountDownId) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
				      LogUtil.e("startCountDown", e);
					}
					s--;
					if (s == -1) {
						if (m > 0) {
							s = 59;
							m--;
						}
					}
					if(s < 0 || id != mCountDownId) break;
					Message msg = mHandler.obtainMessage();
					msg.what = TIME;
					msg.obj = String.format("%02d'%02d''", m, s);
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public void dismiss() {
		try {
			// Any active recording or playback is stopped before closing; errors are only logged,
			// so super.dismiss still runs.
			if (state == RECORDING) {
				stopTimer();
				stopRecord();
			}
			if (state == PLAYING) stopMediaPlay();
		} catch (Exception e) {
		  LogUtil.e("dismiss", e);
		}
		super.dismiss();
	}

}
