/*
 * Binds the lock screen's views from a BaseLockActivity layout into the activity's fields and
 * sends clicks on the cancel and "more" text views to the activity's click method. Each click goes
 * through ButterKnife's debouncing listener. Those two views are also kept here so that unbind can
 * detach their listeners. unbind then nulls the activity's fields and may run only once; a second
 * call throws IllegalStateException.
 */
package com.selvono.xsimple.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.xsimple.login.R;

import xsimple.moduleExpression.widget.CircleTextImageView;

public class BaseLockActivity_ViewBinding implements Unbinder {
  private BaseLockActivity target;

  private View view7f0b0278;

  private View view7f0b0279;

  @UiThread
  public BaseLockActivity_ViewBinding(BaseLockActivity target) {
    // Looks views up from the window's decor view, so the activity's content must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseLockActivity_ViewBinding(final BaseLockActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and puts the description
    // string in the error message.
    view = Utils.findRequiredView(source, R.id.tv_login_lock_cancle, "field 'tvCancel' and method 'click'");
    target.tvCancel = Utils.castView(view, R.id.tv_login_lock_cancle, "field 'tvCancel'", TextView.class);
    // Kept so that unbind can remove this view's listener later.
    view7f0b0278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_login_header, "field 'ivHeader'", CircleTextImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_login_lock_name, "field 'tvName'", TextView.class);
    target.layoutContent = Utils.findRequiredViewAsType(source, R.id.layout_login_lock_content, "field 'layoutContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_login_lock_more, "field 'tvMore' and method 'click'");
    target.tvMore = Utils.castView(view, R.id.tv_login_lock_more, "field 'tvMore'", TextView.class);
    view7f0b0279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseLockActivity target = this.target;
    // target is nulled before any fields are cleared, so a repeated unbind fails here instead of
    // touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.ivHeader = null;
    target.tvName = null;
    target.layoutContent = null;
    target.tvMore = null;

    // Removing the listeners drops the anonymous classes' reference to the activity.
    view7f0b0278.setOnClickListener(null);
    view7f0b0278 = null;
    view7f0b0279.setOnClickListener(null);
    view7f0b0279 = null;
  }
}
