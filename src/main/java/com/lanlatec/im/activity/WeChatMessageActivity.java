/*
 * Shows the chats returned by IMEngine's getWeChatChats in a swipeable list, where each row can be
 * opened, pinned, marked read or unread, or deleted. init builds the list and registers for
 * EventBus. initRecycle runs again on each NewWeChatMsgEvent and after each successful pin; it
 * reloads imChats, swaps the divider and creates a new adapter. Swipe actions call IMEngine with a
 * callback and change the local IMChat only in sendSuccess, so a failure leaves the row as it was.
 * The inner adapter's bind and menu methods index the activity's imChats directly, not the
 * adapter's own data.
 */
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
import com.selvono.xsimple.ImageDisplayUtil;
import com.selvono.xsimple.swipe.SwipeMenuAdapter;
import com.selvono.xsimple.swipe.SwipeMenuRecyclerView;
import com.selvono.xsimple.swipe.SwipeMenuView;
import com.solsavan.entity.ChatSetResult;
import com.solsavan.entity.MemEntity;
import com.lanlatec.im.R;
import com.lanlatec.im.R2;
import com.lanlatec.im.db.datatable.IMChat;
import com.lanlatec.im.engine.IMEngine;
import com.lanlatec.im.event.NewWeChatMsgEvent;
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

public class WeChatMessageActivity extends BaseActivity {
  /**
   * Set by WeChatMessageActivity_ViewBinding.
   */
  @BindView(R2.id.rl_we_chat_messages) SwipeMenuRecyclerView mRecyclerView;
  /**
   * Replaced on each initRecycle call; the adapter reads rows from this list by position.
   */
  List<IMChat> imChats;

  LightMessageAdapter lightAppMessageAdapter;

  /**
   * The decoration currently on the list, kept so the next initRecycle can remove it before adding
   * a new one; without that, dividers would pile up on every reload.
   */
  HorizontalDividerItemDecoration mDecoration;

  @Override protected void initContentView() {
    setContentView(R.layout.activity_we_chat_message_list);
  }

  @Override protected void init() {
    initRecycle();
    // onDestroy unregisters this, so a finished activity receives no more NewWeChatMsgEvent calls.
    EventBus.getDefault().register(this);
  }

  private void initRecycle() {
    // Each call takes a fresh list from IMEngine, replacing the list the previous adapter used.
    imChats = IMEngine.getInstance(getContext()).getWeChatChats();
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // Dividers have size 1 and color color_dcdcdc, and showLastDivider adds one after the final
    // row as well.
    HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.color_dcdcdc).marginProvider(new HorizontalDividerItemDecoration.MarginProvider() {
      @Override public int dividerLeftMargin(int position, RecyclerView parent) {
        // The first divider's left margin equals the screen width, which hides it. The divider
        // matching the last adapter item spans the full width. The rest start 62dp in, e.g.
        // 124px at density 2.
        if (position == 0) {
          return Util.getDisplayMetrics().widthPixels;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
          return 0;
        } else {
          return Util.dip2px(getContext(), 62);
        }
      }

      @Override public int dividerRightMargin(int position, RecyclerView parent) {
        return 0;
      }
    }).size(1).showLastDivider().build();
    if (mDecoration != null) {
      mRecyclerView.removeItemDecoration(mDecoration);
    }
    mDecoration = decoration;
    mRecyclerView.addItemDecoration(decoration);

    // A new adapter is made on each reload, so the click and swipe listeners below are attached to
    // it again.
    lightAppMessageAdapter = new LightMessageAdapter();
    lightAppMessageAdapter.setNewData(imChats);
    mRecyclerView.setAdapter(lightAppMessageAdapter);
    lightAppMessageAdapter.notifyDataSetChanged();
    lightAppMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The unread count is cleared and saved before the chat opens, so the badge is gone when
        // onResume redraws on return.
        IMChat imChats = (IMChat) lightAppMessageAdapter.getItem(position);
        imChats.setUnReadCount(0);
        imChats.update();
        IMChatActivity.startMe(getContext(), new MemEntity(imChats.getTargeId(), imChats.getName(), imChats.getType()), null, null);
      }
    });
    lightAppMessageAdapter.setOnSwipeMenuViewListener(new SwipeMenuView.OnSwipeMenuViewListener() {
      @Override public void onClickListener(SwipeMenuView view, int itemPostion, int menuPosition) {
        // menuPosition follows the order of the views built in onCreateRightView: 0 is pin, 1 is
        // read or unread, 2 is delete.
        final IMChat imChat = lightAppMessageAdapter.getItem(itemPostion);
        if (menuPosition == 0) {
          //置顶消息
          IMEngine.getInstance(getContext()).setTop(IMChat.transChatToServiceType(imChat.getType()), imChat.getTargeId(), !imChat.getIsStick(), new IMEngine.IMCallback<ChatSetResult, Boolean>() {
            @Override public void sendSuccess(ChatSetResult response) {
              // The flag is flipped and the response's time stored, then initRecycle reloads the
              // whole list from IMEngine rather than only redrawing.
              imChat.setIsStick(!imChat.getIsStick());
              imChat.setLastMsgTime(response.lastUpdateTime);
              imChat.update();
              imChat.refresh();
              initRecycle();
            }

            // On failure the chat is left untouched, so the row keeps its old state.
            @Override public void sendFail(Boolean s) {

            }
          });
        } else if (menuPosition == 1) {
          //已读 或者 未读 消息
          if (imChat.getUnReadCount() != 0) {
            IMEngine.getInstance(getContext()).markRead(IMChat.transChatToServiceType(imChat.getType()), imChat.getTargeId(), true, new IMEngine.IMCallback<ChatSetResult, Boolean>() {
              @Override public void sendSuccess(ChatSetResult response) {
                // Marking read also clears the important-reminder text before update() saves the
                // chat.
                imChat.setUnReadCount(0);
                imChat.setImportantReminder("");
                imChat.update();
                imChat.refresh();
                lightAppMessageAdapter.notifyDataSetChanged();
              }

              @Override public void sendFail(Boolean s) {

              }
            });
          } else {
            IMEngine.getInstance(getContext()).markRead(IMChat.transChatToServiceType(imChat.getType()), imChat.getTargeId(), false, new IMEngine.IMCallback<ChatSetResult, Boolean>() {
              @Override public void sendSuccess(ChatSetResult response) {
                // Unread is stored as a count of 1, so the badge shows "1" and the menu label
                // turns back to mark read.
                imChat.setUnReadCount(1);
                imChat.update();
                imChat.refresh();
                lightAppMessageAdapter.notifyDataSetChanged();
              }

              @Override public void sendFail(Boolean s) {

              }
            });
          }
        } else if (menuPosition == 2) {
          //删除消息
          IMEngine.getInstance(getContext()).deleteChat(IMChat.transChatToServiceType(imChat.getType()), imChat.getTargeId(), new IMEngine.IMCallback<ChatSetResult, Boolean>() {
            @Override public void sendSuccess(ChatSetResult response) {
              // The local record is deleted by id only after the engine reports success.
              IMEngine.getInstance(getContext().getApplicationContext()).getDbManager().deleteIMChat(imChat.getId());
              // Removes the chat the menu was clicked on.
              imChats.remove(imChat);
              lightAppMessageAdapter.notifyDataSetChanged();
            }

            @Override public void sendFail(Boolean s) {

            }
          });
        }
      }
    });
  }

  @Override protected void onResume() {
    // Redraws the rows so that changes made on click, such as the cleared unread count, show on
    // return; the adapter must already exist from init.
    lightAppMessageAdapter.notifyDataSetChanged();
    super.onResume();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void receivedNewSysMessage(NewWeChatMsgEvent newMessageEvent) {
    initRecycle();
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  private class LightMessageAdapter extends SwipeMenuAdapter<IMChat, BaseViewHolder> {

    public LightMessageAdapter() {
      // Starts with no data; initRecycle supplies it through setNewData.
      super(null);
    }

    @Override
    public int getSwipeItemViewType(int position) {
      // The row's position is its swipe view type: onCreateRightView takes it as the row's index.
      return position;
    }

    @Override public View onCreateContentView(FrameLayout parent, int viewType) {
      // Every row uses the same content layout, whatever its view type.
      return LayoutInflater.from(mContext).inflate(R.layout.kim_chat_light_app_list_item, parent, false);
    }

    @Override public View[] onCreateRightView(int position) {
      IMChat imChat = imChats.get(position);
      // A null chat gets no swipe buttons.
      if (imChat == null) return null;
      // Labels follow the chat: a pinned chat offers cancel top, and a chat with 0 unread offers
      // mark unread, otherwise mark read.
      String[] titles = new String[] {
          imChat.getIsStick() ? mContext.getString(R.string.im_cancel_top) : mContext.getString(R.string.im_str_top), imChat.getUnReadCount() == 0 ? mContext.getString(R.string.im_mark_unread) : mContext.getString(R.string.im_mark_read), mContext.getString(R.string.delete)
      };
      // Colors pair with titles by index, so delete gets the red background.
      int[] colors = new int[] {
          0xFFDBDEE2, 0xFFEFC23A, Color.RED
      };

      View[] views = new View[titles.length];
      for (int i = 0; i < titles.length; i++) {
        TextView tv = new TextView(mContext);
        tv.setText(titles[i]);
        // 10dp of side padding, e.g. 20px at density 2.
        int padding = Util.dip2px(mContext, 10);
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(colors[i]);
        views[i] = tv;
      }
      return views;
    }

    @Override public String getSubfield(int position) {
      return null;
    }

    @Override public BaseViewHolder onCompatCreateViewHolder(ViewGroup parent, int viewType) {
      return new BaseViewHolder(parent);
    }

    @Override public void onCompatBindViewHolder(BaseViewHolder holder, int position) {
      IMChat imChat = imChats.get(position);
      // Date reads the chat time as epoch milliseconds, and DateUtil formats it.
      Date date = new Date(imChat.getTime());
      String fromatDate = DateUtil.getFormatDate(date);
      holder.setText(R.id.new_date, fromatDate);
      ((TextView)holder.getView(R.id.un_read_count)).setVisibility(imChat.getUnReadCount() != 0 ? View.VISIBLE :View.GONE);
      // The badge is hidden for 0, shows the number from 1 to 99, and shows "99+" above that; for
      // example, 150 shows "99+".
      holder.setText(R.id.un_read_count, imChat.getUnReadCount() != 0 ? (imChat.getUnReadCount() > 99 ? "99+" : "" + imChat.getUnReadCount()) : "");
      TextView tv_weChatName = (TextView)holder.getView(R.id.we_chat_name);
      // The name shows in parentheses only when it is non-null and non-empty, e.g. abc becomes
      // (abc); otherwise its view is hidden.
      if(imChat.getWeChatName() != null && !"".equals(imChat.getWeChatName())) {
        tv_weChatName.setVisibility(View.VISIBLE);
        tv_weChatName.setText("(" + imChat.getWeChatName() + ")");
      } else {
        tv_weChatName.setVisibility(View.GONE);
      }
      holder.setText(R.id.user_name, imChat.getName());
      CircleTextImageView userIcon = ((CircleTextImageView)holder.getView(R.id.user_icon));
      holder.setText(R.id.new_content, imChat.getLastMsgContent());

      // A non-empty photo address is loaded by Glide and center-cropped; otherwise
      // ImageDisplayUtil draws an icon from the target id and name.
      if(!"".equals(imChat.getWeChatPhoto()) && imChat.getWeChatPhoto() != null) {
        Glide.with(mContext).load(imChat.getWeChatPhoto())
                .asBitmap()
                .centerCrop() .into(userIcon);
      } else {
        ImageDisplayUtil.setUserIcon(userIcon, imChat.getTargeId(), imChat.getName());
      }

      // Both branches set the background and the top marker, because reused holders would
      // otherwise keep a previous row's pinned look.
      if (imChat.getIsStick()) {
        holder.getView(R.id.kim_content_linear_layout).setBackgroundColor(mContext.getResources().getColor(R.color.color_f5f5f5));
        holder.getView(R.id.is_top).setVisibility(View.VISIBLE);
      } else {
        holder.getView(R.id.kim_content_linear_layout).setBackgroundColor(0xffffffff);
        holder.getView(R.id.is_top).setVisibility(View.GONE);
      }
      // The do-not-disturb icon follows getIsNotDisturb.
      holder.getView(R.id.ic_disturb).setVisibility(imChat.getIsNotDisturb() ? View.VISIBLE : View.GONE);
    }
  }
}
