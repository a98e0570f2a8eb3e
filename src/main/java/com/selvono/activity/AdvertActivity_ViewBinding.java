/*
 * Wires AdvertActivity's views: the constructor looks up the countdown view, the advert image and
 * the skip button under the given root, stores the first two in the activity's fields and routes
 * clicks on all three to its onClick. unbind reverses this and may run only once.
 */
package com.selvono.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvono.widget.CountDownProgressView;
import com.selvono.xsimple.login.R;

/**
 * 广告界面绑定
 */

public class AdvertActivity_ViewBinding implements Unbinder {
    private AdvertActivity target;

    /**
     * Kept so unbind can detach the listeners; the skip button has no field in the activity, so
     * this is its only reference.
     */
    private View viewCountDownProgress;
    private View viewAdImage;
    private View viewBtnSkip;

    @UiThread
    public AdvertActivity_ViewBinding(AdvertActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertActivity_ViewBinding(final AdvertActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.countdownProgressView, "field 'countDownProgressView' and method 'onClick'");
        target.countDownProgressView = Utils.castView(view, R.id.countdownProgressView, "field 'countDownProgressView'", CountDownProgressView.class);
        viewCountDownProgress = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ad_image, "field 'adImage' and method 'onClick'");
        target.adImage = Utils.castView(view, R.id.ad_image, "field 'adImage'", ImageView.class);
        viewAdImage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onClick'");
        viewBtnSkip = view;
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
        AdvertActivity target = this.target;
        // A second unbind fails here, since target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.countDownProgressView = null;
        target.adImage = null;

        viewCountDownProgress.setOnClickListener(null);
        viewCountDownProgress = null;
        viewAdImage.setOnClickListener(null);
        viewAdImage = null;
        viewBtnSkip.setOnClickListener(null);
        viewBtnSkip = null;
    }
}
