/*
 * Shows the classmates hybrid page as a home tab, with the same search button and the same lazily
 * built web view as the circles tab. newInstance sets the page address, the title and the
 * scroll-refresh flag, and startEvent adds the search icon once the base setup has run.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tencent.stat.StatService;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewFragment;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

import unnamed.HybridUrls;
import unnamed.WebViewConfig;
import unnamed.WebViewUtils;

public class ClassmateFragment extends BaseWebViewFragment {

    public static ClassmateFragment newInstance() {
        ClassmateFragment fragment = new ClassmateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", HybridUrls.classmateUrl);
        bundle.putString("title", "同学");
        bundle.putString("scroll_refresh", "true");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void startEvent() {
        super.startEvent();
        // With no top bar the tab keeps its page but gets no search button.
        if (mTopBar == null) {
            return;
        }
        // The drawable is loaded from getContext(), so it needs the fragment to be attached when
        // startEvent runs.
        mTopBar.setRightIcon(ContextCompat.getDrawable(getContext(),R.drawable.icon_search));
        mTopBar.setOnRightIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                // The search opens in article mode over the recommendations address, the same
                // search the circles tab starts.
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
        // The view is built on first call only, and only once mContext is set; later calls return
        // the same instance.
        if (mWebView == null && mContext != null) {
            mWebView = new HBBaseWebView(mContext) {
                @Override
                public int containerLevel() {
                    return 10;
                }
            };
            // Settings are applied a single time, when the view is created.
            WebViewConfig.configureSettings(mWebView.getSettings());
        }
        return mWebView;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home;
    }
}
