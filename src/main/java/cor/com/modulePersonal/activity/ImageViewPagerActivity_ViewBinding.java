/*
 * Butter Knife binding for ImageViewPagerActivity: it looks up the title, pager and download
 * views, routes download clicks to the activity's click method, and unbind nulls them all.
 */
package cor.com.modulePersonal.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cor.com.modulePersonal.R;

public class ImageViewPagerActivity_ViewBinding implements Unbinder {
  private ImageViewPagerActivity target;

  private View tvDownloadView;

  @UiThread
  public ImageViewPagerActivity_ViewBinding(ImageViewPagerActivity activity) {
    // Uses the window's decor view as the root for the view lookups.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ImageViewPagerActivity_ViewBinding(final ImageViewPagerActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_image_viewer_title, "field 'tvTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_image_viewer, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_image_viewer_download, "field 'tvDownload' and method 'click'");
    target.tvDownload = Utils.castView(view, R.id.tv_image_viewer_download, "field 'tvDownload'", TextView.class);
    tvDownloadView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so click runs once per burst.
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
    ImageViewPagerActivity target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.viewPager = null;
    target.tvDownload = null;

    // Removes the listener so the view no longer holds a reference to the activity.
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
  }
}
