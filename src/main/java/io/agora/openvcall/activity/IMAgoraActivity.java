/*
 * Base activity for a call screen. It turns each RTC engine callback (AGEventHandler) into a
 * Message with a private `what` code and posts it to mHandler, so call state and UI change in
 * handleMessage on the main thread, which then calls the abstract hooks a subclass implements.
 * initUIandEvent sets the view, registers EventBus and the home-key listener, then init loads the
 * sounds, joins the channel through the subclass and, on the caller side, starts ringing and a
 * 30-second no-answer timer. The counters mUserNumber and mUserCount, the uid list and isNoAnswer
 * decide whether quitCall reports a cancelled call or a call duration. deInitUIandEvent undoes the
 * registrations, drops pending timeouts, releases the sounds and calls destroy last.
 */
package io.agora.openvcall.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavan.controller.callback.ErrorResult;
import com.solsavan.controller.callback.XCallback;
import com.solsavan.event.DestoryAgoraEvent;
import com.lanlatec.im.R;

import cor.com.module.util.StatusBarUtil;

import io.agora.openvcall.AgoraCallLogic;
import io.agora.openvcall.CallBack;
import io.agora.openvcall.HomeKeyListener;
import io.agora.openvcall.OnMsgOrderReceived;
import io.agora.openvcall.model.AGEventHandler;
import io.agora.openvcall.model.AgoraUser;
import io.agora.rtc.IRtcEngineEventHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @包名： io.agora.openvcall.activity
 * @说明： 继承BaseActivity 与 AGEventHandler 并实现这个基础的功能
 */
public abstract class IMAgoraActivity extends BaseActivity implements AGEventHandler, HomeKeyListener.OnHomeKeyPressListener, OnMsgOrderReceived {


    protected String TAG = "AgoraActivity";
    protected String channelName;
    protected TextView tv_action;
    protected ProgressBar progress_action;
    /**
     * Each int from here to onLastmileQuality is a distinct `what` code matched by the if/else
     * chain in mHandler, so the values must stay unique. Their order in the file does not matter;
     * onRtcStats is 11 although it sits among the lower codes.
     */
    private int onFirstRemoteVideoDecoded = 0;
    private int onJoinChannelSuccess = 1;
    private int onLeaveChannel = 2;

    private int onUserJoined = 3;
    private int onUserOffline = 4;
    private int onUserEnableVideo = 5;
    private int onUserMuteVideo = 6;
    private int onExtraCallback = 7;
    private int onRtcStats = 11;
    private int userReject = 8;
    private int allUserOffLine = 9;
    private int isCallSuccess_ = 10;
    private int oneSecondBehind = 12; //一秒钟之后
    private int onConnectionLost = 13;
    private int onConnectionInterrupted = 14;
    private int onRejoinChannelSuccess = 15;
    private int lastUserLostConnection = 16;
    private int onAgoraError = 17;
    private int onLastmileQuality = 18;
    /**
     * Static, so it can be read without the instance. init sets it to the group id, or to the
     * other party's id when the group id is empty, and deInitUIandEvent resets it to "".
     */
    public static String HOMNE_ID="";
    /**
     * Set from the model's IM type, where 0 means single and any other value means group. When it
     * is true, the no-answer and cancel paths skip updating or cancelling the call on the server.
     */
    private boolean isGroup = false;
    private boolean isWeb = false;
    //是否是接收状态
    private boolean isAnswer;
    //对方是被动挂断电话状态
    private boolean isPassive;
    /**
     * Stays true until the first remote user join is handled. quitCall uses it to choose between
     * the cancelled-call path and the call-duration path.
     */
    private boolean isNoAnswer = true;
    /**
     * Number of people in the channel now, counting self, so it starts at 1. Joins raise it and
     * offline events lower it; a value of 1 means this side is alone. Invites use it for the
     * six-person limit, and a refusal is ignored while it is 2 or more.
     */
    protected AtomicInteger mUserNumber = new AtomicInteger(1);
    /**
     * Only ever incremented, so a value above 1 means someone joined at some point, even if that
     * user later left. isCallSuccess relies on this so that a user who came and went does not
     * count as no answer.
     */
    protected AtomicInteger mUserCount = new AtomicInteger(1);
    /**
     * Uid strings of the remote users present now. It is passed to the user picker, used to filter
     * duplicate invitees, and checked to cancel the lost-connection hang-up when the uid has
     * rejoined.
     */
    private ArrayList<String> mUsetIDList = new ArrayList<>();
    //用户信息缓存
    private Map<String, AgoraUser> mUserMap = new HashMap<>();
    //挂断提示音
    private int mHangUpSoundID;
    private int mRingSoundID;
    /**
     * Plays at most 10 streams at once, on the voice-call audio stream, so the sounds follow call
     * routing.
     */
    private SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_VOICE_CALL, 5);
    /**
     * Set only at the first remote join. mCallTime is the elapsed milliseconds from this time,
     * either frozen when the last user leaves or taken at quit.
     */
    private long mJoinTime;
    private long mCallTime;
    private HomeKeyListener mHomeKeyListener;
    protected volatile boolean mVideoMuted = false;
    protected volatile boolean mAudioMuted = false;
    protected volatile boolean mEarpiece = true;
    protected ImageView iv_lastmile_quality;
    /**
     * Guards mJoinTime so that a later join or a rejoin does not restart the call duration.
     */
    private boolean mOneUserConnect = true;
    /**
     * A millisecond count formatted as a date in UTC gives the elapsed time. For example, 125000
     * ms gives "02:05", and 3725000 ms with the hour format gives "01:02:05".
     */
    protected SimpleDateFormat mMinutesFormat = new SimpleDateFormat("mm:ss");
    protected SimpleDateFormat mHoursFormat = new SimpleDateFormat("HH:mm:ss");

    {
        // Without UTC, the local zone offset would be added. In a +08:00 zone, a duration of 0
        // would show 08:00:00 in the hour format.
        mMinutesFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mHoursFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * 子类必须实现的方法
     */
    protected abstract void setContentViewByID();

    protected abstract void initView();

    // Public: the framework's Context has a public (hidden) destroy(), which an override may not narrow.
    public abstract void destroy();

    /**
     * init calls this after it has read the model fields and loaded the sounds, and before
     * initView.
     */
    protected abstract void joinAgoraHome();

    /**
     * These hooks run from handleMessage on the handler's thread. Uids are passed as decimal
     * strings of the engine's int uid.
     */
    protected abstract void onFirstRemoteVideoDecoded(String id);

    protected abstract void onJoinChannelSuccess(String channel);

    protected abstract void onLeaveChannel();

    protected abstract void onUserOffline(String id);

    protected abstract void onUserJoined(String id);

    protected abstract void onUserMuteVideo(String id, boolean mute);

    protected abstract void onUserEnableVideo(String id, boolean mute);

    /**
     * speed arrives as text such as "20 kB/s", and time is mm:ss, or HH:mm:ss from one hour up.
     */
    protected abstract void onRtcStats(String speed, String time);

    @Override
    protected void initUIandEvent() {
        //对View的设置
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.black));
        // Set first so that initView, called later from init, can find its views.
        setContentViewByID();
        // Registration lets a posted DestoryAgoraEvent end the call. deInitUIandEvent unregisters
        // it again.
        EventBus.getDefault().register(this);
        mHomeKeyListener = new HomeKeyListener(this,this);
        mHomeKeyListener.register();
        init();
    }

    /**
     * 其他的地方忽略到了回调事件告诉这里终止通话
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDestroyEvent(DestoryAgoraEvent event) {
        // Ends through the same path as a local hang-up, so the server gets the cancel or duration
        // update before finishing.
        quitCall();
    }

    private void init() {
        //初始化信息(只是针对这个页面的信息)
        channelName = mAgoraModel.getAgoraHome();
        // Used as the identifier of the call's peer or group for other code that reads the static
        // field.
        HOMNE_ID =TextUtils.isEmpty(mAgoraModel.getGroupId())?mAgoraModel.getOtherId():mAgoraModel.getGroupId();
        // load is asynchronous. The ring plays only when the load-complete listener from
        // playCallVoice fires for its sample.
        mHangUpSoundID = mSoundPool.load(this, R.raw.close_video, 1);
        mRingSoundID = mSoundPool.load(this, R.raw.dududu, 1);
        isAnswer = mAgoraModel.isAnswer();
        // Only 0 means a one-to-one call.
        if (mAgoraModel.getImType() == 0) {
            isGroup = false;
        } else {
            isGroup = true;
        }

        // The channel join starts before the views are initialised. Engine callbacks that arrive
        // in between are queued on mHandler and handled after init returns.
        this.joinAgoraHome();
        this.initView();
        //呼叫方
        if (isAnswer && mUserNumber.get() < 2) {
            //30秒内无人接听则结束
            mHandler.sendEmptyMessageDelayed(isCallSuccess_, 30000);
            // When no one has joined within 30 seconds, the isCallSuccess_ message ends the call.
            // The timer is removed in deInitUIandEvent if the activity is torn down first.
            playCallVoice();
        }
    }


    //播放等待呼叫的声音
    private void playCallVoice() {
        //加载完成播放音频
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                if (sampleId == mRingSoundID && status == 0) {
                    // The field holds the sample ID until this point and the stream ID afterwards,
                    // so the later stop(mRingSoundID) calls stop the playing stream. Loop 4 means
                    // four repeats, five plays in all.
                    mRingSoundID = mSoundPool.play(mRingSoundID, 1, 1, 0, 4, 1);
                }
            }
        });
    }


    @Override
    protected void deInitUIandEvent() {
        //解绑受保护的
        mHomeKeyListener.unregister();
        HOMNE_ID="";
        // Pending no-answer, all-offline and lost-connection timeouts are removed so they cannot
        // act after teardown.
        mHandler.removeMessages(isCallSuccess_);
        mHandler.removeMessages(allUserOffLine);
        mHandler.removeMessages(lastUserLostConnection);
        // Both sounds are stopped before release, because the pool cannot be used after release.
        mSoundPool.stop(mHangUpSoundID);
        mSoundPool.stop(mRingSoundID);
        mSoundPool.release();
        EventBus.getDefault().unregister(this);
        // Subclass teardown runs last, after the shared resources are gone.
        this.destroy();
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the activity, which
     * is the main thread. Every engine callback is posted here, so all state below is touched from
     * that one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == onFirstRemoteVideoDecoded) {
                // The uid was boxed into obj by the poster, and the cast unboxes it.
                int id = (int) msg.obj;
                //只有当有其他的用户进入时进入这个方法
                IMAgoraActivity.this.onFirstRemoteVideoDecoded(String.valueOf(id));
            } else if (msg.what == onJoinChannelSuccess) {
                int id = (int) msg.obj;
                //只有在自己进入房间的时候才会走这里,容易进入对方已经挂断了自己什么都还没有接到通话的状态
                IMAgoraActivity.this.onJoinChannelSuccess(String.valueOf(id));
            } else if (msg.what == onLeaveChannel) {
                //这个是你自己产生的影响
                IMAgoraActivity.this.onLeaveChannel();
            } else if (msg.what == onUserJoined) {
                int id = (int) msg.obj;
                //只有当有其他用户进入的时候才会走这里
                IMAgoraActivity.this.onUserJoined(String.valueOf(id));
                //判断对方已经接入了
                isNoAnswer = false;
                // Added before the counters change, so the picker and the lost-connection check
                // see the user at once.
                mUsetIDList.add(String.valueOf(id));
                // Ringing stops as soon as anyone answers.
                mSoundPool.stop(mRingSoundID);
                if (mOneUserConnect) {
                    mJoinTime = System.currentTimeMillis();
                }
                mOneUserConnect = false;
                // Both counters rise. For example, a caller alone at 1/1 becomes 2/2 when the
                // callee joins.
                mUserCount.getAndIncrement();
                mUserNumber.getAndIncrement();
            } else if (msg.what == onUserOffline) {
                //这个方法处理了两种情况
                int uid = msg.arg1;
                //离线原因
                int reson = msg.arg2;
                //对方挂断了这边的状态
                mUsetIDList.remove(String.valueOf(uid));
                // Done for every offline reason, so a dropped user also counts as gone until a new
                // join arrives.
                mUserNumber.getAndDecrement();
                //自己在一个人的时候进入
                if (mUserNumber.get() == 1) {
                    // Reason 0 is a user leaving on purpose. When this side is now alone, it
                    // switches to the speaker and plays the hang-up sound four times (loop 3). It
                    // freezes the call time now, so the 1.5-second delay before quitCall, which
                    // lets the sound be heard, is not counted.
                    if (reson == 0) {
                        rtcEngine().setEnableSpeakerphone(true);
                        mEarpiece = true;
                        mHangUpSoundID = mSoundPool.play(mHangUpSoundID, 1, 1, 0, 3, 1);
                        isPassive = true;
                        mCallTime=System.currentTimeMillis()-mJoinTime;
                        mHandler.sendEmptyMessageDelayed(allUserOffLine,1500);
                    }
                }
                // A user who quit leaves the screen too (its tile and name); one who lost the
                // connection leaves once looked up, below.
                if (reson == 0) {
                    IMAgoraActivity.this.onUserOffline(String.valueOf(uid));
                }
                //走的是第一种情况
                if (reson == 1) {
                    // Reason 1 is a dropped connection. The name lookup only drives the toast. If
                    // this side is alone, a 15-second check carrying the uid is queued, and the
                    // hook runs only after a successful lookup. On failure, only the error toast
                    // appears and the tile stays. Other reasons change only the list and the
                    // count.
                    getUserById(String.valueOf(uid), new XCallback<AgoraUser, ErrorResult>() {
                        @Override
                        public void onSuccess(AgoraUser object) {
                            Toast.makeText(IMAgoraActivity.this, object.getUname() + "与服务器失去连接", Toast.LENGTH_SHORT).show();
                            //判断走的第二种情况(把原来的页面给去除了)
                            if (mUserNumber.get() == 1) {
                                Message lastmessage = Message.obtain();
                                lastmessage.what = lastUserLostConnection;
                                lastmessage.arg1 = uid;
                                mHandler.sendMessageDelayed(lastmessage, 15000);
                            }
                            onUserOffline(String.valueOf(uid));
                        }

                        @Override
                        public void onFail(ErrorResult object) {
                            Toast.makeText(IMAgoraActivity.this, object.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (msg.what == onUserEnableVideo) {
                // The array holds the boxed uid and boolean in the order the callback packed them.
                Object[] obj = (Object[]) msg.obj;
                int uid = (int) obj[0];
                boolean enable = (boolean) obj[1];
                IMAgoraActivity.this.onUserEnableVideo(String.valueOf(uid), enable);
            } else if (msg.what == onUserMuteVideo) {
                Object[] obj = (Object[]) msg.obj;
                int uid = (int) obj[0];
                boolean muted = (boolean) obj[1];
                IMAgoraActivity.this.onUserMuteVideo(String.valueOf(uid), muted);
            } else if (msg.what == onExtraCallback) {
                //其他回调不做处理
            } else if (msg.what == onRtcStats) {
                IRtcEngineEventHandler.RtcStats stats = (IRtcEngineEventHandler.RtcStats) msg.obj;
                if (stats == null) {
                    return;
                }
                // Example: 600000 bytes sent and 630000 received give 1201 kB. At 60 seconds,
                // integer division gives 20 kB/s. A zero duration shows a fixed 40 instead of
                // dividing by zero.
                int kb = (stats.txBytes + stats.rxBytes) / 1024;
                int kbps = 0;
                if (stats.totalDuration != 0) {
                    kbps = kb / stats.totalDuration;
                } else {
                    kbps = 40;
                }
                String time = "";
                // The duration is in seconds and is multiplied by 1000 for the formatter. From
                // 3600 seconds up, hours are shown, so 3725 gives "01:02:05".
                if (stats.totalDuration >= 3600) {
                    time = mHoursFormat.format(Integer.valueOf(stats.totalDuration * 1000));
                } else {
                    time = mMinutesFormat.format(Integer.valueOf(stats.totalDuration * 1000));
                }
                onRtcStats(kbps + " kB/s", time);
                //一秒之后的消息不停的刷新
                Message msg1 = Message.obtain();
                msg1.what = oneSecondBehind;
                msg1.arg1 = kbps;
                msg1.arg2 = stats.totalDuration + 1;
                mHandler.sendMessageDelayed(msg1, 1000);
            } else if (msg.what == userReject) {
                // A refusal ends the screen only while this side is alone. In a call that already
                // has others, one invitee refusing changes nothing.
                if (mUserNumber.get() >= 2) {
                    return;
                }
                finish();
            } else if (msg.what == isCallSuccess_) {
                IMAgoraActivity.this.isCallSuccess();
            } else if (msg.what == allUserOffLine) {
                // The hang-up sound is cut before quitCall finishes the activity.
                mSoundPool.stop(mHangUpSoundID);
                IMAgoraActivity.this.quitCall();
            } else if (msg.what == oneSecondBehind) {
                // Skips the queued tick once the screen is finishing, so no views are updated
                // during teardown.
                if (isFinishing()) {
                    return;
                }
                String time = "";
                if (msg.arg2 >= 3600) {
                    time = mHoursFormat.format(Integer.valueOf(msg.arg2 * 1000));
                } else {
                    time = mMinutesFormat.format(Integer.valueOf(msg.arg2 * 1000));
                }
                onRtcStats(msg.arg1 + " kB/s", time);
            } else if (msg.what == onConnectionLost) {
                // A lost connection only shows the message, while an interruption also shows the
                // progress bar. A successful rejoin hides both.
                setUserAction(getString(R.string.im_connection_failed_check_network));
            } else if (msg.what == onConnectionInterrupted) {
                setUserAction(getString(R.string.im_connection_failed_check_network));
                isShowProgress(true);
            } else if (msg.what == onRejoinChannelSuccess) {
                setActionInvisible();
                isShowProgress(false);
            } else if (msg.what == lastUserLostConnection) {
                int uid = msg.arg1;
                // If the uid rejoined within the 15 seconds, the onUserJoined handler put it back
                // in the list and the call goes on. Otherwise the same speaker, sound and
                // frozen-time path as a normal hang-up runs.
                if (IMAgoraActivity.this.mUsetIDList.contains(String.valueOf(uid))) {
                    return;
                }
                rtcEngine().setEnableSpeakerphone(true);
                mEarpiece = true;
                mHangUpSoundID = mSoundPool.play(mHangUpSoundID, 1, 1, 0, 3, 1);
                isPassive = true;
                mCallTime=System.currentTimeMillis()-mJoinTime;
                mHandler.sendEmptyMessageDelayed(allUserOffLine,1500);
            } else if (msg.what == onAgoraError) {
                int errorCode = msg.arg1;
            } else if (msg.what == onLastmileQuality) {
                int quality = msg.arg1;
                //展示当前的网络状态
                IMAgoraActivity.this.setLastmileQualityImg(quality);
            }
        }
    };

    /**
     * Each engine callback only packs its data into a pooled Message and posts it, so no UI work
     * runs on the caller's thread. Most of them drop the event once the activity is finishing.
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        //远端视频首帧解码
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onFirstRemoteVideoDecoded;
        message.obj = uid;
        mHandler.sendMessage(message);
    }


    /**
     * This one, onLeaveChannel and onRtcStats have no finishing check, so they are posted even
     * during teardown.
     */
    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        //进入房间的时候的方法类 告诉自己的UI的处理方法
        Message message = Message.obtain();
        message.what = onJoinChannelSuccess;
        message.obj = uid;
        mHandler.sendMessage(message);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        /**
         * 离开房间的信息
         */
        Message message = Message.obtain();
        message.what = onLeaveChannel;
        mHandler.sendMessage(message);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        //有新的用户登入房间的消息提示
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onUserJoined;
        message.obj = uid;
        mHandler.sendMessage(message);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        //用户掉线
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onUserOffline;
        // The uid and reason travel as int args, and the handler reads them back in the same
        // order.
        message.arg1 = uid;
        message.arg2 = reason;
        mHandler.sendMessage(message);
    }

    @Override
    public void onExtraCallback(int type, Object... data) {
        //其他情况回调
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onExtraCallback;
        mHandler.sendMessage(message);
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        //用户视频是可用的
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onUserEnableVideo;
        message.obj = new Object[]{uid, enabled};
        mHandler.sendMessage(message);
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        //用户暂停视频
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onUserMuteVideo;
        message.obj = new Object[]{uid, muted};
        mHandler.sendMessage(message);
    }

    @Override
    public void onConnectionInterrupted() {
        //网络连接中断
        if (isFinishing()) {
            return;
        }
        mHandler.sendEmptyMessage(onConnectionInterrupted);
        Log.e(TAG, "与服务器失去连接");
        Log.d("androidgg", "和服务器失去连接");
    }

    @Override
    public void onConnectionLost() {
        //无法重回房间的时候
        if (isFinishing()) {
            return;
        }
        Log.e(TAG, "与服务器失去连接，10s后没有连上");
        Log.d("androidgg", "和服务器失去连接--10s 后没有连上");
        mHandler.sendEmptyMessage(onConnectionLost);
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        //清除掉断网的消息
        if (isFinishing()) {
            return;
        }
        mHandler.sendEmptyMessage(onRejoinChannelSuccess);
    }

    @Override
    public void onError(int err) {
        //SDK报告的错误码
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onAgoraError;
        message.arg1 = err;
        mHandler.sendMessage(message);
    }

    @Override
    public void onLastmileQuality(int quality) {
        //网络质量
        if (isFinishing()) {
            return;
        }
        Message message = Message.obtain();
        message.what = onLastmileQuality;
        message.arg1 = quality;
        mHandler.sendMessage(message);
    }

    /**
     * 通过接口获取用户数据信息
     *
     * @param id
     * @param callback
     */
    protected void getUserById(final String id, final XCallback<AgoraUser, ErrorResult> callback) {
        // A cache hit answers synchronously. A miss asks mAgoraCall and caches only successes, so
        // a failed id is requested again next time. Two misses for the same id before a reply both
        // send a request.
        if (mUserMap.containsKey(id)) {
            callback.onSuccess(mUserMap.get(id));
            return;
        }
        mAgoraCall.getUser(id, new XCallback<AgoraUser, ErrorResult>() {
            @Override
            public void onSuccess(AgoraUser object) {
                mUserMap.put(id, object);
                callback.onSuccess(object);
            }

            @Override
            public void onFail(ErrorResult object) {
                callback.onFail(object);
            }
        });
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        //当前通话的一些状态信息
        Message message = Message.obtain();
        message.what = onRtcStats;
        message.obj = stats;
        mHandler.sendMessage(message);
    }


    /**
     * 邀请其他用户
     */
    protected void addUser() {
        // Passes the present uids so the picker can take them into account. The chosen users come
        // back through onActivityResult with code 10006 or through onNewIntent.
        AgoraCallLogic.getAgoraCallSingle().startSelectUserActivity(this, mAgoraModel.getGroupId(), mUsetIDList);
    }

    /**
     * Invitees already in the channel are removed in place, and i-- rechecks the element that
     * shifted into index i. For example, with [a, b, c] and b present, b is removed and c is
     * checked next. Null entries are skipped but stay in the list and are counted.
     */
    private void onReult(Intent data) {
        if (data == null) {
            return;
        }
        ArrayList<String> list = data.getStringArrayListExtra("users");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String str = list.get(i);
            if (str == null) {
                continue;
            }
            if (mUsetIDList.contains(str)) {
                list.remove(i);
                i--;
            }
        }
        // All or nothing. With 3 in the channel, 4 new invitees make 7, which is over 6, so the
        // toast shows and nothing is sent; 3 invitees are sent.
        if (list.size() + mUserNumber.get() > 6) {
            Toast.makeText(this, getString(R.string.im_chat_people_more), Toast.LENGTH_SHORT).show();
        } else {
            this.sendMultipleMsg(list);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.onReult(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10006 is handled, and the result code is not checked. onReult ignores
        // a null intent or an intent without "users".
        if (requestCode == 10006) {
            this.onReult(data);
        }
    }

    /**
     * Sends one invite message per id. Success and failure are both ignored.
     */
    private void sendMultipleMsg(ArrayList<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (String str : list) {
            mAgoraCall.sendMsg(str, mAgoraModel, new CallBack<String, String>() {
                @Override
                public void successCallBack(String object) {
                }

                @Override
                public void failCallBack(String object) {
                }
            });
        }
    }

    private void isCallSuccess() {
        if (isDestroyed()) {
            return;
        }
        // Ends the call only if no remote user ever joined. A desktop or destroyed activity is
        // left alone because the handler may fire late.
        if (mUserCount.get() > 1) {
            return;
        }
        //30秒之后无人接听的情况下发这个消息
        Toast.makeText(this, getString(R.string.im_no_answer), Toast.LENGTH_SHORT).show();
        if (!isGroup) {
            mAgoraCall.uptateCallMsg(mAgoraModel.getImVid(), getString(R.string.im_other_cancelled));
        }
        finish();
    }


    /**
     * 退出的时候发送对应的信息
     */
    protected void quitCall() {
        // No one ever joined. The call is reported as cancelled, and for one-to-one calls the
        // cancel is sent before finishing, without waiting for its reply.
        if (isNoAnswer) {
            Toast.makeText(this, getString(R.string.im_cancelled_call), Toast.LENGTH_SHORT).show();
            if (!isGroup) {
                mAgoraCall.onCancel(mAgoraModel, new CallBack<String, String>() {
                    @Override
                    public void successCallBack(String object) {
                        Log.d("agora", "通话取消消息发送成功 " + object);

                    }

                    @Override
                    public void failCallBack(String object) {
                        Log.d("agora", "通话取消消息发送成功 " + object);
                    }
                });
            }
            finish();
            return;
        }
        // A passive end already froze mCallTime when the last user left. A local hang-up measures
        // up to now. For example, 3725000 ms gives "01:02:05" and 125000 ms gives "02:05".
        if (!isPassive) {
            mCallTime=System.currentTimeMillis()-mJoinTime;
        }
        String time = "";
        if (mCallTime >= 3600*1000) {
            time = mHoursFormat.format(Long.valueOf(mCallTime));
        } else {
            time = mMinutesFormat.format(Long.valueOf(mCallTime));
        }
        this.mAgoraCall.uptateCallMsg(this.mAgoraModel.getImVid(), getString(R.string.im_chat_time) + time);
        finish();
    }

    /**
     * 设置网络的信号
     *
     * @param quality
     */
    protected void setLastmileQualityImg(int quality) {
        // Subclasses that have no quality view leave this field null, and updates are then
        // skipped. Quality 1 or 2, 3, and 4 each choose an image, and any other value, such as 0,
        // 5 or 6, chooses the remaining one.
        if (iv_lastmile_quality == null) {
            return;
        }
        if (quality == 1 || quality == 2) {
            iv_lastmile_quality.setImageResource(R.drawable.call_qulity_two);
        } else if (quality == 3) {
            iv_lastmile_quality.setImageResource(R.drawable.call_qulity_four);
        } else if (quality == 4) {
            iv_lastmile_quality.setImageResource(R.drawable.call_qulity_one);
        } else {
            iv_lastmile_quality.setImageResource(R.drawable.call_qulity_three);
        }
    }


    /**
     * 显示提示信息
     *
     * @param msg
     */
    protected void setUserAction(String msg) {
        // Empty text is ignored. tv_action must already be assigned by the subclass, because
        // connection events call this.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        tv_action.setVisibility(View.VISIBLE);
        tv_action.setText(msg);
    }

    protected void setActionInvisible() {
        tv_action.setText("");
        // INVISIBLE keeps the view's layout space, so the screen does not shift when the message
        // comes back.
        tv_action.setVisibility(View.INVISIBLE);
    }

    protected void isShowProgress(boolean t) {
        if (t) {
            progress_action.setVisibility(View.VISIBLE);
        } else {
            progress_action.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onOrderReceived(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (mAgoraModel != null) {
            // Only an order that carries this call's id counts as a refusal. The toast shows at
            // once, and the close waits one second through userReject, which is skipped when
            // others are already in the call.
            if (msg.equals(mAgoraModel.getImVid())) {
                mHandler.sendEmptyMessageDelayed(userReject, 1000);
                Toast.makeText(IMAgoraActivity.this, getString(R.string.im_other_refused_speak), Toast.LENGTH_SHORT).show();
            }
        }

    }


}
