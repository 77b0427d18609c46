/*
 * Builds the reading tab from two web pages, circles and top ten, in a pager under a tab strip,
 * with a search button in the right corner. startEvent creates both pages as system-level web
 * fragments and hands them to a common pager adapter. scrollToTop and refreshWebView later reach
 * the same pages through that adapter, so they need startEvent to have run first.
 */
package com.brilaria.zxy.presentation.scenes.home.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.tencent.stat.StatService;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.adapter.CommonFragmentPagerAdapter;
import com.brilaria.zxy.presentation.base.BaseFragment;
import com.brilaria.zxy.presentation.scenes.common.WebViewFragment;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.presentation.widget.InterceptHorizontalViewPager;

import java.util.ArrayList;

import unnamed.HybridUrls;

public class ReadFragment extends BaseFragment {

    @BindView(R.id.read_view_pager)
    InterceptHorizontalViewPager mViewPager;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mSlidingTabLayout;

    @BindView(R.id.left_icon)
    AppCompatImageView mLeftIcon;

    @BindView(R.id.right_icon)
    AppCompatImageView mRightIcon;

    CommonFragmentPagerAdapter pagerAdapter;

    public static ReadFragment newInstance() {
        return new ReadFragment();
    }

    @Override
    protected void startEvent() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle bundle0 = new Bundle();
        // Each page gets its own Bundle, with the same scroll-refresh flag and a different
        // address.
        Bundle bundle1 = new Bundle();

        bundle0.putString("url", HybridUrls.circlesUrl);
        bundle0.putString("scroll_refresh", "true");

        bundle1.putString("scroll_refresh","true");
        bundle1.putString("url",HybridUrls.topTenUrl);

        // Both pages are created through the system-level factory, so they share one container
        // setup.
        Fragment fragment0 = WebViewFragment.newSystemLevelInstance(bundle0);
        Fragment fragment1 = WebViewFragment.newSystemLevelInstance(bundle1);

        fragments.add(fragment0);
        fragments.add(fragment1);

        pagerAdapter = new CommonFragmentPagerAdapter(getChildFragmentManager(), fragments);

        mViewPager.setAdapter(pagerAdapter);
        // With 2 pages the limit is 2 - 1 = 1, which keeps the page beside the visible one alive,
        // so neither web view is torn down by swiping.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);

        // The two titles line up by index with fragment0 and fragment1.
        mSlidingTabLayout.setViewPager(mViewPager, new String[]{"圈子", "十大"});

        // The right icon is made visible here and set to the search drawable, so it appears on
        // both pages.
        mRightIcon.setVisibility(View.VISIBLE);
        mRightIcon.setImageResource(R.drawable.icon_search);
        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged as an analytics event first, and search then opens in article
                // mode over the recommendations address.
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
        // The cast assumes every page is a WebViewFragment, which holds for the two pages built in
        // startEvent.
        WebViewFragment fragment = (WebViewFragment) pagerAdapter.getItem(mViewPager.getCurrentItem());
        fragment.scrollToTop();
    }

    public void refreshWebView() {
        CommonFragmentPagerAdapter adapter = (CommonFragmentPagerAdapter) mViewPager.getAdapter();
        int count = adapter.getCount();
        // Every page is reloaded, not only the visible one; with 0 pages the loop does nothing.
        for (int i = 0; i < count; i++) {
            WebViewFragment fragment = (WebViewFragment) adapter.getItem(i);
            fragment.refresh();
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_home_tab_with_icon;
    }
}
