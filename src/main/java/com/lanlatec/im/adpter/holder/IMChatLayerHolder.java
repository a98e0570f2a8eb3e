package com.lanlatec.im.adpter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.engine.LogicEngine;
import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;

import xsimple.moduleExpression.utils.AtUtil;
import xsimple.moduleExpression.utils.SpannableUtils;
import xsimple.moduleExpression.widget.CircleTextImageView;

/**
 * Binds one conversation row of the chat list, choosing name and avatar by chat type and showing
 * unread count, do-not-disturb state and a reminder or draft tag.
 */
public class IMChatLayerHolder extends BaseIMChatLayerHolder<IMMessage> {
    private CircleTextImageView mImageView;
    private TextView mTvContext;
    private ImageView mDisturbIcon;
    private TextView mTvUnReadConunt;
    private ImageView mTvDisturbIc;
    private IMEngine mImEngine;
    private TextView mUserName;
    private TextView mTvDraft;
    private TextView mTvTime;

    public IMChatLayerHolder(Context contet, View view) {
        super(contet, view);
        init();
    }

    public void init() {
        mImEngine = IMEngine.getInstance(mContext);
        mImageView = getView(R.id.user_icon);
        mUserName = getView(R.id.user_name);
        mTvTime = getView(R.id.new_date);
        mTvDraft = getView(R.id.tv_draft);
        mTvContext = getView(R.id.new_content);
        mTvUnReadConunt = getView(R.id.un_read_count);
        mTvDisturbIc = getView(R.id.ic_disturb);
        mDisturbIcon = getView(R.id.disturb_icon);
    }

    @Override
    public void onBindViewHolder(final int position, final IMChat imChat) {
        if (imChat == null) {
            return;
        }
        // Reloads the chat before reading it; if that fails, the error is printed and the row is
        // bound from the values already in memory.
        try {
            imChat.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (imChat.getIsStick()) {
            itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        } else {
            itemView.setBackgroundColor(Color.WHITE);
        }
        int type = imChat.getType();
        imChat.getUId();
        final String targeId = imChat.getTargeId();
        // Clears avatar text first so a recycled row does not keep the previous chat's text.
        mImageView.setText(null);
        // Type 0 whose target is the current user shows the file helper label and icon. Types 1
        // and 2 use group icons with different default drawables. Types 3, 4 (the light apps'
        // notices) and 5 (the WeChat chats) each have a fixed name and icon.
        if (type == 0) {
            if (TextUtils.equals(targeId, LogicEngine.getInstance().getUser().getId())) {
                mUserName.setText(R.string.im_file_helper);
                ImageDisplayUtil.setImgByResource(mImageView, R.drawable.ic_file_assistant_new);
            } else {
                mUserName.setText(imChat.getName());
                ImageDisplayUtil.setUserIcon(mImageView, targeId, imChat.getName());
            }
        } else if (type == 1) {
            mUserName.setText(imChat.getName());
            ImageDisplayUtil.setGroupIcon(mImageView, targeId, R.drawable.ic_fix_group);
        } else if (type == 2) {
            mUserName.setText(imChat.getName());
            ImageDisplayUtil.setGroupIcon(mImageView, targeId, R.drawable.ic_discuss_group);
        } else if (type == 3) {
            ImageDisplayUtil.setImgByResource(mImageView, R.drawable.ic_sys_msg);
            mUserName.setText(R.string.im_sys_msg);
        } else if (type == 4) {
            ImageDisplayUtil.setImgByResource(mImageView, R.drawable.ic_light_icon);
            mUserName.setText(R.string.im_light_app_msg);
        } else if (type == 5) {
            ImageDisplayUtil.setImgByResource(mImageView, R.drawable.ic_im_we_chat);
            mUserName.setText(R.string.im_we_chat_msg);
        }
        // A missing last message time falls back to now, so the row shows the current time instead
        // of failing.
        Long messageTime = imChat.getLastMsgTime();
        if (messageTime == null) {
            messageTime = System.currentTimeMillis();
        }
        mTvTime.setText(getDateStr(messageTime));

        if (imChat == null) {
            mTvUnReadConunt.setVisibility(View.INVISIBLE);
            mTvContext.setVisibility(View.INVISIBLE);
            mTvDisturbIc.setVisibility(View.INVISIBLE);
            mDisturbIcon.setVisibility(View.INVISIBLE);
            mTvUnReadConunt.setText("");
            mTvContext.setText("");
        } else {
            // Empty content hides the text view, but it is still passed to matchEmoji so the old
            // text is replaced.
            mTvContext.setVisibility(TextUtils.isEmpty(imChat.getLastMsgContent()) ? View.INVISIBLE : View.VISIBLE);
            SpannableUtils.matchEmoji(mTvContext, AtUtil.decode(imChat.getLastMsgContent()));
            // With do-not-disturb on, the number is hidden and only the dot shows when there is
            // unread mail. Otherwise only the number shows.
            if (imChat.getIsNotDisturb()) {
                mTvUnReadConunt.setVisibility(View.GONE);
                mTvUnReadConunt.setText("");
                mTvDisturbIc.setVisibility(View.VISIBLE);
                mDisturbIcon.setVisibility(imChat.getUnReadCount() != 0 ? View.VISIBLE : View.GONE);
            } else {
                mTvUnReadConunt.setVisibility(imChat.getUnReadCount() != 0 ? View.VISIBLE : View.GONE);
                // 0 gives "", 7 gives "7", and anything above 99 (such as 150) gives "99+".
                mTvUnReadConunt.setText(imChat.getUnReadCount() != 0 ? imChat.getUnReadCount() > 99 ? "99+" : "" + imChat.getUnReadCount() : "");
                mTvDisturbIc.setVisibility(View.INVISIBLE);
                mDisturbIcon.setVisibility(View.INVISIBLE);
            }
        }
        String draft = imChat.getDrafts();
        String importantLabel = null;
        // Only types other than 0 can get the important reminder label, and only while the unread
        // count is non-zero.
        if (imChat.getType() != 0) {
            mImEngine.getDbManager().getUnReadGroupRemark(mImEngine.getMyId(), targeId);
            importantLabel = imChat.getUnReadCount() == 0 ? null : imChat.getImportantReminder();
        }
        // A draft takes the tag only when there is no reminder. It also replaces the last message
        // text with the decoded draft, shown even when the chat has no message yet.
        if (importantLabel == null && !TextUtils.isEmpty(draft)) {
            importantLabel = mContext.getString(R.string.im_draft);
            SpannableUtils.matchEmoji(mTvContext, AtUtil.decode(draft));
            mTvContext.setVisibility(View.VISIBLE);
        }
        // Null and "" both hide the tag.
        if (TextUtils.isEmpty(importantLabel)) {
            mTvDraft.setVisibility(View.GONE);
        } else {
            mTvDraft.setVisibility(View.VISIBLE);
            mTvDraft.setText(importantLabel);
        }
    }

    @Override
    public void setBackground(int position) {
        if (isStick) {//置顶
            getView(R.id.is_top).setVisibility(View.VISIBLE);
            getView(R.id.kim_content_linear_layout).setBackgroundColor(mContext.getResources().getColor(R.color.backround_F2));
        } else {
            getView(R.id.is_top).setVisibility(View.GONE);
            getView(R.id.kim_content_linear_layout).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    protected IMMessage onBindModel(IMChat imChat) {
        if (imChat == null)
            return null;
        IMMessage lastMessage = IMEngine.getInstance(mContext).getDbManager().loadLastMessage(imChat);
        if (lastMessage == null)
            return null;
        return lastMessage;
    }
}
