/*
 * Binds the TopBar for BaseNativeTopBarActivity and clears it again. The constructor looks up
 * top_bar in the source view, failing if it is missing or not a TopBar, and stores it in mTopBar.
 * unbind nulls the field and drops the target.
 */
package com.brilaria.zxy.presentation.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.TopBar;

import butterknife.internal.Utils;

public class BaseNativeTopBarActivity_ViewBinding implements Unbinder {
    private BaseNativeTopBarActivity target;

    @UiThread
    public BaseNativeTopBarActivity_ViewBinding(BaseNativeTopBarActivity target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'mTopBar'", TopBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseNativeTopBarActivity target = this.target;
        // A second unbind throws, because the target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
    }
}
