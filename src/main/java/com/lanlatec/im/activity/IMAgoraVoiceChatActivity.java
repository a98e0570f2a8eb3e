/*
 * Voice chat screen that supplies an IMAgoraCall with code 3000 and registers for message orders.
 */
package com.lanlatec.im.activity;

import com.lanlatec.im.control.IMAgoraCall;

import io.agora.openvcall.activity.AgoraVoiceChatActivity;

public class IMAgoraVoiceChatActivity extends AgoraVoiceChatActivity  {


    @Override
    protected void setAgoraCall() {
        mAgoraCall = new IMAgoraCall(this, 3000);
        mAgoraCall.setMsgOrderReceived(this);
    }

}
