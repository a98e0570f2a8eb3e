/*
 * Runs the voice-call screen, plus a floating small window that shows elapsed call time while the
 * screen is hidden. Setup binds the views and builds that window; joining registers this activity
 * for engine events, joins the channel, unmutes audio and applies the speaker flag. Join and leave
 * callbacks look up user names, then add or remove entries in a voice grid and a name list. The
 * back key, menu close and home key hide the task and show the floating window; tapping the window
 * relaunches the activity by an action intent, and onResume removes it. A Timer counts seconds
 * into the window's text until destroy cancels it.
 */
package io.agora.openvcall.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.lanlatec.im.R;

import io.agora.openvcall.model.AgoraUser;
import io.agora.openvcall.model.VoiceModel;
import io.agora.openvcall.ui.GridVoiceViewContainer;
import io.agora.openvcall.ui.NameRecycleView;
import io.agora.openvcall.ui.SmallVideoView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频通话界面
 */

public abstract class AgoraVoiceChatActivity extends IMAgoraActivity {

    private TextView mTextTime;
    private GridVoiceViewContainer mGridVoiceViewContainer;
    private NameRecycleView mNameRecycleView;
    private SmallVideoView mSmallVideoView;
    private TextView tv_nternet_speed,tv_text_time;

    /**
     * Seconds elapsed since the timer started; only the timer task increments it.
     */
    private int num;
    private Timer mTimer;

    /**
     * True once the task has been hidden, so that a tap on the floating window restores the
     * activity only then, and only once.
     */
    private boolean mMoveTask;

    /**
     * Static flag set when the content view is set and cleared in destroy, readable without an
     * instance.
     */
    public static boolean isForeground;

    @Override
    protected void setContentViewByID() {
        setContentView(R.layout.activity_chat_voice);
        isForeground = true;
    }

    @Override
    protected void initView() {
        tv_nternet_speed = (TextView) findViewById(R.id.tv_nternet_speed);
        tv_text_time = (TextView) findViewById(R.id.tv_text_time);
        tv_action = (TextView) findViewById(R.id.tv_action);
        mGridVoiceViewContainer = (GridVoiceViewContainer) findViewById(R.id.grid_video_view_container);
        progress_action = (ProgressBar) findViewById(R.id.progress_action);
        mGridVoiceViewContainer.initGridVoiceViewContainer(this);

        mNameRecycleView = (NameRecycleView) findViewById(R.id.name_recycle);
        iv_lastmile_quality = (ImageView) findViewById(R.id.iv_lastmile_quality);
        setLastmileQualityImg(1);
        mNameRecycleView.initNameRecycleView(this);
        // Must run before any back, home or menu handling, since those call addToWindow on
        // mSmallVideoView.
        initWindow();

    }

    @Override
    protected void joinAgoraHome() {
        // Registered before joining so the join callbacks reach this activity.
        event().addEventHandler(this);

        worker().joinChannel(channelName, config().mUid,false);
        rtcEngine().muteLocalAudioStream(false);
        // Uses the same mEarpiece flag that onSwitchSpeakerClicked toggles.
        worker().getRtcEngine().setEnableSpeakerphone(mEarpiece);
    }

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        isForeground = false;
        mSmallVideoView.removeFromWindow();
        worker().leaveChannel(config().mChannel);
        event().removeEventHandler(this);
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 成功加入频道
     * @param uid
     */
    @Override
    protected void onJoinChannelSuccess(String uid) {
        setGridVoiceView(uid);
    }


    /**
     * 用户加入
     * @param uid
     */
    @Override
    protected void onUserJoined(String uid) {

        // Starts the call timer only when the counter reads exactly 1 at a join, so joins at other
        // counts start no further Timer.
        if(mUserNumber.get() == 1){
            setWindowAnimtor();
        }
        setGridVoiceView(uid);
    }

    /**
     * 用户离开
     * @param uid
     */
    @Override
    protected void onUserOffline(String uid) {
        // Parses the uid string as an int; a non-numeric uid throws NumberFormatException.
        mGridVoiceViewContainer.notifyDataSetChanged(Integer.valueOf(uid).intValue());
        mNameRecycleView.notifyDataDeleteChanged(Integer.valueOf(uid));
    }

    /**
     * 通用信息更新
     * @param internetSpeed 网速
     * @param textTime 时间
     */
    @Override
    protected void onRtcStats(String internetSpeed, String textTime) {
        tv_nternet_speed.setText(internetSpeed);
        tv_text_time.setText(textTime);
    }

    @Override
    protected void onLeaveChannel() {

    }

    @Override
    protected void onUserMuteVideo(String uid, boolean muted) {

    }

    @Override
    protected void onUserEnableVideo(String uid, final boolean enabled) {

    }

    @Override
    protected void onFirstRemoteVideoDecoded(String uid) {

    }

    /**
     * 设置Gridview
     * @param uid
     */
    private void setGridVoiceView(String uid){
        // A fresh map per call holds only this uid, so the grid gets a single-entry map along with
        // the uid.
        final Map<Integer,VoiceModel> map = new HashMap<>();
        getUserById(String.valueOf(uid), new XCallback<AgoraUser, ErrorResult>() {
            @Override
            public void onSuccess(AgoraUser obj) {
                // A null user, which also arrives from onFail, gets the name "UNKNOWN"; for
                // example uid "42" with no user gives VoiceModel(42, "UNKNOWN").
                VoiceModel voiceModel = obj != null?new VoiceModel(Integer.parseInt(uid),obj.getUname()):new VoiceModel(Integer.parseInt(uid),"UNKNOWN");
                map.put(Integer.valueOf(uid), voiceModel);
                mGridVoiceViewContainer.notifyDataSetChanged(map,Integer.valueOf(uid).intValue());
                mNameRecycleView.notifyDataAddChanged(Integer.valueOf(uid),obj != null?obj.getUname():"UNKNOWN");
            }

            @Override
            public void onFail(ErrorResult errorResult) {
                // Failure reuses the success path with null, so the participant still appears
                // under the placeholder name.
                onSuccess(null);
            }
        });
    }

    /**
     * 初始化小窗口
     */
    private void initWindow(){
        mSmallVideoView = new SmallVideoView(getApplicationContext(), 120);
        //set window layout
        View view = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.voice_small_window, null, false);
        // The timer writes elapsed time into this text field of the floating layout.
        mTextTime = (TextView) view.findViewById(R.id.voice_chat_time);
        mSmallVideoView.updataView(view);
        mSmallVideoView.setOnVideoClickListener(new SmallVideoView.VideoViewClickListener() {
            @Override
            public void onVideoViewClick() {
                // mMoveTask is cleared before relaunching so that repeated taps start the activity
                // once, and isDestroyed blocks a relaunch after teardown.
                if(mMoveTask && !isDestroyed()){
                    mMoveTask = false;
                    moveTaskToTop();
                }
            }
        });
    }

    protected void setWindowAnimtor(){
        mTimer = new Timer();
        // Delay 0 and period 1000 make the first tick immediate, then one tick per second on the
        // Timer's own thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                num++;
                // At 3600 seconds and above the hours format is used; for example num 75 formats
                // 75000 milliseconds with mMinutesFormat.
                final SimpleDateFormat simpleDateFormat = num >= 3600?mHoursFormat:mMinutesFormat;
                final String times = simpleDateFormat.format(Integer.valueOf(num * 1000));
                // The TextView must be updated on the UI thread, not on the timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextTime.setText(times);
                    }
                });
            }
        },0,1000);
    }

    public void onVideoClicked(View view) {
    }

    public void onVoiceMuteClicked(View view) {
        mAudioMuted = !mAudioMuted;
        rtcEngine().muteLocalAudioStream(mAudioMuted);
    }

    public void onSwitchSpeakerClicked(View view) {
        mEarpiece = !mEarpiece;
        rtcEngine().setEnableSpeakerphone(mEarpiece);
    }

    public void onEndCallClicked(View view) {
        quitCall();
    }

    public void onAddUser(View view) {
        addUser();
    }


    public void onMenuClose(View view) {
       // moveTaskToBack reports whether the task moved; that result decides whether a later window
       // tap relaunches the activity.
       mMoveTask = moveTaskToBack(true);
       mSmallVideoView.addToWindow();
    }

    /**
     * 切换到activity
     */
    private void moveTaskToTop(){
        Intent intent = new Intent();
        intent.setAction("io.agora.openvcall.action.start.voicechat");
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application
        // context rather than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onHomeKeyPress() {
        // Unlike the back key and menu close, this sets the flag directly, without a
        // moveTaskToBack result.
        mMoveTask = true;
        //把activity小化到悬浮窗口
        mSmallVideoView.addToWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish the call; it hides the task, shows the floating window and consumes
        // the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mMoveTask = moveTaskToBack(true);
            mSmallVideoView.addToWindow();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the floating window only if it was added, and clears mMoveTask so a stale tap
        // cannot relaunch the activity.
        if (mSmallVideoView != null && mSmallVideoView.isAddToWindow()){
            mSmallVideoView.removeFromWindow();
            mMoveTask = false;
        }
    }
}
