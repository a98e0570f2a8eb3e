/*
 * Binds the title bar and message list of a LightAppMessageActivity by view id and clears them
 * again. The one-argument constructor searches the window's decor view. Either lookup throws when
 * its view is missing or has another type. unbind nulls the target and both fields, and a second
 * call throws.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanlatec.im.R;

import cor.com.module.views.TitleBar;

public class LightAppMessageActivity_ViewBinding implements Unbinder {
  private LightAppMessageActivity target;

  @UiThread
  public LightAppMessageActivity_ViewBinding(LightAppMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightAppMessageActivity_ViewBinding(LightAppMessageActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mRecyclerView = null;
  }
}
