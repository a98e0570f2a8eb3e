/*
 * Connects an IMSysMessageListActivity to its message list, its search bar and its two action
 * texts, and later disconnects them. The one-argument constructor searches the window's decor
 * view. The two-argument constructor sends clicks on both action texts to target.onClick through
 * debouncing listeners. unbind clears the fields and the listeners, so it must run only once.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.xsimple.SearchBar;
import com.lanlatec.im.R;

public class IMSysMessageListActivity_ViewBinding implements Unbinder {
  private IMSysMessageListActivity target;

  /**
   * Holds the left action view so that unbind can detach its listener; view7f0b047c does the same
   * for the right action view.
   */
  private View view7f0b043b;

  private View view7f0b047c;

  @UiThread
  public IMSysMessageListActivity_ViewBinding(IMSysMessageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMSysMessageListActivity_ViewBinding(final IMSysMessageListActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, so a layout
    // change fails at bind time rather than later.
    target.mMessageListRV = Utils.findRequiredViewAsType(source, R.id.im_rv_messages, "field 'mMessageListRV'", RecyclerView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar_im_system_msg, "field 'searchBar'", SearchBar.class);
    view = Utils.findRequiredView(source, R.id.tv_left_action_text, "method 'onClick'");
    view7f0b043b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_action_text, "method 'onClick'");
    view7f0b047c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMSysMessageListActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageListRV = null;
    target.searchBar = null;

    view7f0b043b.setOnClickListener(null);
    view7f0b043b = null;
    view7f0b047c.setOnClickListener(null);
    view7f0b047c = null;
  }
}
