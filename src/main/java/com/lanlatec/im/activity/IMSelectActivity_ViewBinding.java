/*
 * Assigns the activity's five view fields from views found by id under a root view, and sets them
 * back to null on unbind. Because every lookup is required, the constructor can only succeed once
 * the content view holding those ids exists.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvono.xsimple.SideBar;
import com.lanlatec.im.R;

import cor.com.module.views.TitleBar;
import cor.com.module.widget.ClearEditText;

public class IMSelectActivity_ViewBinding implements Unbinder {
  private IMSelectActivity target;

  @UiThread
  public IMSelectActivity_ViewBinding(IMSelectActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMSelectActivity_ViewBinding(IMSelectActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is absent or the view has
    // another type; direct assignment works because the fields are package-private.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.ly_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.im_select_recrclr_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mInputEditText = Utils.findRequiredViewAsType(source, R.id.et_search_filter, "field 'mInputEditText'", ClearEditText.class);
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.ly_sidebar, "field 'mSideBar'", SideBar.class);
    target.tv_at_all = Utils.findRequiredViewAsType(source, R.id.tv_at_all, "field 'tv_at_all'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IMSelectActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mRecyclerView = null;
    target.mInputEditText = null;
    target.mSideBar = null;
    target.tv_at_all = null;
  }
}
