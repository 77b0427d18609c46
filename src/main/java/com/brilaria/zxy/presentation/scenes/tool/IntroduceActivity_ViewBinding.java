/*
 * Binds IntroduceActivity's start button, ripple wrapper, pager and indicator row to the views
 * with matching ids under the given root, each as a required view of the stated type. unbind sets
 * these four fields back to null.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.MaterialRippleLayout;

import butterknife.internal.Utils;

public class IntroduceActivity_ViewBinding implements Unbinder {
  private IntroduceActivity target;

  @UiThread
  public IntroduceActivity_ViewBinding(IntroduceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time when an id is missing or the view has another
    // type, and names the field in its message.
    target.mStartButton = Utils.findRequiredViewAsType(source, R.id.startButton, "field 'mStartButton'", TextView.class);
    target.mStartRippleLayout = Utils.findRequiredViewAsType(source, R.id.startWave, "field 'mStartRippleLayout'", MaterialRippleLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mIndicatorLayout = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicatorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceActivity target = this.target;
    // Unbinding is allowed once; clearing target first makes any later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the bound views.
    target.mStartButton = null;
    target.mStartRippleLayout = null;
    target.mViewPager = null;
    target.mIndicatorLayout = null;
  }
}
