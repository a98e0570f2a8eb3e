/*
 * Connects the three text views of the computer-login confirm screen to a LoginComputerActivity's
 * fields and forwards their clicks to its onClick. The constructor finds each view by id under the
 * source view, casts it to TextView, keeps it in a view field and attaches a debouncing listener.
 * unbind clears the activity fields and removes those listeners, and it can run only once.
 */
package com.selvono.xsimple.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.xsimple.login.R;

public class LoginComputerActivity_ViewBinding implements Unbinder {
  private LoginComputerActivity target;

  private View view2131427931;

  private View view2131427923;

  private View view2131427963;

  @UiThread
  public LoginComputerActivity_ViewBinding(LoginComputerActivity target) {
    // The decor view serves as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginComputerActivity_ViewBinding(final LoginComputerActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not a TextView, makes the lookup or the cast throw with the
    // quoted field name in the message.
    view = Utils.findRequiredView(source, R.id.tv_confirm_login, "field 'tvConfirmLogin' and method 'onClick'");
    target.tvConfirmLogin = Utils.castView(view, R.id.tv_confirm_login, "field 'tvConfirmLogin'", TextView.class);
    view2131427931 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same onClick, which branches on the clicked view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_login, "field 'tvCancelLogin' and method 'onClick'");
    target.tvCancelLogin = Utils.castView(view, R.id.tv_cancel_login, "field 'tvCancelLogin'", TextView.class);
    view2131427923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_setting_close, "field 'tvColsed' and method 'onClick'");
    target.tvColsed = Utils.castView(view, R.id.tv_login_setting_close, "field 'tvColsed'", TextView.class);
    view2131427963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginComputerActivity target = this.target;
    // target doubles as the bound flag, and null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConfirmLogin = null;
    target.tvCancelLogin = null;
    target.tvColsed = null;

    // Clearing each listener breaks the path from the view back to the activity through the
    // captured target.
    view2131427931.setOnClickListener(null);
    view2131427931 = null;
    view2131427923.setOnClickListener(null);
    view2131427923 = null;
    view2131427963.setOnClickListener(null);
    view2131427963 = null;
  }
}
