/*
 * Renders a call message as a call row with an icon and a line of text. Call info comes from
 * getCallInfo, or from getIMCallInfo when that is null. With no call info, the plain text view
 * stays visible instead. A click refreshes the message, then either shows a "still sending" toast
 * or passes the message to the chat logic's callReturn.
 */
package com.lanlatec.im.adpter.item.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMCallInfo;
import com.lanlatec.im.db.datatable.IMMessage;

/**
 * Call-message content item; its views are looked up in onBindView, which the base class runs
 * before onSetContentView.
 */
public class ItemCall extends ItemContent {

    private RelativeLayout mCallItem;
    private ImageView mCallIcon;
    private TextView mCallText;

    public ItemCall(IMChatHolder mHolder, int mPosstion, IMMessage mData) {
        super(mHolder,mPosstion,mData);
    }

    @Override
    protected void onBindView() {
        mCallItem = (RelativeLayout) mHolder.getView(R.id.kim_chat_call_item);
        mCallIcon = (ImageView) mHolder.getView(R.id.message_chat_call_icon);
        mCallText = (TextView) mHolder.getView(R.id.message_chat_call_text);
    }

    @Override
    public void onSetContentView() {
        // getCallInfo is preferred, and getIMCallInfo is read only when it returns null.
        IMCallInfo info = null;
        if (mData.getCallInfo() != null) {
            info = mData.getCallInfo();
        } else {
            info = mData.getIMCallInfo();
        }
        // With no call info in either source, the call row is hidden and the text view is left
        // showing the content that onBindContentView already set.
        if (info == null) {
            mCallItem.setVisibility(View.GONE);
            mMessageContent.setVisibility(View.VISIBLE);
            return;
        } else {
            mMessageContent.setVisibility(View.GONE);
        }
        mCallItem.setVisibility(View.VISIBLE);

        // Content types other than these two leave the icon holding whatever image the reused view
        // already had.
        if (mData.getContentType().equals("IM_Video_Meeting")) {
            mCallIcon.setImageResource(R.drawable.video_call);
        } else if (mData.getContentType().equals("IM_Voice_Meeting")) {
            mCallIcon.setImageResource(R.drawable.voice_call);
        }
        String msg = "";
        // A null or empty call message falls back to the message content.
        if (!TextUtils.isEmpty(info.getCallMsg())) {
            msg = info.getCallMsg();
        } else {
            msg = mData.getContent();
        }
        mCallText.setText(msg);
    }

    @Override
    public void onClickContentView() {
        // The message is refreshed before its status is read, so the check below uses the
        // refreshed status.
        mData.refresh();
        // status 0: the message is still being sent
        if (mData.getStatus() == 0) {
            Toast.makeText(mHolder.mContext, mHolder.mContext.getString(R.string.im_message_is_sending), Toast.LENGTH_SHORT).show();
        } else {
            // Any non-zero status is passed to the chat logic to handle the call.
            mImChatLogic.callReturn(mData);
        }
    }
}
