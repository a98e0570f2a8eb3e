package com.lanlatec.im.adpter.item.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvono.xsimple.ImageDisplayUtil;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.MemEntity;
import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.engine.IMEngine;

import xsimple.moduleExpression.utils.AtUtil;
import xsimple.moduleExpression.widget.CircleTextImageView;

/**
 * Binds the sender avatar and name of one message and wires tap and long-press on the avatar.
 */
public class IMChatIcon {

    private final String SIGN = "GlideSign";
    private CircleTextImageView iconView;
    private TextView tvUser;
    private MemEntity mImUser;
    private IIMChatLogic mChatControl;
    private IMEngine mImEngine;
    private String signature;

    public IMChatIcon(MemEntity imUser, IIMChatLogic chatControl) {
        this.mImUser = imUser;
        this.mChatControl = chatControl;
    }
    /**
     * Views and engine are looked up on every bind, so the same instance can be bound to a
     * recycled holder.
     */
    public void onBindViewHolder(IMChatHolder holder) {
        mImEngine = IMEngine.getInstance(holder.mContext);
        iconView = holder.getView(R.id.message_chat_head);
        tvUser = holder.getView(R.id.message_chat_name);
        if (mImUser != null) {
            tvUser.setText(mImUser.getUserName());
            // The name is hidden for user type 0 and for the current user's own messages.
            if (mImUser.getType() == 0 || mImUser.getUserId().equals(mImEngine.getMyId())) {
                tvUser.setVisibility(View.GONE);
            } else {
                tvUser.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(mImUser.getUserId(), LogicEngine.getInstance().getUser().getId())) {
                // The holder context is cast to Activity. Image loading is skipped once it is
                // finishing, because Glide will not start a load for a destroyed activity.
                if (!((Activity) holder.mContext).isFinishing()) {
                    ImageDisplayUtil.setUserIcon(iconView, mImUser.getUserId(), mImUser.getUserName());
                }
            } else {
                if (!((Activity) holder.mContext).isFinishing()) {
                    // Type 5 users load the chat's stored photo through Glide, center-cropped,
                    // instead of the usual user icon.
                    if (mImUser.getType() == 5) {
                        Glide.with(holder.mContext)
                                .load(mImEngine.getChat(mImUser.getUserId(), mImUser.getType()).getWeChatPhoto())
                                .asBitmap()
                                .centerCrop()
                                .into(iconView);
                    } else {
                        ImageDisplayUtil.setUserIcon(iconView, mImUser.getUserId(), mImUser.getUserName());
                    }
                }
            }
        }

        // Listeners are replaced on each bind so they act on this item's user.
        holder.getView(R.id.linear_icon_view).setOnClickListener(new OnIconClick());
        holder.getView(R.id.linear_icon_view).setOnLongClickListener(new OnIconLongClick());
    }

    class OnIconLongClick implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            if (mChatControl.getChatType() == 0
                    || mImUser == null
                    || mImUser.getUserId().equals(mChatControl.getMyUid()))
                return false;

            String content = AtUtil.encode(mImUser.getUserName(), mImUser.getUserId());
            mChatControl.atImUser(content);
            return true;
        }
    }


    //头像点击事件
    class OnIconClick extends NoDoubleClickListener {

        @Override
        void onNoDoubleClick(View view) {
            // Type 5 users have no details page.
            if (mImUser != null && mImUser.getType() != 5) {
                mChatControl.jumpUserDetailsView(mImUser);

            }
        }
    }

    /**
     * 防止多击
     */
    abstract class NoDoubleClickListener implements View.OnClickListener {
        private static final int MIN_CLICK_DELAY_TIME = 300;
        /**
         * 记录上次点击时间
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        abstract void onNoDoubleClick(View v);
    }
}
