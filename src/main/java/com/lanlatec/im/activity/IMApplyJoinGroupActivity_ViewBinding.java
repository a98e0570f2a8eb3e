/*
 * Wires IMApplyJoinGroupActivity's views by id: the group name text, the QR image, and the apply
 * button, whose debounced clicks call the activity's onClick. unbind clears those references and
 * the listener, and may only be called once.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlatec.im.R;

public class IMApplyJoinGroupActivity_ViewBinding implements Unbinder {
  private IMApplyJoinGroupActivity target;

  private View view2131427610;

  @UiThread
  public IMApplyJoinGroupActivity_ViewBinding(IMApplyJoinGroupActivity target) {
    // Looks views up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMApplyJoinGroupActivity_ViewBinding(final IMApplyJoinGroupActivity target,
      View source) {
    this.target = target;

    View view;
    target.mGroupNameTV = Utils.findRequiredViewAsType(source, R.id.im_tv_group_name, "field 'mGroupNameTV'", TextView.class);
    target.mQrCodeIV = Utils.findRequiredViewAsType(source, R.id.im_iv_qr_code, "field 'mQrCodeIV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.im_btn_apply_join_group, "method 'onClick'");
    // Kept so unbind can remove the click listener from the same button.
    view2131427610 = view;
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
    IMApplyJoinGroupActivity target = this.target;
    // A second unbind fails here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGroupNameTV = null;
    target.mQrCodeIV = null;

    view2131427610.setOnClickListener(null);
    view2131427610 = null;
  }
}
