/*
 * Binds MessageFragment's pager, tab strip and two icons to the views in its layout when
 * constructed, and nulls them all again on unbind. Each field is looked up by id and checked
 * against its expected type. The field names serve only as labels in the failure message.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.InterceptHorizontalViewPager;

import butterknife.internal.Utils;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment boundFragment;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment fragment, View view) {
    this.boundFragment = fragment;
    // A missing id or a view of another type makes the lookup throw, so the fragment never gets a
    // null or mistyped field here.
    fragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.read_view_pager, "field 'mViewPager'", InterceptHorizontalViewPager.class);
    fragment.mSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.sliding_tab_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    fragment.mLeftIcon = Utils.findRequiredViewAsType(view, R.id.left_icon, "field 'mLeftIcon'", ImageView.class);
    fragment.mRightIcon = Utils.findRequiredViewAsType(view, R.id.right_icon, "field 'mRightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind works only once; boundFragment is cleared on the first call, and a second call
    // reaches the exception.
    MessageFragment fragment = this.boundFragment;
    if(fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // The fragment reference is dropped before the view fields are cleared, so the binding holds
      // nothing afterwards.
      this.boundFragment = null;
      fragment.mViewPager = null;
      fragment.mSlidingTabLayout = null;
      fragment.mLeftIcon = null;
      fragment.mRightIcon = null;
    }
  }
}
