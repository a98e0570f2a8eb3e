package com.lanlatec.im.adpter.item.chat;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMReadMemberListActivity;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.db.datatable.IMFileInfo;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a message's send state with a progress bar, an error icon and a read-state text, and
 * handles taps on the last two.
 */
public class IMChatState implements View.OnClickListener {

    private Context mContext;
    private ProgressBar bar;
    private ImageView ivState;
    private TextView tvState;
    private IIMChatLogic mIimChatLogic;
    private IMMessage mImMessage;


    public IMChatState(Context context, IIMChatLogic iimChatLogic) {
        mIimChatLogic = iimChatLogic;
        mContext = context;
    }

    public void onBindViewHolder(IMChatHolder imChatHolder, int position, final IMMessage imMessage) {
        if (imMessage == null)
            return;
        bar = imChatHolder.getView(R.id.message_chat_status_pgb);
        ivState = imChatHolder.getView(R.id.message_chat_status_err);
        // One listener serves both views; onClick tells them apart by id.
        ivState.setOnClickListener(this);
        tvState = imChatHolder.getView(R.id.message_chat_status_unread);
        tvState.setOnClickListener(this);
        onRefresh(imMessage);
    }

    public void onRefresh(IMMessage imMessage) {
        // Stored before the null check so onClick always acts on the last refreshed message.
        mImMessage = imMessage;
        if (imMessage == null)
            return;
        // A value of 1 hides all three indicators. Only 0 is examined further.
        if (imMessage.getSendOrReceive() == 1) {
            setVisibility(View.GONE, View.GONE, View.GONE);
        } else if (imMessage.getSendOrReceive() == 0) {
            int status = imMessage.getStatus();
            if (status == 1) {
                setVisibility(View.GONE, View.GONE, View.VISIBLE);
                // Unread text is skipped for messages whose target is the current user, and hidden
                // while message checkboxes are shown.
                if (!imMessage.getIsRead() && !imMessage.getTagertId().equals(IMEngine.getInstance(mContext).getMyId())) {
                    if (mIimChatLogic.getCheckBoxVisiblity()) {
                        tvState.setVisibility(View.GONE);
                    } else {
                        tvState.setVisibility(View.VISIBLE);
                    }
                    String read = "";
                    if (imMessage.getType() == 0) {
                        read = mContext.getString(R.string.im_not_read);
                    } else {
                        // Type 0 shows the not-read string. Other types show the count before the
                        // string, for example 3 gives "3" plus the text, and show all read at 0.
                        read = imMessage.getUnReadCount() > 0 ? imMessage.getUnReadCount() + mContext.getString(R.string.people_no_read) : "全部已读";
                    }
                    tvState.setText(read);
                } else {
                    if (imMessage.getType() == 0) {
                        mContext.getString(R.string.im_read);
                        tvState.setVisibility(View.GONE);
                    } else {
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("全部已读");
                    }
                }
            } else if (status == 0) {
                setVisibility(View.GONE, View.GONE, View.GONE);
            } else if (status == -1) {
                Log.e("Tag", "消息发送失败");
                setVisibility(View.GONE, View.VISIBLE, View.GONE);
            } else if (status == -2) {
                setVisibility(View.GONE, View.GONE, View.VISIBLE);
                tvState.setText(mContext.getString(R.string.business_stop));
            }
        }
    }

    /**
     * Arguments are in the order progress bar, error icon, state text.
     */
    private void setVisibility(int bar, int ivState, int tvState) {
        this.bar.setVisibility(bar);
        this.ivState.setVisibility(ivState);
        this.tvState.setVisibility(tvState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_chat_status_err) {
            if (mImMessage.getStatus() == -1) {
                onSendFailMessage();
            }
        } else if (id == R.id.message_chat_status_unread) {
            // The read member list opens only for types other than 0 and for a send/receive value
            // other than 1.
            if (mImMessage.getType() == 0) {
                return;
            }
            if (mImMessage.getSendOrReceive() == 1) {
                return;
            }
            IMReadMemberListActivity.startMe(mContext, mImMessage.getVId());
        }
    }

    /**
     * 聊天界面消息发送失败
     */
    private void onSendFailMessage() {
        String contentType = mImMessage.getContentType();
        if ("IM_txt".equals(contentType)
                || "IM_location".equals(contentType)
                || "IM_function".equals(contentType)
                || "IM_Reply".equals(contentType)
                || "IM_redPacket".equals(contentType)
                || "IM_ChatRecord".equals(contentType)) {
            mIimChatLogic.onSendFailMessage(mImMessage);
            return;
        }

        if ("IM_file".equals(contentType)
                || "IM_img".equals(contentType)
                || "IM_video".equals(contentType)
                || "IM_audio".equals(contentType)) {
            // Reloaded so the file info status is current before choosing how to retry.
            mImMessage.refresh();
            IMFileInfo fileInfo = mImMessage.getIMFileInfo();
            // File status -1 deletes the message and uploads the local file again under the same
            // content type. 1 and -3 resend the message, and any other status does nothing.
            if (fileInfo.getStatus() == -1) {
                List<String> list = new ArrayList<>();
                String filePath = fileInfo.getPath();
                list.add(filePath);
                String sendContentType = mImMessage.getContentType();
                mIimChatLogic.onDeleteMessage(mImMessage);
                mIimChatLogic.uploadLocalFiles(list, sendContentType);
            } else if (fileInfo.getStatus() == 1) {
                mIimChatLogic.onSendFailMessage(mImMessage);
            } else if (fileInfo.getStatus() == -3) {
                mIimChatLogic.onSendFailMessage(mImMessage);
            }
            return;
        }

        if ("IM_Video_Meeting".equals(contentType)
                || "IM_Voice_Meeting".equals(contentType)) {
            // The call is started before the failed meeting message is deleted.
            mIimChatLogic.startAgoraChat(mImMessage.getContentType());
            mIimChatLogic.onDeleteMessage(mImMessage);
        }
    }
}
