/*
 * Binds WebViewActivity's comment bar ViewStub on top of the base container's bindings. The
 * constructor lets the superclass bind first and then finds the required comment_bar_stub. unbind
 * clears this field before handing off to the superclass.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewContainer_ViewBinding;

import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding extends BaseWebViewContainer_ViewBinding {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.commentBarStub = Utils.findRequiredViewAsType(source, R.id.comment_bar_stub, "field 'commentBarStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentBarStub = null;

    super.unbind();
  }
}
