/*
 * Builds the messages tab from the engine's chat store. refresh reloads mChats on resume and on
 * each UpdateChatTabMsgCount event. The adapter picks one of two holder layouts per row and wires
 * tap and long press. Long-press actions go to the IM service first and change the local store
 * only when it reports success. They then post UpdateChatTabMsgCount, so this list and the tab
 * count reload. The fragment registers with EventBus when the view is built and unregisters when
 * it is destroyed, so events arrive only while mList and mAdapter exist.
 */
package com.lanlatec.im.activity.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlatec.im.R;
import com.lanlatec.im.activity.IMChatActivity;
import com.lanlatec.im.activity.IMSearchActivity;
import com.lanlatec.im.activity.IMSysMessageListActivity;
import com.lanlatec.im.activity.LightAppMessageListActivity;
import com.lanlatec.im.activity.WeChatMessageActivity;
import com.lanlatec.im.adpter.holder.BaseIMChatLayerHolder;
import com.lanlatec.im.adpter.holder.IMChatLayerHolder;
import com.lanlatec.im.adpter.holder.IMChatLayerSystemMsgHolder;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.extension.IMExtension;
import com.selvono.xsimple.MenuDialog;
import com.solsavan.ConfigUtil;
import com.solsavan.engine.LogicEngine;
import com.solsavan.entity.ChatSetResult;
import com.solsavan.entity.MemEntity;
import com.solsavan.event.IMGoUnReadIndexEvent;
import com.solsavan.event.UpdateChatTabMsgCount;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cor.com.module.CoracleSdk;
import cor.com.module.util.ColorChangeUtil;
import cor.com.module.ui.fragment.TabFragment;

/**
 * The messages tab: the extension's rows (the to-do list) over the user's chats (one-to-one, groups,
 * the system messages, the light apps' notices and the WeChat chats), the pinned first, then the latest,
 * under the search entry; a tap opens the chat (the notices' or the WeChat chats' list for those), a long
 * press pins, marks read or deletes it. The
 * list follows the engine's changes (UpdateChatTabMsgCount); a double tap on the tab
 * (IMGoUnReadIndexEvent) brings the next unread chat to the top.
 */
public class IMChatLayerFragment extends TabFragment {

    /**
     * Chat type 3, the system messages, uses the system-message holder; every other type uses the
     * chat holder.
     */
    private static final int TYPE_CHAT = 0;
    private static final int TYPE_SYSTEM = 1;

    private final List<IMChat> mChats = new ArrayList<>();
    private RecyclerView.Adapter<BaseIMChatLayerHolder> mAdapter;
    private RecyclerView mList;

    @Override
    protected int setLayoutId() {
        return R.layout.im_fragment_chat_layer;
    }

    @Override
    public String getTabTitle() {
        String content = ConfigUtil.getTabContent(0);
        // A configured title for tab 0 replaces the default string; an empty one falls back to it.
        return !content.isEmpty() ? content : CoracleSdk.getSelvonoSdk().getContext().getString(R.string.im_tab_message);
    }

    @Override
    public int getTabSelectIcon() {
        return R.drawable.ic_tab_message_select;
    }

    @Override
    public int getTabUnselectIcon() {
        return R.drawable.ic_tab_message_default;
    }

    @Override
    protected void initView(View root) {
        RecyclerView list = mList = root.findViewById(R.id.rv_im_chat_layer);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new RecyclerView.Adapter<BaseIMChatLayerHolder>() {
            @Override
            public int getItemViewType(int position) {
                return mChats.get(position).getType() == 3 ? TYPE_SYSTEM : TYPE_CHAT;
            }

            @Override
            public BaseIMChatLayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                if (viewType == TYPE_SYSTEM) {
                    return new IMChatLayerSystemMsgHolder(getContext(), inflater.inflate(R.layout.kim_chat_layer_system_item, parent, false));
                }
                return new IMChatLayerHolder(getContext(), inflater.inflate(R.layout.kim_chat_layer_item, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseIMChatLayerHolder holder, final int position) {
                final IMChat chat = mChats.get(position);
                // Holders are reused across rows, so the pin state is set on every bind.
                holder.isStick = chat.getIsStick();
                holder.onBindViewHolder(position, chat);
                holder.setBackground(position);
                // Set on every bind, capturing this position's chat and replacing the listeners of
                // the row the holder showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open(chat);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showMenu(chat);
                        // Returning true consumes the long press, so the same touch doesn't also
                        // open the chat.
                        return true;
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mChats.size();
            }
        };
        list.setAdapter(mAdapter);
        IMExtension extension = LogicEngine.getInstance().getmIMExtension();
        // The extension is optional; without it the to-do area stays empty and onResume skips
        // loading its data.
        if (extension != null) {
            ((ViewGroup) root.findViewById(R.id.fl_im_extension)).addView(extension.generateTodoView());
            extension.setColorFilter(ColorChangeUtil.getThemeColor());
        }
        root.findViewById(R.id.tv_im_chat_layer_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMSearchActivity.startMe(getContext());
            }
        });
        // Pairs with the unregister in onDestroyView, so the subscriptions below live exactly as
        // long as the view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that changes made on other screens show here.
        refresh();
        IMExtension extension = LogicEngine.getInstance().getmIMExtension();
        if (extension != null) {
            extension.getTodoListData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatsChanged(UpdateChatTabMsgCount event) {
        refresh();
    }

    /** The row that the last double tap went to. */
    private int mUnReadGoneTo = -1;

    /** A double tap on the tab: the next chat with unread messages comes to the top. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoUnRead(IMGoUnReadIndexEvent event) {
        LinearLayoutManager manager = (LinearLayoutManager) mList.getLayoutManager();
        // The search normally starts just after the first visible row.
        int first = manager.findFirstVisibleItemPosition();
        // a chat near the end can't come to the top: while the last one gone to shows, the next is after it
        if (mUnReadGoneTo > first && mUnReadGoneTo <= manager.findLastVisibleItemPosition()) {
            // Continuing from the last row gone to makes repeated double taps move on, instead of
            // finding that same row again when it couldn't scroll to the top.
            first = mUnReadGoneTo;
        }
        // Walks each row at most once, wrapping past the end with the modulo. With 10 chats and
        // first at 8, it checks 9, 0, 1, … 8. When no chat is unread nothing scrolls, and an empty
        // list runs no pass.
        for (int i = 1; i <= mChats.size(); i++) {
            int position = (first + i) % mChats.size();
            if (mChats.get(position).getUnReadCount() > 0) {
                // Offset 0 puts the row at the very top of the list.
                manager.scrollToPositionWithOffset(position, 0);
                mUnReadGoneTo = position;
                return;
            }
        }
    }

    /** The chats of the list, read again from the store: the light apps' notices and the WeChat chats one entry each. */
    public void refresh() {
        mChats.clear();
        IMEngine engine = IMEngine.getInstance(getContext());
        // With no user id no chats are read, and the list is drawn empty.
        if (engine.getMyId() != null) {
            // Records which of types 4 and 5 already have their entry.
            Set<Integer> kinds = new HashSet<>();
            for (IMChat chat : engine.getDbManager().getAllChats(engine.getMyId())) {
                // Types up to 3 are all kept. Types 4 and 5 are kept only for their first chat in
                // store order, because add returns false after that; that chat is the one entry
                // opening the notices' or WeChat list. Types above 5 are dropped. Store types 1,
                // 4, 4, 5, 6 give 1, 4, 5.
                if (chat.getType() <= 3 || chat.getType() <= 5 && kinds.add(chat.getType())) {
                    mChats.add(chat);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void open(IMChat chat) {
        if (chat.getType() == 3) {
            IMSysMessageListActivity.startMe(getContext());
        } else if (chat.getType() == 4) {
            startActivity(new android.content.Intent(getContext(), LightAppMessageListActivity.class));
        } else if (chat.getType() == 5) {
            startActivity(new android.content.Intent(getContext(), WeChatMessageActivity.class));
        } else {
            // Any other type opens the chat itself, with its target id, name and type.
            IMChatActivity.startMe(getContext(), new MemEntity(chat.getTargeId(), chat.getName(), chat.getType()), null, null);
        }
    }

    private void showMenu(final IMChat chat) {
        final IMEngine engine = IMEngine.getInstance(getContext());
        // Worked out once from the chat type and used by all three service calls.
        final String serviceType = IMChat.transChatToServiceType(chat.getType());
        // Menu order decides the which index below: 0 pins or unpins, 1 marks read, 2 deletes.
        final String[] menus = {getString(chat.getIsStick() ? R.string.im_chat_unstick : R.string.im_chat_stick),
                getString(R.string.im_chat_mark_read), getString(R.string.im_chat_delete)};
        MenuDialog.builder(getContext()).setMenus(menus).setOnClickListener(new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                if (which == 0) {
                    // Taken from the chat's state at click time, so this choice toggles it.
                    final boolean stick = !chat.getIsStick();
                    engine.setTop(serviceType, chat.getTargeId(), stick, new Done() {
                        @Override
                        public void sendSuccess(ChatSetResult result) {
                            // Once the service accepts, the local pin state is saved with the
                            // server's lastUpdateTime (0 without a result); a local failure is
                            // toasted with the engine's message.
                            engine.updateStickChatState(null, null, chat.getTargeId(), chat.getType(),
                                    result == null ? 0 : result.lastUpdateTime, stick, new IMEngine.IMCallback<String, String>() {
                                        @Override
                                        public void sendSuccess(String msg) {
                                        }

                                        @Override
                                        public void sendFail(String msg) {
                                            showToast(msg);
                                        }
                                    });
                        }
                    });
                } else if (which == 1) {
                    engine.markRead(serviceType, chat.getTargeId(), true, new Done() {
                        @Override
                        public void sendSuccess(ChatSetResult result) {
                            // The unread count is reset and saved only after the service accepts.
                            // The event carries the engine's new total, and onChatsChanged reloads
                            // this list.
                            chat.setUnReadCount(0);
                            chat.update();
                            EventBus.getDefault().post(new UpdateChatTabMsgCount(1, engine.getUnreadMessageCount()));
                        }
                    });
                } else {
                    engine.deleteChat(serviceType, chat.getTargeId(), new Done() {
                        @Override
                        public void sendSuccess(ChatSetResult result) {
                            // The local row is removed by its store id only after the service has
                            // deleted the chat.
                            engine.getDbManager().deleteIMChat(chat.getId());
                            EventBus.getDefault().post(new UpdateChatTabMsgCount(1, engine.getUnreadMessageCount()));
                        }
                    });
                }
            }
        }).show();
    }

    /** A chat's setting at the IM service: a failure says so. */
    private abstract class Done implements IMEngine.IMCallback<ChatSetResult, Boolean> {
        @Override
        public void sendFail(Boolean fail) {
            // All three settings share this failure toast; each use supplies only sendSuccess.
            showToast(getString(R.string.business_request_failure));
        }
    }
}
