/*
 * Connects LightAppMsgDetailActivity to its layout through ButterKnife. The constructor looks up
 * six views by id, stores them in the activity's fields, and hooks both switches to the activity's
 * onCheckedChanged and the enter button to OnClick. It keeps the three views that carry listeners
 * so that unbind can detach them. Each lookup is required, so a missing id or a view of another
 * class throws during binding. unbind may run only once: it clears the fields and listeners, and a
 * second call throws IllegalStateException.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlatec.im.R;

import cor.com.module.views.TitleBar;
import cor.com.module.widget.SwitchButton;

public class LightAppMsgDetailActivity_ViewBinding implements Unbinder {
  private LightAppMsgDetailActivity target;

  private View view7f0b00da;

  private View view7f0b0072;

  private View view7f0b01e5;

  @UiThread
  public LightAppMsgDetailActivity_ViewBinding(LightAppMsgDetailActivity target) {
    // The window's decor view is the root of the activity, so the lookups search its whole view
    // tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightAppMsgDetailActivity_ViewBinding(final LightAppMsgDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.lightIcon = Utils.findRequiredViewAsType(source, R.id.light_app_icon, "field 'lightIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.light_msg_name, "field 'mName'", TextView.class);
    // The view is found uncast so the same reference can be cast for the field, kept for unbind
    // and given the checked listener; the description names both uses for any error.
    view = Utils.findRequiredView(source, R.id.light_btn_stick_chat_switch, "field 'mStickChatBtn' and method 'onCheckedChanged'");
    target.mStickChatBtn = Utils.castView(view, R.id.light_btn_stick_chat_switch, "field 'mStickChatBtn'", SwitchButton.class);
    // This reference is kept because unbind nulls the target's field first and still needs the
    // view to remove its listener.
    view7f0b01e5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_block_message_switch, "field 'mBlockMessageBtn' and method 'onCheckedChanged'");
    target.mBlockMessageBtn = Utils.castView(view, R.id.btn_block_message_switch, "field 'mBlockMessageBtn'", SwitchButton.class);
    view7f0b0072 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_light_btn, "field 'lightBtn' and method 'OnClick'");
    target.lightBtn = Utils.castView(view, R.id.enter_light_btn, "field 'lightBtn'", Button.class);
    view7f0b00da = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives while an earlier one is
    // still being handled, so one tap does not run OnClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.bar = Utils.findRequiredViewAsType(source, R.id.light_title, "field 'bar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppMsgDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.lightIcon = null;
    target.mName = null;
    target.mStickChatBtn = null;
    target.mBlockMessageBtn = null;
    target.lightBtn = null;
    target.bar = null;

    ((CompoundButton) view7f0b01e5).setOnCheckedChangeListener(null);
    view7f0b01e5 = null;
    ((CompoundButton) view7f0b0072).setOnCheckedChangeListener(null);
    view7f0b0072 = null;
    view7f0b00da.setOnClickListener(null);
    view7f0b00da = null;
  }
}
