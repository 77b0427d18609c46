/*
 * Connects the activity's views to its fields and click methods: the constructor looks up each
 * view in the source view, assigns it to the matching activity field, and wires the back, forward,
 * close and refresh views to the activity's back, forward, close and refresh methods through
 * debouncing listeners. unbind undoes this by clearing the fields and removing the listeners, and
 * a second call throws because the target has already been cleared.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.widget.AnimateHorizontalProgressBar;
import com.brilaria.zxy.presentation.widget.ScrollSwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BrowserWebViewActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as already cleared.
     */
    private BrowserWebViewActivity target;

    /**
     * The clickable views are kept so that unbind can detach their listeners.
     */
    private View backView;
    private View forwardView;
    private View closeView;
    private View refreshView;

    @UiThread
    public BrowserWebViewActivity_ViewBinding(final BrowserWebViewActivity target, View source) {
        this.target = target;

        View view;
        // The view is found as a plain View and then checked again as an ImageView through the
        // same view, since findViewById matches a view's own id.
        view = Utils.findOptionalViewAsType(source, R.id.icon_back, "field 'iconBack' and method 'back'", View.class);
        target.iconBack = Utils.findRequiredViewAsType(view, R.id.icon_back, "field 'iconBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before
        // forwarding to the activity method.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        view = Utils.findOptionalViewAsType(source, R.id.icon_forward, "field 'iconForward' and method 'forward'", View.class);
        target.iconForward = Utils.findRequiredViewAsType(view, R.id.icon_forward, "field 'iconForward'", ImageView.class);
        forwardView = view;
        forwardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forward();
            }
        });
        view = Utils.findOptionalViewAsType(source, R.id.icon_close, "field 'iconClose' and method 'close'", View.class);
        target.iconClose = Utils.findRequiredViewAsType(view, R.id.icon_close, "field 'iconClose'", ImageView.class);
        closeView = view;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });

        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", AnimateHorizontalProgressBar.class);
        target.mMainContainLayout = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainLayout'", FrameLayout.class);
        target.mScrollSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mScrollSwipeRefreshLayout'", ScrollSwipeRefreshLayout.class);
        // icon_refresh has only a method binding and no field, so only the view is kept, for its
        // listener.
        view = Utils.findOptionalViewAsType(source, R.id.icon_refresh, "method 'refresh'", View.class);
        refreshView = view;
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refresh();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BrowserWebViewActivity target = this.target;
        // A second unbind fails here instead of clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The view fields are cleared so the activity no longer holds the views.
        target.iconBack = null;
        target.iconForward = null;
        target.iconClose = null;
        target.mProgress = null;
        target.mMainContainLayout = null;
        target.mScrollSwipeRefreshLayout = null;

        // Each listener is removed so the views no longer refer back to the activity.
        backView.setOnClickListener(null);
        backView = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;

    }
}
