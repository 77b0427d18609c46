/*
 * Binds and clears the comment bar held by a WebViewActivity.CommentBarRoot. The constructor finds
 * the required comment_bar view under the given root and stores it in the holder. unbind nulls
 * that field, so each binding can be cleared only once.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.CommentBar;

import butterknife.internal.Utils;

public class WebViewActivity$CommentBarRoot_ViewBinding implements Unbinder {
  private WebViewActivity.CommentBarRoot target;

  @UiThread
  public WebViewActivity$CommentBarRoot_ViewBinding(WebViewActivity.CommentBarRoot target,
      View source) {
    this.target = target;

    target.commentBar = Utils.findRequiredViewAsType(source, R.id.comment_bar, "field 'commentBar'", CommentBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity.CommentBarRoot target = this.target;
    // The first unbind nulls target, so any later call throws here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentBar = null;
  }
}
