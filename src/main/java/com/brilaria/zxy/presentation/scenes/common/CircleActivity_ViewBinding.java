/*
 * Binds CircleActivity's four view fields by id from the given source view and sets them back to
 * null on unbind. Utils.findRequiredViewAsType puts the quoted field name in its error when a view
 * is missing or has another type. unbind can succeed only once: target is nulled first, so a
 * second call finds null and throws IllegalStateException.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class CircleActivity_ViewBinding implements Unbinder {
  private CircleActivity target;

  @UiThread
  public CircleActivity_ViewBinding(CircleActivity target, View source) {
    this.target = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleActivity target = this.target;
    // Guards against a repeated unbind, since the reference below is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBarLayout = null;
    target.mTopBar = null;
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
  }
}
