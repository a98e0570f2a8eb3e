package com.lanlatec.im.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.selvono.access.util.Util;
import com.selvono.xsimple.swipe.SwipeMenuAdapter;
import com.selvono.xsimple.swipe.SwipeMenuRecyclerView;
import com.selvono.xsimple.swipe.SwipeMenuView;
import com.solsavan.ConfigUtil;
import com.solsavan.entity.ChatSetResult;
import com.lanlatec.im.R;
import com.lanlatec.im.R2;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.db.datatable.LightAppMessage;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.NewSysMsgEvent;
import com.lanlatec.im.utils.DateUtil;

import cor.com.module.ui.activity.BaseActivity;
import cor.com.module.widget.recycleview.adapter.BaseQuickAdapter;
import cor.com.module.widget.recycleview.adapter.BaseViewHolder;
import cor.com.module.widget.recycleview.decoration.HorizontalDividerItemDecoration;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xsimple.moduleExpression.widget.CircleTextImageView;

/**
 * Module:轻应用消息列表
 */

public class LightAppMessageListActivity extends BaseActivity {
    /**
     * Bound by LightAppMessageListActivity_ViewBinding; the layout must contain this id or binding
     * throws.
     */
    @BindView(R2.id.rl_light_messages)
    SwipeMenuRecyclerView mRecyclerView;
    LightMessageAdapter lightAppMessageAdapter;
    /**
     * Source list for the adapter; binding indexes into it by adapter position, and swipe deletion
     * removes the clicked chat from it.
     */
    List<IMChat> imChats;
    HorizontalDividerItemDecoration mDecoration;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_light_message_list);
    }

    @Override
    protected void init() {
        // Paired with the unregister in onDestroy; every NewSysMsgEvent reloads the list while
        // this screen exists.
        EventBus.getDefault().register(this);

        initRecycle();
    }

    private void initRecycle() {
        // Reloads the function chats and builds a new adapter around them; runs at start, after a
        // stick toggle and on every NewSysMsgEvent.
        imChats = IMEngine.getInstance(getContext()).getFunChats();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .colorResId(R.color.color_dcdcdc)
                .marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
                    @Override
                    public int dividerLeftMargin(int position, RecyclerView parent) {
                        // A left margin equal to the screen width leaves the first divider no
                        // visible width.
                        if (position == 0) return Util.getDisplayMetrics().widthPixels;
                        // The last adapter item's divider spans the full width.
                        if (position == parent.getAdapter().getItemCount() - 1) return 0;
                        // Other dividers are inset by 62dp.
                        return Util.dip2px(getContext(), 62);
                    }

                    @Override
                    public int dividerRightMargin(int position, RecyclerView parent) {
                        return 0;
                    }
                })
                .size(1)
                .showLastDivider()
                .build();
        if (mDecoration != null) {
            mRecyclerView.removeItemDecoration(mDecoration);
        }
        mDecoration = itemDecoration;
        mRecyclerView.addItemDecoration(itemDecoration);

        lightAppMessageAdapter = new LightMessageAdapter();
        lightAppMessageAdapter.setNewData(imChats);
        mRecyclerView.setAdapter(lightAppMessageAdapter);
        lightAppMessageAdapter.notifyDataSetChanged();
        lightAppMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // The unread count is passed before it is cleared, so the opened screen still
                // receives the old value.
                final IMChat chat = (IMChat) lightAppMessageAdapter.getItem(position);
                LightMessageActivity.startMe(getContext(), chat.getName(), chat.getFunKey(),
                        chat.getUnReadCount());
                // Clears and persists locally right away, without a server call; onResume redraws
                // the row.
                chat.setUnReadCount(0);
                chat.update();
            }
        });
        lightAppMessageAdapter.setOnSwipeMenuViewListener(new SwipeMenuView.OnSwipeMenuViewListener() {
            @Override
            public void onClickListener(final SwipeMenuView swipeMenuView, final int itemPostion, final int position) {
                final IMChat imChat = (IMChat) lightAppMessageAdapter.getItem(itemPostion);
                // Menu index matches the label order built in onCreateRightView: 0 stick toggle, 1
                // read/unread toggle, 2 delete.
                if (position == 0) {
                    IMEngine.getInstance(getContext()).setTop(IMChat.transChatToServiceType(imChat.getType()),
                            imChat.getTargeId(), !imChat.getIsStick(), new IMEngine.IMCallback<ChatSetResult, Boolean>() {
                                @Override
                                public void sendSuccess(ChatSetResult chatSetResult) {
                                    // Local stick state flips only after the server confirms. The
                                    // server's update time is stored as the last message time,
                                    // then the whole list reloads.
                                    imChat.setIsStick(!imChat.getIsStick());
                                    imChat.setLastMsgTime(chatSetResult.lastUpdateTime);
                                    imChat.update();
                                    imChat.refresh();
                                    initRecycle();
                                }

                                // On failure nothing changes locally, so the row keeps its old
                                // state.
                                @Override
                                public void sendFail(Boolean errorMessage) {

                                }
                            });

                } else if (position == 1) {
                    // A non-zero count means "mark read": the count and the important reminder are
                    // cleared. A zero count means "mark unread", recorded locally as a count of 1.
                    if (imChat.getUnReadCount() != 0) {
                        IMEngine.getInstance(getContext()).markRead(IMChat.transChatToServiceType(imChat.getType()),
                                imChat.getTargeId(), true,
                                new IMEngine.IMCallback<ChatSetResult, Boolean>() {
                                    @Override
                                    public void sendSuccess(ChatSetResult chatSetResult) {
                                        imChat.setUnReadCount(0);
                                        imChat.setImportantReminder("");
                                        imChat.update();
                                        imChat.refresh();
                                        lightAppMessageAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void sendFail(Boolean errorMessage) {

                                    }
                                });
                    } else {
                        IMEngine.getInstance(getContext()).markRead(IMChat.transChatToServiceType(imChat.getType()),
                                imChat.getTargeId(), false,
                                new IMEngine.IMCallback<ChatSetResult, Boolean>() {
                                    @Override
                                    public void sendSuccess(ChatSetResult chatSetResult) {
                                        imChat.setUnReadCount(1);
                                        imChat.update();
                                        imChat.refresh();
                                        lightAppMessageAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void sendFail(Boolean errorMessage) {

                                    }
                                });
                    }

                } else if (position == 2) {
                    IMEngine.getInstance(getContext()).deleteChat(IMChat.transChatToServiceType(imChat.getType()),
                            imChat.getTargeId(), new IMEngine.IMCallback<ChatSetResult, Boolean>() {
                                @Override
                                public void sendSuccess(ChatSetResult chatSetResult) {
                                    // The local chat row is deleted only after the server delete
                                    // succeeds, and the chat the menu was clicked on is removed
                                    // from the list.
                                    IMEngine.getInstance(getContext().getApplicationContext())
                                            .getDbManager().deleteIMChat(imChat.getId());
                                    imChats.remove(imChat);
                                    lightAppMessageAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void sendFail(Boolean errorMessage) {

                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        //从轻应用主页面会话列表标志更改未读数量

        lightAppMessageAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private class LightMessageAdapter extends SwipeMenuAdapter<IMChat, BaseViewHolder> {
        public LightMessageAdapter() {
            // Starts with no data; initRecycle supplies it through setNewData.
            super(null);
        }

        @Override
        public int getSwipeItemViewType(final int position) {
            // The row's position is its swipe view type: onCreateRightView takes it as the row's index.
            return position;
        }

        @Override
        public View onCreateContentView(final FrameLayout parent, final int viewType) {
            return LayoutInflater.from(mContext).inflate(R.layout.kim_chat_light_app_list_item, parent, false);
        }

        @Override
        public View[] onCreateRightView(int viewType) {
            IMChat chat = imChats.get(viewType);

            // A null result means the row gets no swipe buttons.
            if (chat == null) return null;

            // Labels depend on current state. The first shows cancel-top or top, and the second
            // shows mark-unread when the count is 0, otherwise mark-read.
            final String name[] = {
                    chat.getIsStick() ? mContext.getString(R.string.im_cancel_top) : mContext.getString(R.string.im_str_top),
                    chat.getUnReadCount() == 0 ? mContext.getString(R.string.im_mark_unread) : mContext.getString(R.string.im_mark_read),
                    mContext.getString(R.string.delete)};

            // Background colours by index: first button, second button, delete. This array must
            // keep the same length as name.
            int[] colors = {0xffdbdee2, 0xffefc23a, 0xffff0000};
            View[] views = new View[name.length];
            for (int i = 0; i < name.length; i++) {
                TextView textView = new TextView(mContext);
                textView.setText(name[i]);
                // 10dp horizontal padding on each button, with text vertically centred.
                int padding = Util.dip2px(mContext, 10f);
                textView.setPadding(padding, 0, padding, 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(colors[i]);
                views[i] = textView;
            }

            return views;
        }

        @Override
        public BaseViewHolder onCompatCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(parent);
        }

        @Override
        public void onCompatBindViewHolder(final BaseViewHolder holder, final int position) {
            final IMChat imChat = imChats.get(position);

            // Reads this function key's messages from the local database every time a row binds.
            List<LightAppMessage> lightAppMessages = IMEngine.getInstance(mContext).getDbManager().queryAllFunMessages(imChat.getFunKey());

            String timeString = DateUtil.getFormatDate(new Date(imChat.getTime()));
            holder.setText(R.id.new_date, timeString);

            TextView tvUnReadCount = holder.getView(R.id.un_read_count);
            tvUnReadCount.setVisibility(imChat.getUnReadCount() == 0 ? View.GONE : View.VISIBLE);

            // 0 gives an empty, hidden badge; 7 gives "7"; 150 gives "99+".
            String unReadCount = imChat.getUnReadCount() == 0 ? "" : ((imChat.getUnReadCount() > 99) ?
                    "99+" : imChat.getUnReadCount() + "");
            holder.setText(R.id.un_read_count, unReadCount);
            holder.setText(R.id.user_name, imChat.getName());

            CircleTextImageView imageView = holder.getView(R.id.user_icon);

            holder.setText(R.id.new_content, imChat.getLastMsgContent());

            // With stored messages, the icon comes from the first message and the content line is
            // replaced by the last message's title. With none, the chat's own last content stays
            // and no icon is loaded.
            if (lightAppMessages.size() != 0) {
                Glide.with(getContext())
                        .load(ConfigUtil.getMxmHost() + lightAppMessages.get(0).getFuncIcon())
                        .asBitmap().fitCenter()
                        .into(imageView);
                holder.setText(R.id.new_content, lightAppMessages.get(lightAppMessages.size() - 1).getMsgTitle());
            }

            // Both branches set background and marker so that recycled rows don't keep another
            // chat's stick styling.
            if (imChat.getIsStick()) {
                holder.getView(R.id.kim_content_linear_layout).
                        setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
                holder.getView(R.id.is_top).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.kim_content_linear_layout)
                        .setBackgroundColor(0xffffffff);
                holder.getView(R.id.is_top).setVisibility(View.GONE);
            }

            holder.getView(R.id.ic_disturb).setVisibility(imChat.getIsNotDisturb() ? View.VISIBLE : View.GONE);
        }

        @Override
        public String getSubfield(int position) {
            // Rows have no subfield.
            return null;
        }
    }

    /**
     * Delivered on the main thread because the handler rebuilds the adapter and touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivedNewSysMessage(NewSysMsgEvent newSysMsgEvent) {
        initRecycle();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
