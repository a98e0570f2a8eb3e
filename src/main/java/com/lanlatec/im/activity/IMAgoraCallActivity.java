/*
 * Incoming-call screen that plugs the IM layer into the generic Agora call activity, using an
 * IMAgoraCall with code 3002 and registering itself for message orders. Rejecting sends a reject
 * message whose outcome is only logged, and answering passes the model to the shared
 * AgoraCallLogic.
 */
package com.lanlatec.im.activity;

import android.util.Log;

import com.lanlatec.im.control.IMAgoraCall;

import io.agora.openvcall.AgoraCallLogic;
import io.agora.openvcall.CallBack;
import io.agora.openvcall.activity.AgoraCallActivity;
import io.agora.openvcall.model.AgoraModel;

public class IMAgoraCallActivity extends AgoraCallActivity {
    @Override
    protected void setIAgoraCall() {
        mIAgoraCall = new IMAgoraCall(this, 3002);
        mIAgoraCall.setMsgOrderReceived(this);
    }

    @Override
    protected void onRejectCall(AgoraModel model) {
        mIAgoraCall.onReject(model, new CallBack<String, String>() {
            @Override
            public void successCallBack(String str) {
                Log.d("agora", "拒绝消息发送成功 " + str);
            }

            @Override
            public void failCallBack(String str) {
                Log.d("agora", "拒绝消息发送失败 " + str);
            }
        });
        // Closes right after the reject request starts, without waiting for its callback.
        finish();
    }

    @Override
    protected void startAnswerCall(AgoraModel model) {
        AgoraCallLogic.getAgoraCallSingle().call(this, model);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIAgoraCall.onActivityDestroy();
    }

    @Override
    public void onOrderReceived(String receiverId) {
        // A cancel applies only when the order names this call's IM id, which must be non-null.
        if (mAgoraModel.getImVid().equals(receiverId)) {
            onCancel();
        }
    }
}
