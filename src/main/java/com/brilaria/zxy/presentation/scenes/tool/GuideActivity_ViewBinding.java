/*
 * Connects GuideActivity's guideImage field to the view with id guide_image under the given root,
 * and clears it again on unbind. findRequiredViewAsType fails if the view is absent or is not a
 * SimpleDraweeView.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilaria.zxy.R;

import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    target.guideImage = Utils.findRequiredViewAsType(source, R.id.guide_image, "field 'guideImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // unbind works only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guideImage = null;
  }
}
