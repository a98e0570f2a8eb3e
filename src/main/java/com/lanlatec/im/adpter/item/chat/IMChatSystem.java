package com.lanlatec.im.adpter.item.chat;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solsavan.engine.LogicEngine;
import com.lanlatec.im.R;
import com.lanlatec.im.adpter.holder.IMChatHolder;
import com.lanlatec.im.db.datatable.IMMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.ReEditEvent;
import com.lanlatec.redpacket.activity.RpDetailActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a centered system line, with red-packet styling and a time-limited re-edit button for
 * recalled text.
 */
public class IMChatSystem {

	private TextView mReEdit;
	private TextView mTvCenter;

	/**
	 * Hides the re-edit button carried by the message when its two-minute window ends.
	 */
	private static final Handler mReEditHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof TextView) {
				((TextView) msg.obj).setVisibility(View.GONE);
			}
		}
	};

	public void onBindViewHolder(IMChatHolder holder, final IMMessage imMessage) {
		if (imMessage == null)
			return;
		mTvCenter = holder.getView(R.id.message_chat_text_center);
		String centerContent = imMessage.getContent();
		// Show the current user's own name as "你"
		if (!TextUtils.isEmpty(LogicEngine.getInstance().getUser().getUserName())
				&& centerContent.startsWith(LogicEngine.getInstance().getUser().getUserName())) {
			// replace swaps every occurrence of the name, not only the leading one.
			centerContent = centerContent.replace(LogicEngine.getInstance().getUser().getUserName(), "你 ");
		}
		if ("REDPACKET_RECEIVED".equals(imMessage.getContentType())) {
			Drawable dra = mTvCenter.getResources().getDrawable(R.drawable.ic_sys_red);
			// setCompoundDrawables draws nothing without bounds, so they are set from the
			// drawable's minimum size.
			dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
			mTvCenter.setCompoundDrawables(dra, null, null, null);
			centerContent = centerContent.replace("红包", "<font color='#FF0000'>红包</font>");
			// The content is parsed as HTML so the font tag takes effect; any other markup in it
			// is interpreted too.
			mTvCenter.setText(Html.fromHtml(centerContent));
			mTvCenter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RpDetailActivity.Companion.startMe(holder.mContext,imMessage.getRpId());
				}
			});
		} else {
			Log.e("Tag+++", centerContent);
			// Clears a red-packet icon left on a recycled view.
			mTvCenter.setCompoundDrawables(null, null, null, null);
			mTvCenter.setOnClickListener(null);
			mTvCenter.setText(centerContent);
		}

		mReEdit = holder.getView(R.id.message_chat_text_center_reedit);
		mReEditHandler.removeMessages(0, mReEdit);
		//只有文本才能重新编辑
		if ("MESSAGE_WITHDRAWAL_SINGLE_CHAT".equals(imMessage.getContentType()) || "MESSAGE_WITHDRAWAL_GROUP_CHAT".equals(imMessage.getContentType())) {
			// Re-edit needs a recalled IM_txt, sent by the current user, no older than 120000 ms.
			if ("IM_txt".equals(imMessage.getRecallContentType())) {
				//只有发送人才能重新编辑
				if (imMessage.getSenderId().equals(IMEngine.getInstance(mTvCenter.getContext()).getMyId())) {
					//2分钟
					if (System.currentTimeMillis() - 120000 <= imMessage.getTime()) {
						mReEdit.setVisibility(View.VISIBLE);
						mReEdit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Posts the recalled message's vId for the chat screen to pick up.
								ReEditEvent event = new ReEditEvent(imMessage.getVId());
								EventBus.getDefault().post(event);
							}
						});
						// Delay is the rest of the window. For a message recalled 45000 ms ago,
						// the button hides after 75000 ms.
						mReEditHandler.sendMessageDelayed(mReEditHandler.obtainMessage(0, mReEdit), 120000 - (System.currentTimeMillis() - imMessage.getTime()));
					} else {
						mReEdit.setVisibility(View.GONE);
					}
				} else {
					mReEdit.setVisibility(View.GONE);
				}
			} else {
				mReEdit.setVisibility(View.GONE);
			}
		} else {
			mReEdit.setVisibility(View.GONE);
		}
	}
}
