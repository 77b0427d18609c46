/*
 * Binds SyllabusActivity's SyllabusView and week-title fields and its back button to views found
 * inside a source view, and undoes the binding in unbind. A click on syllabus_back calls the
 * target's back method through a debouncing listener. The binding keeps that view so unbind can
 * detach its listener. After unbind clears the target, a second unbind throws.
 */
package com.brilaria.zxy.presentation.scenes.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alamkanak.syllabusview.SyllabusView;
import com.brilaria.zxy.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SyllabusActivity_ViewBinding implements Unbinder {
  private SyllabusActivity target;

  private View backView;

  @UiThread
  public SyllabusActivity_ViewBinding(final SyllabusActivity target, View source) {
    this.target = target;

    View view;
    target.mSyllabusView = Utils.findRequiredViewAsType(source, R.id.syllabus_view, "field 'mSyllabusView'", SyllabusView.class);
    target.mWeekTitleTV = Utils.findRequiredViewAsType(source, R.id.week_title_tv, "field 'mWeekTitleTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.syllabus_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyllabusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSyllabusView = null;
    target.mWeekTitleTV = null;

    // Detaching the listener drops the view's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
