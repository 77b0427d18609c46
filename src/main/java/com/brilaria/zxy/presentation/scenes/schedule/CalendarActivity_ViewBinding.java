/*
 * Connects CalendarActivity to its layout. The constructor finds three views by id, stores them in
 * the activity's fields, and sets debounced click listeners on the back and add views that call
 * back() and createSchedule(). unbind reverses all of this and may run only once.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.ldf.calendar.view.MonthPager;
import com.brilaria.zxy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  private View backView;

  private View createScheduleView;

  /**
   * Each required lookup throws if the id is absent from source or, for the typed ones, if the
   * view has another class. The string names the field or method in that error.
   */
  @UiThread
  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    View view;
    target.mDateTitle = Utils.findRequiredViewAsType(source, R.id.calendar_title_tv, "field 'mDateTitle'", TextView.class);
    target.mScheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_schedule, "field 'mScheduleRecyclerView'", RecyclerView.class);
    target.mMonthPager = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mMonthPager'", MonthPager.class);
    view = Utils.findRequiredView(source, R.id.calendar_back_tv, "method 'back'");
    backView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap does not call back()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_ib, "method 'createSchedule'");
    createScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.createSchedule();
      }
    });
  }

  /**
   * Clearing target first makes a second call hit the IllegalStateException. The activity's view
   * fields are then nulled and both click listeners removed, so the views no longer reach the
   * activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    CalendarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTitle = null;
    target.mScheduleRecyclerView = null;
    target.mMonthPager = null;

    backView.setOnClickListener(null);
    backView = null;
    createScheduleView.setOnClickListener(null);
    createScheduleView = null;
  }
}
