/*
 * Binds OrganizationActivity's view fields to views in its layout. The constructor looks each one
 * up by id under a root view and assigns it to the activity; unbind sets the same fields back to
 * null. The binding can be cleared only once, and the single-argument constructor needs the
 * activity's content view to be in place already.
 */
package com.selvono.module.address.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvono.module.address.R;
import com.selvono.xsimple.SearchBar;
import com.selvono.xsimple.SelectBar;

import cor.com.module.views.TitleBar;
import cor.com.module.widget.ProgressView;

public class OrganizationActivity_ViewBinding implements Unbinder {
    private OrganizationActivity target;

    @UiThread
    public OrganizationActivity_ViewBinding(OrganizationActivity target) {
        // Uses the window's decor view as the root, so this must run after setContentView or the
        // lookups below fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrganizationActivity_ViewBinding(OrganizationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if no view with this id exists or it is of another type;
        // the description string names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.tvIndicator = Utils.findRequiredViewAsType(source, R.id.tv_indicator, "field 'tvIndicator'", TextView.class);
        target.tvIndicatorGray = Utils.findRequiredViewAsType(source, R.id.tv_indicator_gray, "field 'tvIndicatorGray'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", ProgressView.class);
        target.selectBar = Utils.findRequiredViewAsType(source, R.id.select_bar, "field 'selectBar'", SelectBar.class);
        target.mSearchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mSearchBar'", SearchBar.class);
        target.itemRecycle = Utils.findRequiredViewAsType(source, R.id.recyclerViewItem, "field 'itemRecycle'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrganizationActivity target = this.target;
        // A second unbind call is rejected because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means this binding no longer holds the activity, even while
        // the fields are being cleared.
        this.target = null;

        target.titleBar = null;
        target.tvIndicator = null;
        target.tvIndicatorGray = null;
        target.recyclerView = null;
        target.progressView = null;
        target.selectBar = null;
        target.mSearchBar = null;
        target.itemRecycle = null;
    }
}
