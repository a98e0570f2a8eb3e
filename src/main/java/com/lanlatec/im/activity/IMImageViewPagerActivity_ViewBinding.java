/*
 * Connects IMImageViewPagerActivity's annotated fields to views found under a root view. It routes
 * clicks on the download, edit and send views to the activity's click method through debouncing
 * listeners. unbind reverses all of it: it clears the fields and listeners so the views stop
 * referencing the activity. A second unbind throws.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanlatec.im.R;
import com.lanlatec.im.widget.ViewPagerFixed;

public class IMImageViewPagerActivity_ViewBinding implements Unbinder {
  private IMImageViewPagerActivity target;

  /**
   * References are kept only so unbind can remove the listeners it installed.
   */
  private View downloadClickView;
  private View editClickView;
  private View sendClickView;

  @UiThread
  public IMImageViewPagerActivity_ViewBinding(IMImageViewPagerActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMImageViewPagerActivity_ViewBinding(final IMImageViewPagerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type; the description string names
    // the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_im_image_viewer_title, "field 'tvTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_im_image_viewer, "field 'viewPager'", ViewPagerFixed.class);
    view = Utils.findRequiredView(source, R.id.tv_im_image_viewer_download, "field 'tvDownload' and method 'click'");
    target.tvDownload = Utils.castView(view, R.id.tv_im_image_viewer_download, "field 'tvDownload'", TextView.class);
    downloadClickView = view;
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.relat_bootom_view, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_photo_edit, "field 'tvEdit' and method 'click'");
    target.tvEdit = Utils.castView(view, R.id.tv_photo_edit, "field 'tvEdit'", TextView.class);
    editClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
    target.iVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'iVideo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_photo_send, "field 'tvSend' and method 'click'");
    target.tvSend = Utils.castView(view, R.id.tv_photo_send, "field 'tvSend'", TextView.class);
    sendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.click(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMImageViewPagerActivity target = this.target;
    // The target is nulled first, so a repeated unbind fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.viewPager = null;
    target.tvDownload = null;
    target.linearLayout = null;
    target.tvEdit = null;
    target.iVideo = null;
    target.tvSend = null;

    // Removing the listeners stops the views from holding the activity through their click
    // handlers.
    downloadClickView.setOnClickListener(null);
    downloadClickView = null;
    editClickView.setOnClickListener(null);
    editClickView = null;
    sendClickView.setOnClickListener(null);
    sendClickView = null;
  }
}
