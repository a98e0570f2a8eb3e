/*
 * Binds the organization list activity's views to its fields and sends clicks back to it. The
 * constructor fills six fields from a root view, then attaches one debounced listener to each of
 * three views (ll_one, ll_two, tv_equip_search), all calling the activity's onClick. unbind nulls
 * the fields and detaches those three listeners, and a second unbind throws.
 */
package xsimple.amap.android_place_choose;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.xsimple.SearchBar;
import com.solsavan.R;

import cor.com.module.views.TitleBar;

public class DMSEquipOrgListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private DMSEquipOrgListActivity target;

  /**
   * Keeps the ll_one view, as the next two fields keep ll_two and tv_equip_search, so unbind can
   * clear their listeners.
   */
  private View view2131427608;

  private View view2131427619;

  private View view2131427899;

  @UiThread
  public DMSEquipOrgListActivity_ViewBinding(DMSEquipOrgListActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DMSEquipOrgListActivity_ViewBinding(final DMSEquipOrgListActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is missing or has the
    // wrong type.
    target.orgTitle = Utils.findRequiredViewAsType(source, R.id.org_title, "field 'orgTitle'", TitleBar.class);
    target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
    target.tvOne = Utils.findRequiredViewAsType(source, R.id.tv_one, "field 'tvOne'", TextView.class);
    target.tvTwo = Utils.findRequiredViewAsType(source, R.id.tv_two, "field 'tvTwo'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_org_list, "field 'mRecyclerView'", RecyclerView.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_one, "method 'onClick'");
    view2131427608 = view;
    // Debouncing keeps a rapid double tap on a tab from triggering two reloads through onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_two, "method 'onClick'");
    view2131427619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_equip_search, "method 'onClick'");
    view2131427899 = view;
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
    DMSEquipOrgListActivity target = this.target;
    // Calling unbind a second time throws rather than nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgTitle = null;
    target.mSearchBar = null;
    target.tvOne = null;
    target.tvTwo = null;
    target.mRecyclerView = null;
    target.llAll = null;

    // Removing each listener drops its reference to the activity from the view.
    view2131427608.setOnClickListener(null);
    view2131427608 = null;
    view2131427619.setOnClickListener(null);
    view2131427619 = null;
    view2131427899.setOnClickListener(null);
    view2131427899 = null;
  }
}
