package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.InterceptHorizontalViewPager;

import butterknife.internal.Utils;

/**
 * Binds ReadFragment's pager, tab strip and two image icons to views in its layout on
 * construction, and releases them on unbind. The icons are typed here as AppCompatImageView, so
 * the layout must inflate those views as that type.
 */
public class ReadFragment_ViewBinding implements Unbinder {
  private ReadFragment boundFragment;

  @UiThread
  public ReadFragment_ViewBinding(ReadFragment fragment, View view) {
    this.boundFragment = fragment;
    // The lookup throws if an id is missing or has the wrong type, so a bound fragment never sees
    // these fields as null.
    fragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.read_view_pager, "field 'mViewPager'", InterceptHorizontalViewPager.class);
    fragment.mSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.sliding_tab_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    fragment.mRightIcon = Utils.findRequiredViewAsType(view, R.id.right_icon, "field 'mRightIcon'", AppCompatImageView.class);
    fragment.mLeftIcon = Utils.findRequiredViewAsType(view, R.id.left_icon, "field 'mLeftIcon'", AppCompatImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds boundFragment already null and throws, so unbind runs only once.
    ReadFragment fragment = this.boundFragment;
    if(fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The binding's reference is cleared before the fragment's fields, so neither side keeps the
      // other's views.
      this.boundFragment = null;
      fragment.mViewPager = null;
      fragment.mSlidingTabLayout = null;
      fragment.mRightIcon = null;
      fragment.mLeftIcon = null;
    }
  }
}
