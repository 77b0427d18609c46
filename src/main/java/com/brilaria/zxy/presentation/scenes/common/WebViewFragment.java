/*
 * Shows a web page in a fragment built on BaseWebViewFragment, configured by an arguments Bundle
 * passed to one of two factories. newSystemLevelInstance differs only in writing 10 into the
 * bundle's container_level first. refresh and scrollToTop both act on the base class's web view.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.os.Bundle;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewFragment;

import unnamed.WebViewUtils;

/**
 * 通用的 fragment 容器页面
 */
public class WebViewFragment extends BaseWebViewFragment {

    public static WebViewFragment newInstance(Bundle intentBundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(intentBundle);
        return fragment;
    }

    public static WebViewFragment newSystemLevelInstance(Bundle intentBundle) {
        WebViewFragment fragment = new WebViewFragment();

        // Overwrites any container_level already in the bundle and changes the caller's own Bundle
        // object.
        intentBundle.putInt("container_level", 10);

        fragment.setArguments(intentBundle);
        return fragment;
    }

    @Override
    protected void startEvent() {
        super.startEvent();
    }

    /*刷新网页*/
    public void refresh(){
        // getContext returns null when the fragment is not attached, and in that case no reload
        // happens.
        if (getContext() == null) return;
        getWebView().reload();
    }

    @Override
    public void scrollToTop() {
        WebViewUtils.scrollToTop(getWebView());
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_web_view;
    }
}
