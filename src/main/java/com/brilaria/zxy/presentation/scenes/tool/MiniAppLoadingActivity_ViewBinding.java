/*
 * Adds this screen's bottom bar and its two buttons to the bindings made by the base container
 * binding. The constructor binds the base views first through super. unbind clears this class's
 * fields before handing off to the base unbind.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer_ViewBinding;

import butterknife.internal.Utils;

public class MiniAppLoadingActivity_ViewBinding extends BaseWebViewContainer_ViewBinding {
  private MiniAppLoadingActivity target;

  @UiThread
  public MiniAppLoadingActivity_ViewBinding(MiniAppLoadingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mBottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigationBar'", LinearLayout.class);
    target.btnAgree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'btnAgree'", Button.class);
    target.btnDisagree = Utils.findRequiredViewAsType(source, R.id.disagree, "field 'btnDisagree'", Button.class);
  }

  @Override
  public void unbind() {
    MiniAppLoadingActivity target = this.target;
    // A second unbind throws here, before the base unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigationBar = null;
    target.btnAgree = null;
    target.btnDisagree = null;

    // Called last, so the base clears its own views after these.
    super.unbind();
  }
}
