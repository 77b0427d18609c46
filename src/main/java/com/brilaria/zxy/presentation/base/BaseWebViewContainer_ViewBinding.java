/*
 * Butter Knife view binding for BaseWebViewContainer. The constructor finds the top bar, main
 * container and refresh layout in the source view by id, failing if any is missing or of the wrong
 * type. unbind sets those fields to null again.
 */
package com.brilaria.zxy.presentation.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.ScrollSwipeRefreshLayout;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class BaseWebViewContainer_ViewBinding implements Unbinder {
  private BaseWebViewContainer target;

  @UiThread
  public BaseWebViewContainer_ViewBinding(BaseWebViewContainer target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mMainContainLayout = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainLayout'", FrameLayout.class);
    target.mScrollSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mScrollSwipeRefreshLayout'", ScrollSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewContainer target = this.target;
    // Clearing target makes unbind one-shot: a second call throws instead of touching the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mMainContainLayout = null;
    target.mScrollSwipeRefreshLayout = null;
  }
}
