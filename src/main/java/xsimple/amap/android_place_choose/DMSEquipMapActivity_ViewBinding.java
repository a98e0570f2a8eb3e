/*
 * Binds the map activity's views to its fields and routes clicks back to it. The constructor looks
 * up eleven fields under a root view and attaches one debounced listener to each of six clickable
 * views. Every listener calls the activity's single onClick, which tells the views apart by id.
 * The six views are kept so that unbind can remove their listeners after it has nulled the
 * activity's fields.
 */
package xsimple.amap.android_place_choose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.solsavan.R;

import cor.com.module.views.TitleBar;

public class DMSEquipMapActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null afterwards, which is how a second
   * unbind is detected.
   */
  private DMSEquipMapActivity target;

  /**
   * Each of these view fields keeps one clickable view, here ll_nav, so that unbind can clear its
   * listener without looking it up again.
   */
  private View view2131427595;

  private View view2131427414;

  private View view2131427619;

  private View view2131427570;

  private View view2131427605;

  private View view2131427612;

  @UiThread
  public DMSEquipMapActivity_ViewBinding(DMSEquipMapActivity target) {
    // Searches the whole window from its decor view, so the activity must have set its content
    // view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DMSEquipMapActivity_ViewBinding(final DMSEquipMapActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is absent under the
    // source view or has another type, so layout and fields must stay in step.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.showBottom = Utils.findRequiredViewAsType(source, R.id.show_bottom, "field 'showBottom'", LinearLayout.class);
    target.tvSerial = Utils.findRequiredViewAsType(source, R.id.tv_serial, "field 'tvSerial'", TextView.class);
    target.tvCustomer = Utils.findRequiredViewAsType(source, R.id.tv_customer, "field 'tvCustomer'", TextView.class);
    target.productName = Utils.findRequiredViewAsType(source, R.id.productName, "field 'productName'", TextView.class);
    target.companyName = Utils.findRequiredViewAsType(source, R.id.companyName, "field 'companyName'", TextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.updateTime, "field 'updateTime'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    // The logo is both a field and a click target: it is found once, cast for the field, and that
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.iv_logo, "field 'imageView' and method 'onClick'");
    target.imageView = Utils.castView(view, R.id.iv_logo, "field 'imageView'", ImageView.class);
    view2131427612 = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap on the logo makes only one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_search_bar_flag, "method 'onClick'");
    view2131427605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_nav, "method 'onClick'");
    view2131427595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.equip_info, "method 'onClick'");
    view2131427570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131427619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_list, "method 'onClick'");
    view2131427414 = view;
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
    DMSEquipMapActivity target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mRecyclerView = null;
    target.mMapView = null;
    target.showBottom = null;
    target.tvSerial = null;
    target.tvCustomer = null;
    target.productName = null;
    target.companyName = null;
    target.updateTime = null;
    target.address = null;
    target.imageView = null;

    // Clearing each listener drops the anonymous class that holds the activity, so the views no
    // longer reach the destroyed activity.
    view2131427612.setOnClickListener(null);
    view2131427612 = null;
    view2131427605.setOnClickListener(null);
    view2131427605 = null;
    view2131427595.setOnClickListener(null);
    view2131427595 = null;
    view2131427570.setOnClickListener(null);
    view2131427570 = null;
    view2131427619.setOnClickListener(null);
    view2131427619 = null;
    view2131427414.setOnClickListener(null);
    view2131427414 = null;
  }
}
