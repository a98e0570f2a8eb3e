/*
 * Connects DMSEquipmentListActivity's fields to views found by id under a root view and sends
 * clicks on five of them to its single onClick method. The one-argument constructor uses the
 * activity's decor view as that root. Each lookup uses ButterKnife's required-view helpers, which
 * throw if a view is missing or has the wrong type. unbind clears every field and listener and may
 * run only once.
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

import com.selvono.xsimple.SearchBar;
import com.solsavan.R;

import cor.com.module.views.TitleBar;

public class DMSEquipmentListActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; set to null by unbind, which is how a second unbind is detected.
   */
  private DMSEquipmentListActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View tvHallLineView;
  private View tvHallOfflineView;
  private View imgView;
  private View tvEquipSearchView;
  private View ivScanView;

  @UiThread
  public DMSEquipmentListActivity_ViewBinding(DMSEquipmentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DMSEquipmentListActivity_ViewBinding(final DMSEquipmentListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_title_name, "field 'mRecyclerView'", RecyclerView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.rv_clock_data, "field 'mList'", RecyclerView.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.equip_search, "field 'mSearchBar'", SearchBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_hall_line, "field 'tvHallLine' and method 'onClick'");
    target.tvHallLine = Utils.castView(view, R.id.tv_hall_line, "field 'tvHallLine'", TextView.class);
    tvHallLineView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks; all five listeners call
    // the same target.onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hall_offline, "field 'tvHallOffline' and method 'onClick'");
    target.tvHallOffline = Utils.castView(view, R.id.tv_hall_offline, "field 'tvHallOffline'", TextView.class);
    tvHallOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llHall = Utils.findRequiredViewAsType(source, R.id.ll_hall, "field 'llHall'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_list, "field 'img' and method 'onClick'");
    target.img = Utils.castView(view, R.id.iv_list, "field 'img'", ImageView.class);
    imgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleBar'", TitleBar.class);
    // The search and scan views have no matching field, so they are looked up only to attach the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_equip_search, "method 'onClick'");
    tvEquipSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_scan, "method 'onClick'");
    ivScanView = view;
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
    DMSEquipmentListActivity target = this.target;
    // A second unbind throws instead of clearing fields on an activity that is no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mList = null;
    target.mSearchBar = null;
    target.tvHallLine = null;
    target.tvHallOffline = null;
    target.llHall = null;
    target.img = null;
    target.titleBar = null;

    // Removing the listeners stops the views from keeping a reference to the activity through
    // their callbacks.
    tvHallLineView.setOnClickListener(null);
    tvHallLineView = null;
    tvHallOfflineView.setOnClickListener(null);
    tvHallOfflineView = null;
    imgView.setOnClickListener(null);
    imgView = null;
    tvEquipSearchView.setOnClickListener(null);
    tvEquipSearchView = null;
    ivScanView.setOnClickListener(null);
    ivScanView = null;
  }
}
