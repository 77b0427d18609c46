/*
 * Binds the four views of the QR error screen onto QRErrorActivity's fields and clears them again.
 * The constructor looks up each one by id in the given root view, and unbind sets them to null, so
 * the activity must not use these fields after unbinding.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class QRErrorActivity_ViewBinding implements Unbinder {
  private QRErrorActivity target;

  @UiThread
  public QRErrorActivity_ViewBinding(QRErrorActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the named type; the quoted
    // field name goes into that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.scan_result, "field 'resultTextView'", TextView.class);
    target.btnPaste = Utils.findRequiredViewAsType(source, R.id.btn_paste, "field 'btnPaste'", TextView.class);
    target.notice = Utils.findRequiredViewAsType(source, R.id.notice, "field 'notice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QRErrorActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.resultTextView = null;
    target.btnPaste = null;
    target.notice = null;
  }
}
