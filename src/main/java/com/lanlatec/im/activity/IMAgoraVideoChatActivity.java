/*
 * Video chat screen that supplies an IMAgoraCall with code 3001 and registers for message orders.
 */
package com.lanlatec.im.activity;

import com.lanlatec.im.control.IMAgoraCall;

import io.agora.openvcall.activity.AgoraVideoChatActivity;

public class IMAgoraVideoChatActivity extends AgoraVideoChatActivity {
    @Override
    protected void setAgoraCall() {
        mAgoraCall = new IMAgoraCall(this, 3001);
        mAgoraCall.setMsgOrderReceived(this);
    }

}
