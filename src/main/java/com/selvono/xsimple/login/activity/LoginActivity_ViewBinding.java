/*
 * Binds the login screen's views to a LoginActivity's fields and sends clicks on eight of them to
 * its single onClick method, then undoes that binding on request. The constructor looks up each
 * view by id under a source view and casts it to the field's type. Each clickable view is also
 * kept in its own field so unbind can later detach its listener. Binding must run on the UI thread
 * after the layout is set. unbind may run only once, and a second call throws
 * IllegalStateException.
 */
package com.selvono.xsimple.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.xsimple.login.R;

import cor.com.module.widget.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity that receives the bound views. unbind sets it to null, which is how a repeated
   * unbind is detected.
   */
  private LoginActivity target;

  /**
   * Each of these view fields holds a clickable view only so unbind can remove its listener. The
   * constructor fills them in the same order unbind clears them.
   */
  private View view2131427940;

  private View view2131427957;

  private View view2131427933;

  private View view2131427960;

  private View view2131427964;

  private View view2131427962;

  private View view2131427942;

  private View view2131427941;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the quoted text names the
    // field in that error message.
    target.vTop = Utils.findRequiredView(source, R.id.vTopLayout, "field 'vTop'");
    // A view that is both a field and a click target is looked up once, cast for the field, kept
    // in a view field for cleanup, and then given a listener.
    view = Utils.findRequiredView(source, R.id.tv_login_cancle, "field 'tvCancle' and method 'onClick'");
    target.tvCancle = Utils.castView(view, R.id.tv_login_cancle, "field 'tvCancle'", TextView.class);
    view2131427940 = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a rapid
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards to the same onClick, so the activity must tell the views apart
        // by id.
        target.onClick(p0);
      }
    });
    target.edtUser = Utils.findRequiredViewAsType(source, R.id.edtUser, "field 'edtUser'", ClearEditText.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_drop_down, "field 'ivArrow'", ImageView.class);
    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'rvUsers'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edt_login_pwd, "field 'edtPwd' and method 'onClick'");
    target.edtPwd = Utils.castView(view, R.id.edt_login_pwd, "field 'edtPwd'", ClearEditText.class);
    view2131427957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_showpwd, "field 'ivShowPwd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login_login, "field 'btnLogin'", Button.class);
    view2131427933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd, "field 'tvForget' and method 'onClick'");
    target.tvForget = Utils.castView(view, R.id.forget_pwd, "field 'tvForget'", TextView.class);
    view2131427960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onClick'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    view2131427964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    view2131427962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two layouts are click targets only. No activity field is assigned, only the view field
    // that unbind needs.
    view = Utils.findRequiredView(source, R.id.layout_login_select_user, "method 'onClick'");
    view2131427942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_login_show_pwd, "method 'onClick'");
    view2131427941 = view;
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
    // Reading target and then nulling it before any other work makes a second unbind fail fast
    // instead of touching released fields.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields drops its references to the view tree, so any use of these
    // fields after unbind gives a NullPointerException.
    target.vTop = null;
    target.tvCancle = null;
    target.edtUser = null;
    target.checkBox = null;
    target.ivArrow = null;
    target.rvUsers = null;
    target.edtPwd = null;
    target.ivShowPwd = null;
    target.btnLogin = null;
    target.tvForget = null;
    target.tvService = null;
    target.tvPrivacy = null;

    // Each anonymous listener captures target, so a view that outlived the activity would keep it
    // reachable until its listener is cleared.
    view2131427940.setOnClickListener(null);
    view2131427940 = null;
    view2131427957.setOnClickListener(null);
    view2131427957 = null;
    view2131427933.setOnClickListener(null);
    view2131427933 = null;
    view2131427960.setOnClickListener(null);
    view2131427960 = null;
    view2131427964.setOnClickListener(null);
    view2131427964 = null;
    view2131427962.setOnClickListener(null);
    view2131427962 = null;
    view2131427942.setOnClickListener(null);
    view2131427942 = null;
    view2131427941.setOnClickListener(null);
    view2131427941 = null;
  }
}
