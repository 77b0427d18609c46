/*
 * Opens the search screen the way a page does. A level-10 WebViewActivity's page calls navigateTo
 * with page_type search, and SearchActivity is built from the intent that call started. Each test
 * then works on that activity and a Page attached to it. query types into the search bar, clicks
 * the top bar's right text, idles the main looper and returns the last JavaScript evaluated in the
 * page. That JavaScript is how the bar's input reaches the page. The history is read from the
 * AppSettings store under a key ending in the search type.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import net.grandcentrix.tray.core.ItemNotFoundException;

import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen as a level-10 page opens it (navigateTo page_type search): the search bar drives the page,
 * keeps a history, and the page sets the text, clears the history and returns a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class SearchTest {
    private SearchActivity search;
    private Page page;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", 10);
        WebViewActivity home = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // page_type search makes navigateTo start SearchActivity, and search_type article becomes
        // the suffix of the history key, search_history_article.
        Page.in(home).call("Interface", "navigateTo", new JSONObject().put("url", "search.html")
                .put("page_type", "search").put("search_type", "article"));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
        page = Page.in(search);
    }

    private String query(String text) {
        // The bar is reached through the activity's mSearchBar field, and the text is set before
        // the click sends it.
        search.mSearchBar.getSearchEdit().setText(text);
        ((TextView) search.findViewById(R.id.top_bar).findViewById(R.id.right_text)).performClick();
        // Idling runs the work the click posted, so the script has been evaluated before it is
        // read back.
        ShadowLooper.idleMainLooper();
        return shadowOf(page.view()).getLastEvaluatedJavascript();
    }

    @Test
    public void aQueryIsSentToThePageAndKeptInTheHistory() throws Exception {
        // The first query only seeds the history.
        query("robots");
        String sent = query("drones");

        // The second query's script carries the new text and the earlier history. The message
        // argument prints the script if the check fails.
        assertTrue(sent, sent.contains("HB.Interface.search") && sent.contains("drones") && sent.contains("robots"));
        // History is kept as a JSON array, newest first: "robots" and then "drones" are stored as
        // ["drones","robots"].
        assertEquals("[\"drones\",\"robots\"]", AppSettings.getInstance().getStore().getString("search_history_article"));
    }

    @Test
    public void thePageClearsTheHistory() throws Exception {
        query("robots");
        page.call("Interface", "clearSearchHistory", new JSONObject().put("success", "[Function]::clear_ok"));

        // The success callback is called with no argument, which is recorded as an empty string.
        assertEquals("", Page.lastCallTo("clear_ok"));
        try {
            // Clearing removes the key entirely, so reading it throws ItemNotFoundException
            // instead of returning an empty list.
            AppSettings.getInstance().getStore().getString("search_history_article");
            fail("history kept");
        } catch (ItemNotFoundException expected) {
        }
    }

    @Test
    public void thePageSetsTheSearchText() throws Exception {
        page.call("Interface", "setSearchBarEditText", new JSONObject().put("text", "校园"));

        assertEquals("校园", search.mSearchBar.getSearchEdit().getText().toString());
    }

    @Test
    public void thePageReturnsTheChosenCircle() throws Exception {
        // setSearchResult finishes the screen with RESULT_OK and passes the given fields back as
        // result extras.
        page.call("Interface", "setSearchResult", new JSONObject().put("circle_id", "c3").put("circle_name", "机器人")
                .put("is_new_created", true));

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("c3", shadowOf(search).getResultIntent().getStringExtra("circle_id"));
        assertTrue(shadowOf(search).getResultIntent().getBooleanExtra("is_new_created", false));
    }

    @Test
    public void theFilterOpensTheCircleCategoriesAndHidingTheFilterClosesThem() {
        search.mSearchBar.setFilterMenuVisibility(android.view.View.VISIBLE);
        search.mSearchBar.findViewById(R.id.filter).performClick();

        // The popup shown by the filter click is read as the application's latest popup window.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.support.v7.widget.RecyclerView list = popup.getContentView().findViewById(R.id.circle_rv);
        // The category list inside the popup is not empty.
        assertTrue(list.getAdapter().getItemCount() > 0);
        // Hiding the filter menu also dismisses its popup if one is open.
        search.mSearchBar.setFilterMenuVisibility(android.view.View.GONE);
        assertTrue(!popup.isShowing());
    }
}
