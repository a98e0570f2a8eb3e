/*
 * Incoming-call screen that reads an AgoraModel from the AGORA_MODEL_CALL extra, shows the
 * caller's name and icon and plays a ring tone. Subclasses provide the IAgoraCall and the answer
 * and reject actions, and can call onCancel when the caller hangs up. A Handler drives two delayed
 * exits: a 30-second unanswered timeout that records a no-answer message, and a one-second close
 * after cancellation. The static isForeground flag is true from onCreate until onDestroy.
 */
package io.agora.openvcall.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.lanlatec.im.R;

import cor.com.module.util.StatusBarUtil;

import io.agora.openvcall.IAgoraCall;
import io.agora.openvcall.OnMsgOrderReceived;
import io.agora.openvcall.model.AgoraModel;

import xsimple.moduleExpression.widget.CircleTextImageView;

public abstract class AgoraCallActivity extends Activity implements View.OnClickListener,OnMsgOrderReceived {

    private String TAG = "IMAgoraCallActivity";
    private CircleTextImageView iv_call_user_icon;
    private TextView tv_call_user_name;
    private TextView tv_cancel_reject;
    private RelativeLayout rl_call_reject;

    /**
     * Up to 10 streams on the music stream; one pool per screen instance, released in onDestroy.
     */
    private SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    private int mSoundID;
    private int mStreamID;

    protected AgoraModel mAgoraModel;
    /**
     * Message codes for mHandler: 0 closes the screen, 1 is the unanswered timeout.
     */
    private int ONFINISH = 0;
    private int ISANSWER = 1;
    protected IAgoraCall mIAgoraCall;

    /**
     * Static, so it is shared by every instance; set in onCreate even before the model check and
     * cleared in onDestroy.
     */
    public static boolean isForeground = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            int code = msg.what;
            if (ONFINISH == code) {
                finish();
            } else if (ISANSWER == code) {
                // On timeout, the no-answer text is recorded against the call's imVid through
                // mIAgoraCall before closing.
                mIAgoraCall.uptateCallMsg(mAgoraModel.getImVid(),getString(R.string.im_no_answer_click_back));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agora_activity_video_call);
        StatusBarUtil.setColor(this, Color.BLACK,0);
        // Assigned early because the timeout branch of mHandler dereferences mIAgoraCall.
        setIAgoraCall();
        isForeground = true;

        mAgoraModel = getIntent().getParcelableExtra("AGORA_MODEL_CALL");

        // A missing model ends the screen before the views, timer and ring tone are set up.
        if (null == mAgoraModel) {
            Log.e(TAG, "AgoraModel is null");
            finish();
            return;
        }

        initView();
        // Give up the incoming call if it is not answered within 30 seconds
        mHandler.sendEmptyMessageDelayed(ISANSWER, 30 * 1000);
        init();
    }

    private void initView() {

        iv_call_user_icon = (CircleTextImageView) findViewById(R.id.iv_call_user_icon);
        tv_call_user_name = (TextView) findViewById(R.id.tv_call_user_name);
        tv_cancel_reject = (TextView) findViewById(R.id.tv_cancel_reject);
        rl_call_reject = (RelativeLayout) findViewById(R.id.rl_call_reject);
        findViewById(R.id.bt_call_off).setOnClickListener(this);
        findViewById(R.id.bt_call_answer).setOnClickListener(this);
    }

    private void init() {
        String otherName = mAgoraModel.getOtherName();
        tv_call_user_name.setText(TextUtils.isEmpty(otherName)?"UNKNOWN":otherName);
        mSoundID = mSoundPool.load(this, R.raw.schedule, 1);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                // Plays only when the loaded sample is this one and the load status is 0
                // (success); a loop count of 3 plays the tone four times at full volume in both
                // channels, then stops.
                if (i == mSoundID && i1 == 0) {
                    mStreamID = mSoundPool.play(mSoundID, 1, 1, 0, 3, 1);
                }
            }
        });
        ImageDisplayUtil.setUserIcon(iv_call_user_icon, mAgoraModel.getOtherId(),mAgoraModel.getOtherName());

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bt_call_off) {
            // Stops the ring before handing off; this screen is not finished here, so closing is
            // left to the subclass or the timeout.
            mSoundPool.stop(mStreamID);
            onRejectCall(mAgoraModel);
        } else if (viewId == R.id.bt_call_answer) {
            startAnswerCall(mAgoraModel);
            // Answering finishes right after the hand-off, and onDestroy stops the ring.
            finish();
        }
    }

    protected abstract void setIAgoraCall();

    protected abstract void startAnswerCall(AgoraModel agoraModel);
    protected abstract void onRejectCall(AgoraModel agoraModel);


    private void reject(){
        rl_call_reject.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the reject panel with the cancelled text, then closes one second later through the
     * ONFINISH message.
     */
    protected void onCancel() {
        rl_call_reject.setVisibility(View.VISIBLE);
        tv_cancel_reject.setText(getString(R.string.im_other_cancelled));
        mHandler.sendEmptyMessageDelayed(ONFINISH,1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Code 1 is ISANSWER, so a pending timeout cannot update the call message after the screen
        // is gone.
        mHandler.removeMessages(1);
        mSoundPool.stop(mStreamID);
        mSoundPool.release();
        isForeground = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it cannot dismiss the incoming call.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
