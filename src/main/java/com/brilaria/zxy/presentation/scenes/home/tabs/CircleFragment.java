/*
 * Shows the circles hybrid page as a home tab, with a search button in its top bar. newInstance
 * packs the page address, tab title and scroll-refresh flag into the fragment arguments.
 * startEvent adds the search icon after the base setup, and getWebView builds the web view once
 * and reuses it for scrollToTop and refresh.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tencent.stat.StatService;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.base.BaseWebViewFragment;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

import unnamed.HybridUrls;
import unnamed.WebViewConfig;
import unnamed.WebViewUtils;

public class CircleFragment extends BaseWebViewFragment {

    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", HybridUrls.circlesUrl);
        bundle.putString("title", "圈子");
        // The flag is stored as the string "true", not as a boolean.
        bundle.putString("scroll_refresh", "true");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void startEvent() {
        super.startEvent();

        // With no top bar the tab still shows its page but gets no search button.
        if (mTopBar == null) {
            return;
        }

        // The drawable is loaded through the application instance, so this line does not depend on
        // the fragment's own context.
        mTopBar.setRightIcon(ContextCompat.getDrawable(AppApplication.getInstance(), R.drawable.icon_search));
        mTopBar.setOnRightIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged as a custom analytics event before search opens over article
                // recommendations.
                StatService.trackCustomEvent(getContext(), "button_search", "search");
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("url", HybridUrls.recommendsUrl);
                intent.putExtra("search_type", "article");
                startActivity(intent);
            }
        });
    }

    @Override
    public void scrollToTop() {
        WebViewUtils.scrollToTop(getWebView());
    }

    @Override
    protected HBBaseWebView getWebView() {
        // The view is created only once, and only after a context is set; until then this returns
        // mWebView as it stands, which can be null.
        if (mWebView == null && mContext != null) {
            mWebView = new HBBaseWebView(mContext) {
                @Override
                public int containerLevel() {
                    // Fixed level 10, the same value the other home tabs give their web views.
                    return 10;
                }
            };
            WebViewConfig.configureSettings(mWebView.getSettings());
        }
        return mWebView;
    }

    public void refresh() {
        // A detached fragment has no context, so the reload is skipped.
        if (getContext() != null)
            getWebView().reload();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home;
    }
}
