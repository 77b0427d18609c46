/*
 * Base for fragments: it inflates the layout only once and reuses that root view when the view is
 * created again. It rebinds ButterKnife on each creation and unbinds on destroy, then calls
 * startEvent once the view exists. When a subclass turns on lazy loading, the first visible call
 * after the view is created runs lazyLoad, and any later call runs stopLoad. Both flags reset when
 * the view is destroyed.
 */
package com.brilaria.zxy.presentation.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    protected Context mContext;
    /**
     * Kept across onDestroyView, so the same view tree and its state come back when the view is
     * recreated.
     */
    private View mRootView;
    protected boolean mViewHasCreated = false;
    protected boolean mLoadHasFinish = false;

    private Unbinder mUnbinder;

    /**
     * describe what is your content layout
     *
     * @return your layout resource id
     */
    @LayoutRes
    protected abstract int attachLayoutRes();

    /**
     * describe what is your view interaction,such as bind event or dynamic update view
     */
    protected abstract void startEvent();

    /**
     * Returns false by default, which makes checkLazyLoad do nothing.
     */
    protected boolean getLazyLoadMode() {
        return false;
    }

    protected void stopLoad() {

    }

    protected void lazyLoad() {

    }

    public abstract void scrollToTop();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(attachLayoutRes(), container, false);
        }
        // Binds again on each creation because onDestroyView unbinds.
        mUnbinder = ButterKnife.bind(this, mRootView);

        // The reused root may still be attached to its old container, and a view can have only one
        // parent.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewHasCreated = true;
        startEvent();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        this.checkLazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the context reference so the destroyed fragment no longer holds it.
        mContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewHasCreated = false;
        mLoadHasFinish = false;
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    protected void checkLazyLoad() {
        if (!getLazyLoadMode()) {
            return;
        }

        if (mViewHasCreated) {
            // Trace: view created and visible with nothing loaded, so lazyLoad runs and the flag
            // is set. On the next call the flag is set, so stopLoad runs whether or not the
            // fragment is visible. If the view is not yet created, nothing happens.
            if (getUserVisibleHint() && !mLoadHasFinish) {
                lazyLoad();
                mLoadHasFinish = true;
            } else if (mLoadHasFinish) {
                stopLoad();
            }
        }
    }
}
