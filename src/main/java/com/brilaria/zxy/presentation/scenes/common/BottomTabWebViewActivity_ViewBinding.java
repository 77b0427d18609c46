/*
 * Binds the activity's four view fields by id from the inflated layout and nulls them on unbind.
 * The TabActivity binding runs first on bind and last on unbind.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.TabActivity_ViewBinding;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class BottomTabWebViewActivity_ViewBinding extends TabActivity_ViewBinding {
  private BottomTabWebViewActivity boundActivity;

  @UiThread
  public BottomTabWebViewActivity_ViewBinding(BottomTabWebViewActivity activity, View source) {
    super(activity, source);
    this.boundActivity = activity;
    // Required lookups throw when the id is missing or the view has a different type.
    activity.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    activity.mFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'mFragmentContainer'", FrameLayout.class);
    activity.mBottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigationBar'", BottomNavigationBar.class);
    // The divider alone is optional, so it stays null when the layout has no view with that id.
    activity.mDivider = Utils.findOptionalViewAsType(source, R.id.divider, "field 'mDivider'", View.class);
  }

  @Override
  public void unbind() {
    BottomTabWebViewActivity activity = this.boundActivity;
    // A second unbind throws, because boundActivity is cleared on the first.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.boundActivity = null;
    activity.mTopBar = null;
    activity.mFragmentContainer = null;
    activity.mBottomNavigationBar = null;
    activity.mDivider = null;
    super.unbind();
  }
}
