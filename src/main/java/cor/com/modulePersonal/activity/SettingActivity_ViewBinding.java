/*
 * Connects a SettingActivity to its views with ButterKnife. The constructor finds three display
 * views and stores them in the activity's fields. It also finds eight clickable views and sends
 * every click on them to target.onClick. The one-argument constructor uses the activity window's
 * decor view as the place to search. unbind undoes all of this and may run only once after
 * construction; a second call throws IllegalStateException because target is already null.
 */
package cor.com.modulePersonal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cor.com.modulePersonal.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind, so a null value means the bindings are
   * already gone.
   */
  private SettingActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can remove its listener later.
   */
  private View view2131494106;

  private View view2131494108;

  private View view2131494110;

  private View view2131494112;

  private View view2131494114;

  private View view2131494116;

  private View view2131494117;

  private View view2131494122;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view covers the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view has another type, the lookup fails with an exception whose
    // message includes the quoted field description.
    target.tvSoftVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_soft_version, "field 'tvSoftVersion'", TextView.class);
    target.ivUpdateTips = Utils.findRequiredViewAsType(source, R.id.iv_setting_update_tips, "field 'ivUpdateTips'", ImageView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_setting_cache_size, "field 'tvCacheSize'", TextView.class);
    // The local view is reused for each of the eight click targets, and each result is copied into
    // its own field right after.
    view = Utils.findRequiredView(source, R.id.tv_setting_account_security, "method 'onClick'");
    view2131494106 = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight views share target.onClick, so the activity must tell them apart by the id of
        // the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_new_msg_notify, "method 'onClick'");
    view2131494108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_theme_colors, "method 'onClick'");
    view2131494110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_language, "method 'onClick'");
    view2131494112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_setting_clear_cache, "method 'onClick'");
    view2131494114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_setting_check_update, "method 'onClick'");
    view2131494116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_share, "method 'onClick'");
    view2131494117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_log_out, "method 'onClick'");
    view2131494122 = view;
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
    SettingActivity target = this.target;
    // A second unbind stops here instead of failing later on the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other work, so even a partly finished unbind makes later calls hit the
    // guard above.
    this.target = null;

    target.tvSoftVersion = null;
    target.ivUpdateTips = null;
    target.tvCacheSize = null;

    // Removing the listener means the view no longer holds the anonymous class, which keeps a
    // reference to the activity.
    view2131494106.setOnClickListener(null);
    view2131494106 = null;
    view2131494108.setOnClickListener(null);
    view2131494108 = null;
    view2131494110.setOnClickListener(null);
    view2131494110 = null;
    view2131494112.setOnClickListener(null);
    view2131494112 = null;
    view2131494114.setOnClickListener(null);
    view2131494114 = null;
    view2131494116.setOnClickListener(null);
    view2131494116 = null;
    view2131494117.setOnClickListener(null);
    view2131494117 = null;
    view2131494122.setOnClickListener(null);
    view2131494122 = null;
  }
}
