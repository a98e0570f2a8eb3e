/*
 * Binds the fragment's views from an inflated layout root and routes their clicks to one handler.
 * The constructor looks up each required view by resource id and stores typed views in the
 * fragment's fields. Sixteen views get a debouncing click listener that calls target.onClick, and
 * each of those views is also kept in a private field here. unbind reverses this: it nulls the
 * fragment's fields, detaches every listener and drops the stored views. It may run only once per
 * binding; a second call throws.
 */
package cor.com.modulePersonal.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cor.com.module.views.TitleBar;
import cor.com.modulePersonal.R;

import xsimple.moduleExpression.widget.CircleTextImageView;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null and uses that null as its "already cleared" guard.
   */
  private MeFragment target;

  /**
   * This field and the fifteen below it hold the views given a click listener, so unbind can
   * detach each one; the constructor is the only place that writes them.
   */
  private View viewEmpHead;

  private View viewRedPackage;

  private View viewMyCollection;

  private View viewServiceAndSupport;

  private View viewFeedback;

  private View viewSet;

  private View viewAccountSecurity;

  private View viewNewMsgNotify;

  private View viewThemeColors;

  private View viewClearCache;

  private View viewCheckUpdate;

  private View viewShare;

  private View viewService;

  private View viewPrivacy;

  private View viewLogOut;

  private View viewAccountCollect;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused scratch reference: each lookup is stored in a field and given its listener before the
    // next lookup overwrites it.
    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_setting, "field 'titleBar'", TitleBar.class);
    // This view is needed both as a field and for clicks, so it is looked up once and cast
    // separately; the field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.iv_pserson_center_head, "field 'mEmpHead' and method 'onClick'");
    target.mEmpHead = Utils.castView(view, R.id.iv_pserson_center_head, "field 'mEmpHead'", CircleTextImageView.class);
    viewEmpHead = view;
    // Butter Knife's debouncing listener ignores a repeat click until the current one has been
    // handled, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onClick, so the fragment must tell the
        // clicked view apart by v's id.
        target.onClick(v);
      }
    });
    // The name and department views are display-only, so they get a field but no listener.
    target.mEmpName = Utils.findRequiredViewAsType(source, R.id.tv_pserson_center_name, "field 'mEmpName'", TextView.class);
    target.mEmpDepart = Utils.findRequiredViewAsType(source, R.id.tv_pserson_center_ogrization_name, "field 'mEmpDepart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_pserson_center_my_red_package, "field 'layoutRedPackage' and method 'onClick'");
    target.layoutRedPackage = Utils.castView(view, R.id.layout_pserson_center_my_red_package, "field 'layoutRedPackage'", LinearLayout.class);
    viewRedPackage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pserson_center_my_collection, "field 'layoutMyCollection' and method 'onClick'");
    target.layoutMyCollection = Utils.castView(view, R.id.layout_pserson_center_my_collection, "field 'layoutMyCollection'", LinearLayout.class);
    viewMyCollection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Version text, update badge and cache-size text are display-only, filled in by the fragment.
    target.tvSoftVersion = Utils.findRequiredViewAsType(source, R.id.tv_setting_soft_version, "field 'tvSoftVersion'", TextView.class);
    target.ivUpdateTips = Utils.findRequiredViewAsType(source, R.id.iv_update_tips, "field 'ivUpdateTips'", ImageView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_setting_cache_size, "field 'tvCacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_service, "field 'tvService' and method 'onClick'");
    target.tvService = Utils.castView(view, R.id.tv_service, "field 'tvService'", TextView.class);
    viewService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views only have click handlers and no fragment field; the fragment sees
    // them only as the v passed to onClick.
    view = Utils.findRequiredView(source, R.id.tv_pserson_center_service_and_support, "method 'onClick'");
    viewServiceAndSupport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pserson_center_feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_pserson_center_set, "method 'onClick'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_account_security, "method 'onClick'");
    viewAccountSecurity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_new_msg_notify, "method 'onClick'");
    viewNewMsgNotify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_theme_colors, "method 'onClick'");
    viewThemeColors = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_setting_clear_cache, "method 'onClick'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_setting_check_update, "method 'onClick'");
    viewCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_share, "method 'onClick'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_log_out, "method 'onClick'");
    viewLogOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_setting_account_collect, "method 'onClick'");
    viewAccountCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local first so the fragment's fields can still be cleared after this.target is
    // nulled.
    MeFragment target = this.target;
    // A second unbind, or any call after clearing, fails here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields keeps the fragment from holding onto a view hierarchy
    // that is no longer shown.
    target.titleBar = null;
    target.mEmpHead = null;
    target.mEmpName = null;
    target.mEmpDepart = null;
    target.layoutRedPackage = null;
    target.layoutMyCollection = null;
    target.tvSoftVersion = null;
    target.ivUpdateTips = null;
    target.tvCacheSize = null;
    target.tvService = null;
    target.tvPrivacy = null;

    // Each anonymous listener captures target, so removing the listeners breaks the views' link
    // back to the fragment.
    viewEmpHead.setOnClickListener(null);
    viewEmpHead = null;
    viewRedPackage.setOnClickListener(null);
    viewRedPackage = null;
    viewMyCollection.setOnClickListener(null);
    viewMyCollection = null;
    viewService.setOnClickListener(null);
    viewService = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewServiceAndSupport.setOnClickListener(null);
    viewServiceAndSupport = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
    viewAccountSecurity.setOnClickListener(null);
    viewAccountSecurity = null;
    viewNewMsgNotify.setOnClickListener(null);
    viewNewMsgNotify = null;
    viewThemeColors.setOnClickListener(null);
    viewThemeColors = null;
    viewClearCache.setOnClickListener(null);
    viewClearCache = null;
    viewCheckUpdate.setOnClickListener(null);
    viewCheckUpdate = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
    viewAccountCollect.setOnClickListener(null);
    viewAccountCollect = null;
  }
}
