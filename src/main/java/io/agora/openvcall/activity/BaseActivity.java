package io.agora.openvcall.activity;

import android.app.Activity;
import android.os.Bundle;

import io.agora.openvcall.AgoraCallLogic;
import io.agora.openvcall.IAgoraCall;
import io.agora.openvcall.model.AgoraModel;
import io.agora.openvcall.model.EngineConfig;
import io.agora.openvcall.model.MyEngineEventHandler;
import io.agora.openvcall.model.WorkerThread;

import io.agora.rtc.RtcEngine;

/**
 * A call screen: it reads the call (AgoraModel) from its intent, sets up its call interface and
 * its engine (this user's uid is its IM id), then lets the subclass build its views and join; on
 * destroy the subclass leaves and the call interface lets go.
 */
public abstract class BaseActivity extends Activity {

    protected AgoraModel mAgoraModel;
    protected IAgoraCall mAgoraCall;
    private EngineConfig mConfig;
    private WorkerThread mWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAgoraModel = getIntent().getParcelableExtra(AgoraCallLogic.AGORA_MODEL);
        if (mAgoraModel == null) {
            finish();
            return;
        }
        setAgoraCall();
        mConfig = new EngineConfig();
        mConfig.mUid = Integer.parseInt(mAgoraModel.getMyId());
        mWorker = new WorkerThread(getApplicationContext(), mConfig);
        initUIandEvent();
    }

    @Override
    protected void onDestroy() {
        if (mWorker != null) {
            deInitUIandEvent();
            mAgoraCall.onActivityDestroy();
        }
        super.onDestroy();
    }

    protected abstract void initUIandEvent();

    protected abstract void deInitUIandEvent();

    /** Sets mAgoraCall, the messages of the call. */
    protected abstract void setAgoraCall();

    protected MyEngineEventHandler event() {
        return mWorker.eventHandler();
    }

    protected WorkerThread worker() {
        return mWorker;
    }

    protected EngineConfig config() {
        return mConfig;
    }

    protected RtcEngine rtcEngine() {
        return mWorker.getRtcEngine();
    }
}
