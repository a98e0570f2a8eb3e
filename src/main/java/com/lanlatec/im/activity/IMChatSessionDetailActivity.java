/*
 * Shows and edits one chat's settings. init loads the chat from IMEngine by the user id and type
 * of the MemEntity given to startMe, and closes when no such chat exists. Each switch sends its
 * change through IMEngine and, when that fails, flips itself back through undo. Pinning also
 * records the new state locally with the server's update time. Clearing deletes the chat's
 * messages from the database at once and posts ClearChatRecordEvent for the screens showing them.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.ClearChatRecordEvent;
import com.solsavan.entity.ChatSetResult;
import com.solsavan.entity.MemEntity;

import org.greenrobot.eventbus.EventBus;

import cor.com.module.views.TitleBar;

/** A chat's settings: its name, pinned, do-not-disturb, searching and clearing its messages. */
public class IMChatSessionDetailActivity extends IMBaseActivity {

    /**
     * Read back with getSerializableExtra, so the MemEntity travels as a Serializable.
     */
    private static final String EXTRA_TARGET = "EXTRA_TARGET";

    public static void startMe(Context context, MemEntity memEntity) {
        context.startActivity(new Intent(context, IMChatSessionDetailActivity.class).putExtra(EXTRA_TARGET, memEntity));
    }

    private IMEngine mEngine;
    private IMChat mChat;

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_chat_session_detail);
    }

    @Override
    protected void init() {
        MemEntity target = (MemEntity) getIntent().getSerializableExtra(EXTRA_TARGET);
        mEngine = IMEngine.getInstance(this);
        mChat = mEngine.getChat(target.getUserId(), target.getType());
        TitleBar titleBar = findViewById(R.id.title_bar_session_detail);
        titleBar.setOnLeftImageClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Finishing before any view is bound keeps every listener below from touching a null
        // mChat.
        if (mChat == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_session_name)).setText(mChat.getName());
        // The server calls take a service type derived from the chat's type, not the type itself.
        final String serviceType = IMChat.transChatToServiceType(mChat.getType());
        final Switch stick = findViewById(R.id.sw_session_stick);
        stick.setChecked(mChat.getIsStick());
        stick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                // Kept so undo can reattach this very listener after silently flipping the switch.
                final CompoundButton.OnCheckedChangeListener self = this;
                mEngine.setTop(serviceType, mChat.getTargeId(), checked, new IMEngine.IMCallback<ChatSetResult, Boolean>() {
                    @Override
                    public void sendSuccess(ChatSetResult result) {
                        // Once the server accepts, the local chat takes the new state and the
                        // server's lastUpdateTime, or 0 when no result came; done() only shows the
                        // outcome.
                        mEngine.updateStickChatState(null, null, mChat.getTargeId(), mChat.getType(),
                                result == null ? 0 : result.lastUpdateTime, checked, done());
                    }

                    @Override
                    public void sendFail(Boolean fail) {
                        showToast(R.string.business_request_failure);
                        // The server kept the old state, so the switch is put back to match it.
                        undo(button, checked, self);
                    }
                });
            }
        });
        Switch disturb = findViewById(R.id.sw_session_disturb);
        disturb.setChecked(mChat.getIsNotDisturb());
        disturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, final boolean checked) {
                final CompoundButton.OnCheckedChangeListener self = this;
                mEngine.updateBlockMessage(2, mChat.getTargeId(), mChat.getName(), mChat.getType(), checked, new IMEngine.IMCallback<String, String>() {
                    @Override
                    public void sendSuccess(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void sendFail(String msg) {
                        showToast(msg);
                        // Success only shows the server's message; a failure also reverts the
                        // switch.
                        undo(button, checked, self);
                    }
                });
            }
        });
        findViewById(R.id.tv_session_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchGroupMsgActivity.startMe(getContext(), mChat.getId(), mChat.getName(), mChat.getTargeId());
            }
        });
        findViewById(R.id.tv_session_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All the chat's messages go in one transaction; then its in-memory message list
                // and last message text are reset and saved so no stale preview stays.
                mEngine.getDbManager().getDaoSession().getIMMessageDao().deleteInTx(mEngine.getDbManager().getMessages(mChat.getId()));
                mChat.resetIMMessages();
                mChat.setLastMsgContent(null);
                mChat.update();
                // Other screens holding this chat's messages learn they were cleared.
                EventBus.getDefault().post(new ClearChatRecordEvent());
                showToast(R.string.im_engine_set_done);
            }
        });
    }

    /** Puts a switch back to where it was before the change, without raising its listener. */
    private static void undo(CompoundButton button, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        // Without detaching first, setChecked would fire the listener and send the reverted state
        // to the server again.
        button.setOnCheckedChangeListener(null);
        button.setChecked(!checked);
        button.setOnCheckedChangeListener(listener);
    }

    /**
     * Answers the local pin update; both outcomes just show the message.
     */
    private IMEngine.IMCallback<String, String> done() {
        return new IMEngine.IMCallback<String, String>() {
            @Override
            public void sendSuccess(String msg) {
                showToast(msg);
            }

            @Override
            public void sendFail(String msg) {
                showToast(msg);
            }
        };
    }
}
