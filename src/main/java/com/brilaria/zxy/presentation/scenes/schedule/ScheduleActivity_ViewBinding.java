/*
 * Binds ScheduleActivity's view fields and two click handlers to views found inside a source view,
 * and undoes all of it in unbind. The constructor looks up each view by id with ButterKnife's
 * required-view helpers, which fail with the quoted field or method name when a view is missing.
 * Clicks on the close and second buttons call the target's close and toSyllabus methods through
 * debouncing listeners. The binding keeps those two views only so that unbind can detach their
 * listeners.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alamkanak.weekview.WeekView;
import com.brilaria.zxy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleActivity_ViewBinding implements Unbinder {
  /**
   * A null target means the bindings are cleared; unbind relies on this.
   */
  private ScheduleActivity target;

  private View scheduleCloseView;

  private View secondButtonView;

  @UiThread
  public ScheduleActivity_ViewBinding(final ScheduleActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.schedule_root_ll, "field 'mRootLayout'", LinearLayout.class);
    target.mWeekView = Utils.findRequiredViewAsType(source, R.id.week_view, "field 'mWeekView'", WeekView.class);
    target.mWeekTitle = Utils.findRequiredViewAsType(source, R.id.week_title_tv, "field 'mWeekTitle'", TextView.class);
    target.mWeekDownIB = Utils.findRequiredViewAsType(source, R.id.week_down_icon, "field 'mWeekDownIB'", ImageView.class);
    target.mWeekRV = Utils.findRequiredViewAsType(source, R.id.week_rv, "field 'mWeekRV'", RecyclerView.class);
    target.mMenuIB = Utils.findRequiredViewAsType(source, R.id.menu_ib, "field 'mMenuIB'", ImageButton.class);
    target.llWeekView = Utils.findRequiredViewAsType(source, R.id.ll_week_view, "field 'llWeekView'", LinearLayout.class);
    // The quoted string only names the member in the error that is raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.schedule_close, "method 'close'");
    scheduleCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.second_ib, "method 'toSyllabus'");
    secondButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSyllabus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mWeekView = null;
    target.mWeekTitle = null;
    target.mWeekDownIB = null;
    target.mWeekRV = null;
    target.mMenuIB = null;
    target.llWeekView = null;

    // Removing the listeners drops the views' references to the target through the anonymous
    // listeners.
    scheduleCloseView.setOnClickListener(null);
    scheduleCloseView = null;
    secondButtonView.setOnClickListener(null);
    secondButtonView = null;
  }
}
