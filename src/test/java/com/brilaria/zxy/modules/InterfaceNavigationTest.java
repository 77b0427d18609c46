/*
 * Opens a hybrid page at a chosen container level, asks the Interface module to open another
 * screen, and checks the intent that results. Some tests also build the target activity from that
 * intent and inspect it. open stores the activity in a field, and started reads the next started
 * intent from that same activity, so open must run first in each test. Callback results are read
 * through Page.lastCallTo.
 */
package com.brilaria.zxy.modules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.common.BottomTabWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;
import com.brilaria.zxy.presentation.scenes.tool.MiniAppLoadingActivity;
import com.brilaria.zxy.presentation.scenes.common.TopTabWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pages a page opens through the Interface module: navigateTo, systemNavigateTo, loadUrlInBrowser, newTab,
 * openCircle, presentTermsPage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class InterfaceNavigationTest {
    /**
     * Relative urls from this page resolve against its folder, hybrid/homepages.
     */
    private static final String PAGE_URL = "file:///android_asset/hybrid/homepages/index.html";

    private WebViewActivity activity;

    /**
     * Replaces the activity field on each call, so started always reads from the most recently
     * opened page.
     */
    private Page open(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", PAGE_URL)
                .putExtra("container_level", level);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return Page.in(activity);
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null if none does.
     */
    private static android.widget.TextView findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent started() {
        // Each call removes the intent it returns from the queue, and returns null when no
        // activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void navigateToOpensTheRelativePageAtTheCallersLevelWithItsTopBar() throws Exception {
        Page page = open(5);
        page.call("Interface", "navigateTo", new JSONObject().put("url", "detail.html").put("data", "id=4")
                .put("top_bar", new JSONObject().put("title", "详情")));

        Intent intent = started();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("file:/android_asset/hybrid/homepages/detail.html", intent.getStringExtra("url").replace("file:///", "file:/"));
        // The new page keeps the caller's level 5.
        assertEquals(5, intent.getIntExtra("container_level", -1));
        assertEquals("id=4", intent.getStringExtra("previous_data"));
        WebViewActivity next = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The top_bar title passed by the caller is applied when the new page builds its bar.
        android.widget.TextView title = next.findViewById(R.id.top_bar).findViewById(R.id.title);
        assertEquals("详情", title.getText().toString());
    }

    @Test
    public void aSearchPageNeedsLevel10() throws Exception {
        Page page = open(5);
        // A search page asked for from a level 5 page is refused: fail is called and nothing is
        // started.
        page.call("Interface", "navigateTo", new JSONObject().put("url", "s.html").put("page_type", "search")
                .put("fail", "[Function]::nav_fail"));

        assertEquals("'当前界面权限等级低'", Page.lastCallTo("nav_fail"));
        assertNull(started());
    }

    @Test
    public void systemNavigateToSignsThePageRequest() throws Exception {
        Page page = open(10);
        page.call("Interface", "systemNavigateTo", new JSONObject().put("url", "https://campus.example/a.html")
                .put("page_type", "browser"));

        Intent intent = started();
        // The class is compared by its full name. Only the presence of http_headers is checked,
        // not its contents.
        assertEquals("com.brilaria.zxy.presentation.scenes.common.BrowserWebViewActivity", intent.getComponent().getClassName());
        assertNotNull(intent.getStringExtra("http_headers"));
    }

    @Test
    public void loadUrlInBrowserHandsTheLinkToTheSystem() throws Exception {
        Page page = open(0);
        page.call("Interface", "loadUrlInBrowser", new JSONObject().put("url", "https://campus.example/"));

        Intent intent = started();
        // The link goes out as a plain ACTION_VIEW intent whose data is the url.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://campus.example/", intent.getDataString());
    }

    @Test
    public void newTabOpensTheTabActivityWithThePagesTabs() throws Exception {
        Page page = open(5);
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("tab_title", "通知").put("url", "a.html"))
                .put(new JSONObject().put("tab_title", "活动").put("url", "b.html"));
        page.call("Interface", "newTab", new JSONObject().put("type", "top").put("tabs", tabs));

        Intent intent = started();
        assertEquals(TopTabWebViewActivity.class.getName(), intent.getComponent().getClassName());
        TopTabWebViewActivity tabbed = Robolectric.buildActivity(TopTabWebViewActivity.class, intent).setup().get();
        ViewPager pager = tabbed.findViewById(R.id.view_pager);
        // Each entry in tabs becomes one pager page, so two entries give a count of 2.
        assertEquals(2, pager.getAdapter().getCount());
        Bundle first = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getArguments();
        assertEquals("a.html", first.getString("url"));
        // Each tab fragment receives its own url and the caller's level 5.
        assertEquals(5, first.getInt("container_level"));
    }

    @Test
    public void newTabWithBottomPagesOpensTheBottomTabActivity() throws Exception {
        Page page = open(10);
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("tab_title", "首页").put("url", "a.html"))
                .put(new JSONObject().put("tab_title", "我的").put("url", "b.html"));
        page.call("Interface", "newTab", new JSONObject().put("type", "bottom_webs").put("tabs", tabs)
                .put("onItemClick", "[Function]::tab_click"));

        Intent intent = started();
        assertEquals(BottomTabWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bottom_webs", intent.getStringExtra("bottom_type"));
        BottomTabWebViewActivity tabbed = Robolectric.buildActivity(BottomTabWebViewActivity.class, intent).setup().get();
        assertTrue(!tabbed.isFinishing());
        ((com.ashokvarma.bottomnavigation.BottomNavigationBar) tabbed.findViewById(R.id.bottom_navigation)).selectTab(1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("{\"position\":1}", Page.lastCallTo("tab_click"));

        // a tab's page replaces the tabs (setTab)
        Page tabPage = Page.in(tabbed);
        // setTab is called from the page inside the tabbed screen. Success is called with an empty
        // payload, and the new title appears in the screen's views.
        tabPage.call("Interface", "setTab", new JSONObject().put("tabs", new JSONArray()
                .put(new JSONObject().put("tab_title", "发现").put("url", "c.html"))).put("success", "[Function]::set_tab_ok"));
        assertEquals("", Page.lastCallTo("set_tab_ok"));
        assertNotNull(findText(tabbed.getWindow().getDecorView(), "发现"));
    }

    @Test
    public void openCircleOpensTheCircleScreen() throws Exception {
        Page page = open(10);
        page.call("Interface", "openCircle", new JSONObject().put("circle_id", "c9").put("success", "[Function]::circle_ok"));

        Intent intent = started();
        assertEquals(CircleActivity.class.getName(), intent.getComponent().getClassName());
        // The circle id is passed on as an intent extra, and success is called with an empty
        // payload.
        assertEquals("c9", intent.getStringExtra("circle_id"));
        assertEquals("", Page.lastCallTo("circle_ok"));
    }

    @Test
    public void presentTermsPageAnswersTheUsersChoice() throws Exception {
        Page page = open(0);
        page.call("Interface", "presentTermsPage", new JSONObject().put("url", "file:///android_asset/hybrid/test.html")
                .put("success", "[Function]::terms_ok").put("fail", "[Function]::terms_fail"));

        Intent intent = started();
        // The terms page is shown in MiniAppLoadingActivity.
        assertEquals(MiniAppLoadingActivity.class.getName(), intent.getComponent().getClassName());
        MiniAppLoadingActivity terms = Robolectric.buildActivity(MiniAppLoadingActivity.class, intent).setup().get();
        // Tapping agree answers success with an empty payload and never calls fail.
        terms.findViewById(R.id.agree).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("", Page.lastCallTo("terms_ok"));
        assertNull(Page.lastCallTo("terms_fail"));
    }
}
