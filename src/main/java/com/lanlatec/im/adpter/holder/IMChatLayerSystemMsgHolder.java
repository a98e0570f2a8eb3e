package com.lanlatec.im.adpter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMGroup;
import com.lanlatec.im.db.datatable.IMSysMessage;
import com.lanlatec.im.engine.IMEngine;

import java.util.List;

/**
 * Binds the system message row, preferring the newest stored system message over the chat's own
 * last message fields.
 */
public class IMChatLayerSystemMsgHolder extends BaseIMChatLayerHolder<IMSysMessage> {

    private TextView mSystemMsgCountTv;
    private TextView mSystemMsgTimeTv;
    private TextView mSystemMsgContentTv;
    private TextView mTvDisturbIc;
    private ImageView mDisturbIcon;

    public IMChatLayerSystemMsgHolder(Context context, View view) {
        super(context, view);
        init();
    }

    @Override
    public void onBindViewHolder(int position, IMChat imChat) {
        // Loaded before the null check; onBindModel itself returns null for a null chat.
        IMSysMessage message = onBindModel(imChat);
        if (imChat == null) {
            mSystemMsgCountTv.setVisibility(View.INVISIBLE);
            mTvDisturbIc.setVisibility(View.INVISIBLE);
            mDisturbIcon.setVisibility(View.INVISIBLE);
            mSystemMsgCountTv.setText("");
            mSystemMsgTimeTv.setText("");
            mSystemMsgContentTv.setText("");
        } else {
            // Falls back to the chat's last content and time when no system message exists or its
            // content is empty.
            if (message != null && !message.getContent().isEmpty()) {
                mSystemMsgContentTv.setText(message.getContent());
                mSystemMsgTimeTv.setText(getDateStr(message.getReceivedTimer()));
            } else {
                mSystemMsgContentTv.setText(imChat.getLastMsgContent());
                mSystemMsgTimeTv.setText(getDateStr(imChat.getLastMsgTime()));
            }
            // Same do-not-disturb rule as normal rows: no count, and the dot only when unread is
            // non-zero.
            if (imChat.getIsNotDisturb()) {
                mSystemMsgCountTv.setVisibility(View.INVISIBLE);
                mDisturbIcon.setVisibility(imChat.getUnReadCount() != 0 ? View.VISIBLE : View.GONE);
                mTvDisturbIc.setVisibility(View.VISIBLE);
                mSystemMsgCountTv.setText("");
            } else {
                mSystemMsgCountTv.setVisibility(imChat.getUnReadCount() != 0 ? View.VISIBLE : View.GONE);
                // 0 gives "", 42 gives "42", and 100 or more gives "99+".
                mSystemMsgCountTv.setText(imChat.getUnReadCount() != 0 ? imChat.getUnReadCount() > 99 ? "99+" : "" + imChat.getUnReadCount() : "");
                mTvDisturbIc.setVisibility(View.INVISIBLE);
                mDisturbIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private String getItemTitle(IMSysMessage message) {
        IMGroup group = message.getGroup();
        if (group != null) {
            return group.getName();
        }
        return message.getTitle();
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
    protected IMSysMessage onBindModel(IMChat imChat) {
        if (imChat == null)
            return null;

        List<IMSysMessage> list = IMEngine.getInstance(mContext).getDbManager().loadLastSysMessage(IMEngine.getInstance(mContext).getMyId());
        if (list == null || list.isEmpty())
            return null;
        return list.get(0);
    }

    private void init() {
        mSystemMsgCountTv = getView(R.id.tv_system_msg_count);
        mSystemMsgTimeTv = getView(R.id.tv_system_msg_date);
        mSystemMsgContentTv = getView(R.id.tv_system_msg_content);
        mTvDisturbIc = getView(R.id.ic_disturb);
        mDisturbIcon = getView(R.id.disturb_icon);
    }
}
