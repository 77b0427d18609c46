/*
 * ButterKnife binding for ContainerFragment. The constructor looks up the five views by id in the
 * inflated layout and assigns them to the fragment's fields, and unbind() clears those fields
 * again.
 */
package com.brilaria.zxy.utils.ywsdk.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brilaria.zxy.R;

import butterknife.internal.Utils;

public class ContainerFragment_ViewBinding implements Unbinder{
    private ContainerFragment fragment;


    @UiThread
    public ContainerFragment_ViewBinding(ContainerFragment target, View source) {
        this.fragment = target;

        // findRequiredViewAsType fails when an id is absent or its view has another type, and the
        // quoted field name appears in the error message.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ConstraintLayout.class);
        target.logoView = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoView'", AppCompatImageView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tipsView'", TextView.class);
        target.clickTipsView = Utils.findRequiredViewAsType(source, R.id.tv_click_tips, "field 'clickTipsView'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'container'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ContainerFragment target = fragment;
        // A second unbind() throws because the first one has already nulled the stored fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;

        target.rootView = null;
        target.logoView = null;
        target.tipsView = null;
        target.clickTipsView = null;
        target.container = null;
    }
}
