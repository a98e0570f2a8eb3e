/*
 * Binds LightAppMessageListActivity's mRecyclerView to the SwipeMenuRecyclerView with id
 * rl_light_messages, searching the activity's decor view unless another root view is passed in,
 * and nulls that field again on unbind. Because unbind also clears target, a second unbind throws
 * IllegalStateException.
 */
package com.lanlatec.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvono.xsimple.swipe.SwipeMenuRecyclerView;
import com.lanlatec.im.R;

public class LightAppMessageListActivity_ViewBinding implements Unbinder {
  private LightAppMessageListActivity target;

  @UiThread
  public LightAppMessageListActivity_ViewBinding(LightAppMessageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightAppMessageListActivity_ViewBinding(LightAppMessageListActivity target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a SwipeMenuRecyclerView; the quoted field
    // name appears in that error message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rl_light_messages, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightAppMessageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
