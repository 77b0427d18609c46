/*
 * A SwipeRefreshLayout that decides whether pull-to-refresh may start from the scroll offset of a
 * separately registered ViewGroup, not its direct child.
 */
package com.brilaria.zxy.presentation.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

  private ViewGroup mChildViewGroup;

  public ViewGroup getChildViewGroup() {
    return mChildViewGroup;
  }

  public void setChildViewGroup(ViewGroup childViewGroup) {
    mChildViewGroup = childViewGroup;
  }

  public ScrollSwipeRefreshLayout(Context context) {
    super(context);
  }

  public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean canChildScrollUp() {
    // Any positive scrollY means the content can still scroll up, so refresh is held back; with no
    // group set, refresh is always allowed.
    if (mChildViewGroup != null) {
      return mChildViewGroup.getScrollY() > 0;
    } else {
      return false;
    }
  }
}
