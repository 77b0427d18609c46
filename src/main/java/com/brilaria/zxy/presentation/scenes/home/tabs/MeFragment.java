/*
 * Shows the personal "me" hybrid page as a home tab, with a settings icon in its top bar. The icon
 * opens the settings page in a WebViewActivity. Before the activity starts, a back icon and a
 * title are cached as top-bar parameters under a key that travels with the intent. The tab's own
 * web view is built lazily and reused, as in the other home tabs.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.hybridge.view.HBBaseWebView;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseWebViewFragment;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

import unnamed.HybridUrls;
import unnamed.TopBarHelper;
import unnamed.WebViewConfig;
import unnamed.WebViewUtils;

public class MeFragment extends BaseWebViewFragment {

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", HybridUrls.mineUrl);
        bundle.putString("title", "我");
        // The flag is stored as a string, not as a boolean.
        bundle.putString("scroll_refresh", "true");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void startEvent() {
        super.startEvent();

        if (mTopBar == null) {
            return;
        }
        // Resources.getDrawable(int, Theme) exists only from API 21; a null theme loads the
        // drawable without theme attributes.
        mTopBar.setRightIcon(getResources().getDrawable(R.drawable.icon_setting, null));
        mTopBar.setOnRightIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                intent.putExtra("url",HybridUrls.settingsUrl);
                // Passed as a boolean, unlike the string flags in the fragment arguments.
                intent.putExtra("page_type",false);

                // Same level 10 that this tab gives its own web view in getWebView.
                intent.putExtra("container_level",10);

                // the opened page reads its top bar settings from the cache under this key
                String cachekey = String.valueOf(System.currentTimeMillis());
                intent.putExtra("top_bar_key",cachekey);

                WritableHBMap params = new WritableHBMap.DefaultWritableHBMap();
                params.putString("left_icon","back");
                params.putString("title","设置");

                // The parameters are cached before startActivity, so the entry already exists
                // under the key when the new page starts.
                TopBarHelper.cachePageParams(cachekey, params);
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
        // Created once and only when mContext is set; otherwise the current mWebView is returned,
        // which may be null.
        if (mWebView == null && mContext != null) {
            mWebView = new HBBaseWebView(mContext) {
                @Override
                public int containerLevel() {
                    return 10;
                }
            };
            WebViewConfig.configureSettings(mWebView.getSettings());
        }
        return mWebView;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home;
    }
}
