/*
 * Shows the system messages from loadLastSysMessage and marks their chats read when the screen
 * opens. mAll keeps the full list, while the adapter works on a copy. Each change of the search
 * text replaces the adapter's data with the messages in mAll whose content contains the trimmed
 * text. readAll zeroes the unread count of the user's chats of type 3 and posts the new total
 * unread count for the chat tab. onClick closes the screen for the left action text and runs
 * readAll again for any other view.
 */
package com.lanlatec.im.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.base.IMBaseActivity;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.IMSysMessage;
import com.lanlatec.im.engine.IMEngine;
import com.selvono.xsimple.SearchBar;
import com.solsavan.event.UpdateChatTabMsgCount;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;

/**
 * The system messages (groups made, joined, left), the latest first, found by the search bar's
 * text; opening them reads them. The left action goes back, the right one reads them all.
 */
public class IMSysMessageListActivity extends IMBaseActivity {

    public static void startMe(Context context) {
        context.startActivity(new Intent(context, IMSysMessageListActivity.class));
    }

    RecyclerView mMessageListRV;
    SearchBar searchBar;

    /**
     * The unfiltered list, filled once in init. Every search filters this list, never the
     * adapter's current data.
     */
    private final List<IMSysMessage> mAll = new ArrayList<>();
    private BaseQuickAdapter<IMSysMessage, BaseViewHolder> mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.im_activity_sys_message_list);
    }

    @Override
    protected void init() {
        IMEngine engine = IMEngine.getInstance(this);
        mAll.addAll(engine.getDbManager().loadLastSysMessage(engine.getMyId()));
        mMessageListRV.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets its own copy, so its list and mAll are never the same object.
        mAdapter = new BaseQuickAdapter<IMSysMessage, BaseViewHolder>(R.layout.im_sys_message_item, new ArrayList<>(mAll)) {
            @Override
            protected void convert(BaseViewHolder helper, IMSysMessage item) {
                helper.setText(R.id.tv_sys_msg_title, item.getGroup() != null ? item.getGroup().getName() : item.getTitle());
                helper.setText(R.id.tv_sys_msg_content, item.getContent());
                // A new formatter is created per row and uses the device's locale and time zone.
                helper.setText(R.id.tv_sys_msg_time, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                        .format(new Date(item.getReceivedTimer())));
            }
        };
        mMessageListRV.setAdapter(mAdapter);
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<IMSysMessage> found = new ArrayList<>();
                for (IMSysMessage message : mAll) {
                    // String.valueOf turns a null content into the text "null", so the contains
                    // call cannot throw.
                    if (String.valueOf(message.getContent()).contains(s.toString().trim())) {
                        found.add(message);
                    }
                }
                mAdapter.setNewData(found);
            }
        });
        readAll();
    }

    /** The system messages' chat is read. */
    private void readAll() {
        IMEngine engine = IMEngine.getInstance(this);
        // Each of the user's chats of type 3 is set to zero unread and saved with update.
        for (IMChat chat : engine.getDbManager().getChats(engine.getMyId(), 3)) {
            chat.setUnReadCount(0);
            chat.update();
        }
        // The event carries the engine's total unread count taken after the update, so the chat
        // tab's count follows it.
        EventBus.getDefault().post(new UpdateChatTabMsgCount(1, engine.getUnreadMessageCount()));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.tv_left_action_text) {
            finish();
        } else {
            // Any view other than the left action runs readAll again and confirms with a toast.
            readAll();
            showToast(R.string.im_all_read);
        }
    }
}
