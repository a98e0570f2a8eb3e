/*
 * Binds WeChatMessageActivity's one field, mRecyclerView, to the SwipeMenuRecyclerView with id
 * rl_we_chat_messages; the lookup throws if that view is missing or of another class. unbind nulls
 * the field and clears target, so a second unbind throws IllegalStateException.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvono.xsimple.swipe.SwipeMenuRecyclerView;
import com.lanlatec.im.R;

public class WeChatMessageActivity_ViewBinding implements Unbinder {
  private WeChatMessageActivity target;

  @UiThread
  public WeChatMessageActivity_ViewBinding(WeChatMessageActivity target) {
    // Lookups start from the decor view, the root of the activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatMessageActivity_ViewBinding(WeChatMessageActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_we_chat_messages, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
