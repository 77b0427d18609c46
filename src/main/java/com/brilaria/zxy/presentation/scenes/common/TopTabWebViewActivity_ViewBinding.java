/*
 * Extends TabActivity's binding: the parent constructor binds its own fields first, then this one
 * binds the four views declared here by id. unbind clears these fields before handing over to the
 * parent's unbind. A separate target2 field keeps this reference apart from the parent's own.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.TabActivity_ViewBinding;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class TopTabWebViewActivity_ViewBinding extends TabActivity_ViewBinding {
  private TopTabWebViewActivity target2;

  @UiThread
  public TopTabWebViewActivity_ViewBinding(TopTabWebViewActivity target, View source) {
    super(target, source);
    this.target2 = target;

    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tab_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    TopTabWebViewActivity target = this.target2;
    // A second call finds target2 already null and throws before reaching the parent's unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target.mAppBarLayout = null;
    target.mTopBar = null;
    target.mViewPager = null;
    target.mSlidingTabLayout = null;

    // Called last, so the parent's fields are cleared after this class's.
    super.unbind();
  }
}
