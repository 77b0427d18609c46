/*
 * Fills nine view fields of a DynamicActivity from a root view and empties them again. The
 * constructor runs the parent binding first, then looks up each view by id and type. unbind clears
 * this class's fields before handing over to the parent's unbind, and it may run only once per
 * binding.
 */
package com.brilaria.zxy.presentation.scenes.comment.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseNativeTopBarActivity_ViewBinding;

import butterknife.internal.Utils;

/**
 * Binds DynamicActivity's editor views on top of the top bar bound by the parent binding.
 */
public class DynamicActivity_ViewBinding extends BaseNativeTopBarActivity_ViewBinding {
  /**
   * Kept so unbind can reach the fields; null once unbind has run, which marks the bindings as
   * cleared.
   */
  private DynamicActivity target;

  @UiThread
  public DynamicActivity_ViewBinding(DynamicActivity target, View source) {
    // The parent binds its own views before this class binds the editor views.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the text names the field in that error.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.chooseCircle = Utils.findRequiredViewAsType(source, R.id.chooseCircle, "field 'chooseCircle'", LinearLayout.class);
    target.circleText = Utils.findRequiredViewAsType(source, R.id.circleText, "field 'circleText'", TextView.class);
    // The ids here differ from the field names: rcv_img fills recyclerView, and listview fills
    // listView below.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_img, "field 'recyclerView'", RecyclerView.class);
    target.scheduleLayout = Utils.findRequiredViewAsType(source, R.id.scheduleLayout, "field 'scheduleLayout'", RelativeLayout.class);
    target.btnDeleteSchedule = Utils.findRequiredViewAsType(source, R.id.btnDeleteSchedule, "field 'btnDeleteSchedule'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    DynamicActivity target = this.target;
    // A second unbind on the same binding fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.frameLayout = null;
    target.scrollView = null;
    target.chooseCircle = null;
    target.circleText = null;
    target.recyclerView = null;
    target.scheduleLayout = null;
    target.btnDeleteSchedule = null;
    target.listView = null;

    // Runs after this class's fields are cleared, the reverse of the constructor's order.
    super.unbind();
  }
}
