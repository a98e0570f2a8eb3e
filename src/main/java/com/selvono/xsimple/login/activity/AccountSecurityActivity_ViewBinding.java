/*
 * Binds AccountSecurityActivity's annotated fields to views found under a source view, and routes
 * clicks on four views to the activity's onClick through debouncing listeners. unbind clears the
 * fields and listeners and may run only once.
 */
package com.selvono.xsimple.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.xsimple.login.R;

import cor.com.module.widget.SwitchButton;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private AccountSecurityActivity target;

  /**
   * Kept so that unbind can later remove this view's click listener.
   */
  private View view2131427669;

  private View view2131427670;

  private View view2131427671;

  private View view2131427672;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found, and the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.ly_login_account_security_change_password, "field 'rlChangePwd' and method 'onClick'");
    target.rlChangePwd = Utils.castView(view, R.id.ly_login_account_security_change_password, "field 'rlChangePwd'", LinearLayout.class);
    view2131427669 = view;
    // The debouncing listener ignores clicks that arrive in quick succession before passing one to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_login_account_security_finger_seting, "field 'rlFingerSeeting' and method 'onClick'");
    target.rlFingerSeeting = Utils.castView(view, R.id.ly_login_account_security_finger_seting, "field 'rlFingerSeeting'", LinearLayout.class);
    view2131427670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both switches are bound without click listeners; clicks are handled by their surrounding
    // rows.
    target.mFingerPrintSwitch = Utils.findRequiredViewAsType(source, R.id.switch_login_account_security_finger, "field 'mFingerPrintSwitch'", SwitchButton.class);
    target.mGesturesSwitch = Utils.findRequiredViewAsType(source, R.id.switch_login_account_security_gestures, "field 'mGesturesSwitch'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.ly_login_account_security_set_gestures, "field 'rlSetGestures' and method 'onClick'");
    target.rlSetGestures = Utils.castView(view, R.id.ly_login_account_security_set_gestures, "field 'rlSetGestures'", RelativeLayout.class);
    view2131427671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view gets a listener but no field, because the activity declares none for it.
    view = Utils.findRequiredView(source, R.id.ly_login_account_security_start_gestures, "method 'onClick'");
    view2131427672 = view;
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
    AccountSecurityActivity target = this.target;
    // A second call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlChangePwd = null;
    target.rlFingerSeeting = null;
    target.mFingerPrintSwitch = null;
    target.mGesturesSwitch = null;
    target.rlSetGestures = null;

    // Removing the listeners stops the views from holding a reference to the activity.
    view2131427669.setOnClickListener(null);
    view2131427669 = null;
    view2131427670.setOnClickListener(null);
    view2131427670 = null;
    view2131427671.setOnClickListener(null);
    view2131427671 = null;
    view2131427672.setOnClickListener(null);
    view2131427672 = null;
  }
}
