/*
 * Shows one WebViewFragment per tab under a top bar, with a sliding tab strip bound to a
 * ViewPager. The tab argument bundles in mTabsArgsList and the mHasTopBar flag come from
 * TabActivity. startEvent lets the parent run first, then builds fragments and titles from those
 * bundles in the same order. When mHasTopBar is set, the strip gets a white background with no
 * underline, the bar divider is hidden, and tapping the title scrolls the current page to top.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.adapter.CommonFragmentPagerAdapter;
import com.brilaria.zxy.presentation.base.TabActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

import java.util.ArrayList;

public class TopTabWebViewActivity extends TabActivity {

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.top_bar)
    TopBar mTopBar;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mSlidingTabLayout;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    protected void startEvent() {
        // Runs first because the loop below reads mTabsArgsList, which the parent's setup is
        // expected to fill.
        super.startEvent();

        ArrayList<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[mTabsArgsList.size()];
        int index = 0;
        for (Bundle args : mTabsArgsList) {
            fragments.add(WebViewFragment.newInstance(args));
            String title = args.getString("tab_title");
            // A null tab name becomes an empty title, so titles[i] is never null.
            if (title == null) {
                title = "";
            }
            titles[index++] = title;
        }

        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(pagerAdapter);

        // The strip is bound for any tab count here, including a single tab.
        mSlidingTabLayout.setViewPager(mViewPager, titles);

        if (mHasTopBar) {
            mSlidingTabLayout.setUnderlineColor(Color.TRANSPARENT);
            mSlidingTabLayout.setBackgroundColor(Color.WHITE);
            mTopBar.setHideDivider(true);

            // The cast holds because every fragment added above is a WebViewFragment.
            mTopBar.setOnTitleClickListener(new TopBar.OnItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((WebViewFragment) pagerAdapter.
                            getItem(mViewPager.getCurrentItem())).scrollToTop();
                }
            });
        }
    }

    @Override
    protected ViewGroup attachViewUnderTopBar() {
        return mAppBarLayout;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_top_tab;
    }
}
