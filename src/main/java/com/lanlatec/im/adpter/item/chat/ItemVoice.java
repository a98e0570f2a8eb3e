package com.lanlatec.im.adpter.item.chat;

import android.text.TextUtils;
import android.view.View;

import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.control.IMChatLogic;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMMessage;

/** A voice message: its length in seconds; a tap plays it (or stops it), the playing one is marked. */
public class ItemVoice extends ItemContent {

    public ItemVoice(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder, mPosstion, mData);
    }

    @Override
    protected void onBindView() {
    }

    @Override
    public void onSetContentView() {
        IMFileInfo file = mData.getIMFileInfo();
        long ms = file == null || TextUtils.isEmpty(file.getTime()) ? 0 : Long.parseLong(file.getTime());
        mVoiceTime.setVisibility(View.VISIBLE);
        mVoiceTime.setText(Math.max(1, ms / 1000) + "\"");
        mMessageContent.setText(R.string.im_voice_message);
        mMessageContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_playvoice_03, 0, 0, 0);
    }

    /** Marks the row while its voice plays. */
    public void runAnimator() {
        mMessageContent.setText(R.string.im_voice_playing);
    }

    @Override
    public void onClickContentView() {
        ((IMChatLogic) mImChatLogic).playVoice(mData, mPosstion);
    }
}
