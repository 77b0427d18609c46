/*
 * Connects a PostPopupMenu to the views inside a given source view and later releases them. The
 * constructor looks up eleven views by resource id, each cast to the type its field expects, and
 * stores them straight into the popup's fields. unbind reverses this by clearing the same fields.
 * The binding keeps its own reference to the popup and sets it to null in unbind, so a binding can
 * be released only once.
 */
package com.brilaria.zxy.presentation.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brilaria.zxy.R;

import butterknife.internal.Utils;

public class PostPopupMenu_ViewBinding implements Unbinder {
  private PostPopupMenu target;

  @UiThread
  public PostPopupMenu_ViewBinding(PostPopupMenu target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from source or the view is not of the given
    // class, ButterKnife throws and uses the quoted field description in its message.
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'mTvDay'", TextView.class);
    target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'mTvWeek'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
    target.mLlDot = Utils.findRequiredViewAsType(source, R.id.ll_dot, "field 'mLlDot'", LinearLayout.class);
    target.mPopRlClick = Utils.findRequiredViewAsType(source, R.id.pop_rl_click, "field 'mPopRlClick'", RelativeLayout.class);
    target.ivBtn = Utils.findRequiredViewAsType(source, R.id.pop_iv_img, "field 'ivBtn'", ImageView.class);
    target.mMiniAppGridView = Utils.findRequiredViewAsType(source, R.id.gv_mini_app, "field 'mMiniAppGridView'", RecyclerView.class);
    target.mScheduleRecyclerView = Utils.findRequiredViewAsType(source, R.id.gv_schedule, "field 'mScheduleRecyclerView'", RecyclerView.class);
    target.mScheduleErrorView = Utils.findRequiredViewAsType(source, R.id.tv_schedule, "field 'mScheduleErrorView'", TextView.class);
    target.popWindow = Utils.findRequiredViewAsType(source, R.id.pop_window, "field 'popWindow'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostPopupMenu target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the popup's references to these views once unbinding is done.
    target.mTvDate = null;
    target.mTvDay = null;
    target.mTvWeek = null;
    target.mPager = null;
    target.mLlDot = null;
    target.mPopRlClick = null;
    target.ivBtn = null;
    target.mMiniAppGridView = null;
    target.mScheduleRecyclerView = null;
    target.mScheduleErrorView = null;
    target.popWindow = null;
  }
}
