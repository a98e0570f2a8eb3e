/*
 * Turns a list of stored messages into chat rows. getItemViewType sorts each message into a
 * centred system line (the content types isCenter lists), a sent row (getSendOrReceive 0) or a
 * received row, and onCreateViewHolder inflates the matching layout. onBindViewHolder binds a
 * centred row through IMChatSystem alone. Other rows get the sender's avatar and the send state,
 * have every extra bubble hidden, and then let the item class chosen by content type fill the
 * content and take taps. The list is the caller's own object, so changes to it show only after the
 * adapter's notify methods are called.
 */
package com.lanlatec.im.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.adpter.item.chat.IMChatIcon;
import com.lanlatec.im.adpter.item.chat.IMChatState;
import com.lanlatec.im.adpter.item.chat.IMChatSystem;
import com.lanlatec.im.adpter.item.chat.ItemCall;
import com.lanlatec.im.adpter.item.chat.ItemContent;
import com.lanlatec.im.adpter.item.chat.ItemFile;
import com.lanlatec.im.adpter.item.chat.ItemFun;
import com.lanlatec.im.adpter.item.chat.ItemImage;
import com.lanlatec.im.adpter.item.chat.ItemRedPacket;
import com.lanlatec.im.adpter.item.chat.ItemText;
import com.lanlatec.im.adpter.item.chat.ItemVideo;
import com.lanlatec.im.adpter.item.chat.ItemVoice;
import com.lanlatec.im.control.iable.IIMChatLogic;
import com.lanlatec.im.db.datatable.IMMessage;
import com.solsavan.entity.MemEntity;

import java.util.List;

/**
 * A chat's messages: the user's on the right, the others' on the left (avatar, name, send state and
 * a bubble of the content's kind), and system lines (recalls, red packets taken) in the middle.
 */
public class IMChatAdapter extends RecyclerView.Adapter<IMChatHolder> {

    /** A long press on a message's bubble. */
    public interface OnMessageLongClickListener {
        void onMessageLongClick(View view, IMMessage message);
    }

    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder maps to layouts: 0 is
     * the right-hand layout, 1 the left-hand one, 2 the centred one.
     */
    private static final int TYPE_SEND = 0;
    private static final int TYPE_RECEIVE = 1;
    private static final int TYPE_CENTER = 2;

    /**
     * Bubbles that a recycled holder may still show from an earlier message; onBindViewHolder
     * hides each one before the item class makes its own visible again. The text view is not in
     * this list; its drawables are cleared instead.
     */
    private static final int[] BUBBLES = {R.id.message_chat_image, R.id.kim_chat_file_item, R.id.kim_chat_call_item,
            R.id.message_chat_fun, R.id.kim_chat_video_item, R.id.kim_chat_rp_item};

    private final Context mContext;
    private final List<IMMessage> mMessages;
    private final IIMChatLogic mLogic;
    /**
     * Optional; while it is null a long press is still consumed but nothing else happens.
     */
    private OnMessageLongClickListener mLongClickListener;

    public IMChatAdapter(Context context, List<IMMessage> messages, IIMChatLogic logic) {
        mContext = context;
        mMessages = messages;
        mLogic = logic;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * A null content type is never centred, because equals on a literal returns false for null.
     */
    public static boolean isCenter(String contentType) {
        return "IM_system".equals(contentType) || "REDPACKET_RECEIVED".equals(contentType)
                || "MESSAGE_WITHDRAWAL_SINGLE_CHAT".equals(contentType) || "MESSAGE_WITHDRAWAL_GROUP_CHAT".equals(contentType)
                || "IM_Cancel".equals(contentType) || "IM_Reject".equals(contentType);
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage message = mMessages.get(position);
        if (isCenter(message.getContentType())) {
            return TYPE_CENTER;
        }
        // Any value other than 0, not only 1, counts as received.
        return message.getSendOrReceive() == 0 ? TYPE_SEND : TYPE_RECEIVE;
    }

    @Override
    public IMChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CENTER ? R.layout.kim_chat_item_center
                : viewType == TYPE_SEND ? R.layout.kim_chat_item_right : R.layout.kim_chat_item_left;
        // attachToRoot is false so the row keeps the parent's layout params without being added to
        // it; RecyclerView adds it itself.
        return new IMChatHolder(mContext, LayoutInflater.from(mContext).inflate(layout, parent, false), mLogic);
    }

    @Override
    public void onBindViewHolder(IMChatHolder holder, int position) {
        final IMMessage message = mMessages.get(position);
        // Centred rows leave here, so they get no avatar, send state, bubble reset or click
        // listeners.
        if (getItemViewType(position) == TYPE_CENTER) {
            new IMChatSystem().onBindViewHolder(holder, message);
            return;
        }
        // A new MemEntity is built from the message's sender and the chat's type on every bind.
        new IMChatIcon(new MemEntity(message.getSenderId(), message.getSenderName(), mLogic.getChatType()), mLogic)
                .onBindViewHolder(holder);
        new IMChatState(mContext, mLogic).onBindViewHolder(holder, position, message);
        for (int id : BUBBLES) {
            holder.getView(id).setVisibility(View.GONE);
        }
        // The cast is needed because setCompoundDrawables belongs to TextView; clearing removes a
        // play icon that ItemVoice may have set on this recycled row.
        View text = holder.getView(R.id.message_chat_text);
        ((android.widget.TextView) text).setCompoundDrawables(null, null, null, null);
        final ItemContent item = item(holder, position, message);
        RelativeLayout content = holder.getView(R.id.kim_chat_content);
        item.onBindContentView(content);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.onClickContentView();
            }
        };
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // While the multi-select check boxes show, the long press is swallowed and the
                // listener is not called.
                if (mLongClickListener != null && !mLogic.getCheckBoxVisiblity()) {
                    mLongClickListener.onMessageLongClick(v, message);
                }
                // Returning true consumes the press, so no click follows the long press.
                return true;
            }
        };
        content.setOnClickListener(click);
        content.setOnLongClickListener(longClick);
        // Only direct children of the content container get the same listeners; a child that
        // handles touches itself would otherwise take the tap from the item.
        for (int i = 0; i < content.getChildCount(); i++) {
            content.getChildAt(i).setOnClickListener(click);
            content.getChildAt(i).setOnLongClickListener(longClick);
        }
    }

    /**
     * Chooses the item class by content type. Any other type, null included, falls through to
     * ItemText; for example "IM_Voice_Meeting" gives ItemCall and "IM_Reply" gives ItemText.
     */
    private static ItemContent item(IMChatHolder holder, int position, IMMessage message) {
        String type = message.getContentType();
        if ("IM_img".equals(type)) {
            return new ItemImage(holder, position, message);
        } else if ("IM_file".equals(type)) {
            return new ItemFile(holder, position, message);
        } else if ("IM_video".equals(type)) {
            return new ItemVideo(holder, position, message);
        } else if ("IM_audio".equals(type)) {
            return new ItemVoice(holder, position, message);
        } else if ("IM_function".equals(type)) {
            return new ItemFun(holder, position, message);
        } else if ("IM_Video_Meeting".equals(type) || "IM_Voice_Meeting".equals(type)) {
            return new ItemCall(holder, position, message);
        } else if ("IM_redPacket".equals(type)) {
            return new ItemRedPacket(holder, position, message);
        }
        return new ItemText(holder, position, message);
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }
}
