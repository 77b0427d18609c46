/*
 * Shows a circle page as a top bar over a ViewPager of web-view tabs. startEvent calls
 * parseIntent, which reads the circle id and a top-bar key from either a link's query or plain
 * intent extras, then runs GetCircleOpenParamUseCase. On success, the result goes into the static
 * mCircleEntity, setTopBar styles the bar and setTab builds one WebViewFragment per tab. The
 * entity and its JSON in mPreviousData are static and so shared by every instance. They are
 * counted through onCreate and onDestroy and cleared once the count reaches zero. After the
 * request is issued, a login screen is started if the stored login flag is false.
 */
package com.brilaria.zxy.presentation.scenes.common;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.OpenCircleEntity;
import com.brilaria.zxy.presentation.adapter.CommonFragmentPagerAdapter;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.Alerter;
import unnamed.ErrorHandlingObserver;
import unnamed.GetCircleOpenParamUseCase;
import unnamed.HybridUrls;
import unnamed.JsonHelper;
import unnamed.StatusBarUtils;
import unnamed.TopBarHelper;

public class CircleActivity extends BaseActivity {

    /**
     * Fallback status-bar colour for when the cached top-bar params give no top_bar_color.
     */
    protected static final String DEFAULT_TOPBAR_COLOR = "#ffffff";

    protected static final String DEFAULT_TITLE_COLOR = "#000000";

    protected static final String DEFAULT_TITLE = "";

    /**
     * Becomes true only when cached params exist for mTopBarKey; setTab then gives the tab strip a
     * white background with no underline and hides the top-bar divider.
     */
    protected boolean mHasTopBar = false;

    protected String mTopBarColor;

    /**
     * One Bundle per tab (url, scroll_refresh, tab_title, container_level 10), rebuilt from
     * scratch on every setTab call.
     */
    protected ArrayList<Bundle> mTabsArgsList;

    /**
     * Null when a link arrives without a circle_id query parameter.
     */
    private String circleId;

    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.top_bar)
    TopBar mTopBar;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mSlidingTabLayout;


    /**
     * Key into TopBarHelper's page-param cache, taken from the top_bar_key extra, generated in
     * parseIntent for links, or set by getTopBar.
     */
    protected String mTopBarKey;

    /**
     * Static and shared. It is set by setTab or setCircleInfo, and cleared when the last instance
     * is destroyed.
     */
    protected static String mPreviousData;

    /**
     * Incremented before super.onCreate and decremented in onDestroy; only when it reaches zero
     * are the static fields cleared.
     */
    private static int sInstanceCount;

    /**
     * Static, so the latest fetched or setCircleInfo entity is what setTab reads, whichever
     * instance put it there.
     */
    private static OpenCircleEntity.CircleEntity mCircleEntity;

    /**
     * Called from the use-case callback, so the bound views must already exist. The cached params
     * are looked up twice: once for the colour and once to style the bar.
     */
    protected void setTopBar() {
        HBMap map = TopBarHelper.getPageParams(mTopBarKey);
        // With no cache entry, mTopBarColor and mHasTopBar keep their current values.
        if (map != null) {
            mTopBarColor = map.getString("top_bar_color");
            mHasTopBar = true;
        }
        // Covers both a missing cache entry and an entry without the colour key.
        if (TextUtils.isEmpty(mTopBarColor)) {
            mTopBarColor = DEFAULT_TOPBAR_COLOR;
        }
        // These rules place whatever attachViewUnderTopBar returns between the top bar and the
        // bottom navigation, so a subclass override receives them instead.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.top_bar);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_navigation);
        attachViewUnderTopBar().setLayoutParams(layoutParams);
        StatusBarUtils.setStatusBarColor(this, mTopBarColor);
        mTopBar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                CircleActivity.this.finish();
            }
        });
        mTopBar.setOnLeftTextClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View view) {
                CircleActivity.this.finish();
            }
        });
        // Passes a fresh lookup under the same key, which may be null when nothing is cached.
        TopBarHelper.applyTopBar(this, TopBarHelper.getPageParams(mTopBarKey), mTopBar);
    }

    /**
     * Only records the key and returns the bar; the key takes effect the next time setTopBar runs.
     */
    public TopBar getTopBar(String topBarKey) {
        mTopBarKey = topBarKey;
        return mTopBar;
    }


    /**
     * The request is issued whichever branch ran, even with a null circle id.
     */
    protected void parseIntent(Intent intent) {
        Uri uriData = intent.getData();
        String circleId;

        if (uriData != null) {
            circleId = uriData.getQueryParameter("circle_id");
            String title = uriData.getQueryParameter("title");

            // Top-bar params are built only when the link has a circle id; otherwise mTopBarKey
            // keeps its previous value.
            if (!TextUtils.isEmpty(circleId)) {
                WritableHBMap map = new WritableHBMap.Impl();
                map.putString("left_icon", "back");
                map.putString("right_icon", "more");
                // The current time in milliseconds gives a new cache key on each parse.
                mTopBarKey = String.valueOf(System.currentTimeMillis());
                // An absent or empty title falls back to a fixed default.
                if (TextUtils.isEmpty(title)) {
                    map.putString("title", "圈子");
                } else {
                    map.putString("title", title);
                }
                TopBarHelper.cachePageParams(mTopBarKey, map);
            } else {
                circleId = null;
            }
        } else {
            circleId = intent.getStringExtra("circle_id");
            mTopBarKey = intent.getStringExtra("top_bar_key");
        }

        this.circleId = circleId;

        GetCircleOpenParamUseCase circleOpenParamUseCase = new GetCircleOpenParamUseCase();
        // On success, the entity is stored and the bar and tabs are built; on failure, only the
        // top bar is shown with a fixed title.
        circleOpenParamUseCase.executeWith(new ErrorHandlingObserver<OpenCircleEntity>(true) {
            @Override
            public void onNext(OpenCircleEntity entity) {
                handleEntity(entity);
            }

            public void handleEntity(OpenCircleEntity entity) {
                super.onNext(entity);
                // Must be assigned before setTab, which reads the static field rather than a
                // parameter.
                mCircleEntity = entity.getCircleEntity();
                setTopBar();
                setTab();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The bar is null once the view binding's unbind has run.
                if (mTopBar != null) {
                    mTopBar.setVisibility(View.VISIBLE);
                    mTopBar.setTitle("圈子详情");
                }
            }
        }, new GetCircleOpenParamUseCase.OpenCircleRequest(circleId));
    }

    /**
     * Posts finish() 1500 ms later on a Handler for the current thread's Looper; setTab calls it
     * right after showing its error alert.
     */
    private void delayFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_top_tab;
    }

    @Override
    protected boolean isNormalStatusBar() {
        return true;
    }

    /**
     * Null before setTab or setCircleInfo has run, and again after the last instance is destroyed.
     */
    public String getPreviousData() {
        return mPreviousData;
    }

    protected String mPositionCallbackStr;

    public void setPositionCallbackStr(String positionCallbackStr) {
        mPositionCallbackStr = positionCallbackStr;
    }

    /**
     * setTopBar applies its layout rules to the view returned here.
     */
    protected ViewGroup attachViewUnderTopBar() {
        return mAppBarLayout;
    }

    /**
     * Bundles, fragments and titles are built in the same order, so titles[i] labels fragment i.
     */
    private void setTab() {
        mTabsArgsList = new ArrayList<>();
        List<OpenCircleEntity.CircleEntity.TabBean> tabBeanList = mCircleEntity.getTab();
        if (tabBeanList != null) {
            for(OpenCircleEntity.CircleEntity.TabBean tabBean : tabBeanList) {
                Bundle bundle = new Bundle();
                // A relative url drops its first character and is joined to the base, e.g.
                // "/circle/home" becomes pagesBaseUrl + "circle/home". Anything starting with
                // "http", https included, is kept as is.
                if (!tabBean.getUrl().startsWith("http")) {
                    bundle.putString("url",
                            HybridUrls.pagesBaseUrl
                                    + tabBean.getUrl().substring(1));
                } else {
                    bundle.putString("url",tabBean.getUrl());
                }
                bundle.putString("scroll_refresh", "true");
                bundle.putString("tab_title", tabBean.getName());
                bundle.putInt("container_level", 10);
                mTabsArgsList.add(bundle);
            }
        }

        // Reached both when the tab list is null and when it is empty. No adapter is set, and the
        // activity closes after the delay.
        if (mTabsArgsList.size() == 0) {
            Alerter.showErrorTitle("圈子信息错误，请稍后再试");
            delayFinish();
            return;
        }

        ArrayList<Fragment> fragments = new ArrayList<>();
        String[] titles = new String[mTabsArgsList.size()];
        int index = 0;
        for (Bundle args : mTabsArgsList) {
            fragments.add(WebViewFragment.newSystemLevelInstance(args));
            String title = args.getString("tab_title");
            // A null tab name becomes an empty title, so the tab layout never receives a null
            // entry.
            if (title == null) {
                title = "";
            }
            titles[index++] = title;
        }

        CommonFragmentPagerAdapter pagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(pagerAdapter);

        // With a single tab, the strip is hidden instead of bound to the pager.
        if (mTabsArgsList.size() <= 1) {
            mSlidingTabLayout.setVisibility(View.GONE);
        } else {
            mSlidingTabLayout.setViewPager(mViewPager, titles);
        }

        if (mHasTopBar) {
            mSlidingTabLayout.setUnderlineColor(Color.TRANSPARENT);
            mSlidingTabLayout.setBackgroundColor(Color.WHITE);
            mTopBar.setHideDivider(true);

            // The cast holds because every adapter item was created above as a WebViewFragment.
            mTopBar.setOnTitleClickListener(new TopBar.OnItemClickListener() {
                @Override
                public void onClick(View view) {
                    ((WebViewFragment) pagerAdapter.
                            getItem(mViewPager.getCurrentItem())).scrollToTop();
                }
            });
        }
        // Stored only after the tabs are built; the empty-tab return above leaves any earlier
        // value in place.
        mPreviousData = new JsonHelper().toJson(mCircleEntity);

        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void startEvent() {
        // The circle request starts before the login check, so it is already issued when the login
        // screen opens.
        parseIntent(getIntent());
        AppSettings setting = AppSettings.getInstance();
        Boolean hasLogin = setting.getStore().getBoolean("has_login", false);
        if (!hasLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            // The login screen is opened on top, and this activity is not finished.
            intent.putExtra("previous_data", "illegalLogout");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Counted before super.onCreate, so the count already includes this instance during base
        // setup.
        sInstanceCount++;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared data is cleared only once no instance remains.
        if (--sInstanceCount <= 0) {
            // Clamps to zero, so an extra destroy cannot leave the count negative.
            sInstanceCount = 0;
            mCircleEntity = null;
            mPreviousData = null;
        }
    }

    /**
     * Replaces both static fields at once; a later successful request overwrites mCircleEntity,
     * and a later setTab overwrites mPreviousData.
     */
    public static void setCircleInfo(OpenCircleEntity.CircleEntity circleEntity) {
        mCircleEntity = circleEntity;
        mPreviousData = new JsonHelper().toJson(circleEntity);
    }

}
