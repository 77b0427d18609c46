/*
 * Serves the notices hybrid page as the first tab of the message screen. Each time the page
 * becomes visible, it is told to resume.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.os.Bundle;

import com.brilaria.zxy.modules.PageModule;
import com.brilaria.zxy.presentation.scenes.common.WebViewFragment;

import unnamed.HybridUrls;

public class NoticeFragment extends WebViewFragment {

    public static NoticeFragment newInstance() {
        Bundle bundle = new Bundle();
        NoticeFragment fragment = new NoticeFragment();
        bundle.putString("url", HybridUrls.noticeUrl);
        bundle.putString("scroll_refresh", "true");
        // Level 10 is the same value the home tabs give their web views.
        bundle.putInt("container_level", 10);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The web view may not exist yet on the first visibility, so it is fetched before use.
        if (mWebView == null) {
            mWebView = getWebView();
        }
        // This runs on every time the page becomes visible, not only the first.
        PageModule.onResume(mWebView);
    }
}
