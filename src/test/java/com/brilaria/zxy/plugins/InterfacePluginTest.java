/*
 * Sends Interface plugin messages to PluginManager.callPlugin the way a native screen would: a
 * JSON object with plugin, method and parameters. It then reads the Intent the call started from
 * the application's shadow. The navigateTo tests check the target activity class and extras for a
 * level-10 page, an article, a browser page, a search page, and navigation from inside a mini app.
 * openCircle checks the circle id and that the top bar is stored under a key TopBarHelper can read
 * back. The level-10 case also builds the opened WebViewActivity to check its title text and a
 * Network method's answer.
 */
package com.brilaria.zxy.plugins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.presentation.scenes.common.BrowserWebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.CircleActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import unnamed.DaoSessionHolder;
import unnamed.HybridUrls;
import unnamed.PluginManager;
import unnamed.TopBarHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "Interface" plugin as native screens call it through PluginManager: navigateTo opens a level-10 page (or a
 * browser / search / mini app page), openCircle opens a circle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class InterfacePluginTest {

    @Before
    public void forgetEarlierPages() {
        // Empties the shadow's LOADED record so pages from earlier tests are not found by Page.in
        // or lastCallTo here.
        Page.Recorder.LOADED.clear();
    }

    private static Intent call(Activity from, String method, JSONObject parameters) throws Exception {
        String message = new JSONObject().put("plugin", "Interface").put("method", method)
                .put("parameters", parameters).toString();
        PluginManager.getInstance().callPlugin(from, message);
        // Pops the next intent from the application's started-activity queue. If the call started
        // nothing this is null, and the caller's getComponent() throws.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity anyScreen() {
        // A plain Activity as caller; how the caller's type changes the result is tested with the
        // MiniAppActivity later.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The messages tab's "black list" menu item: the black list page opens at level 10 with its top bar. */
    @Test
    public void navigateToOpensALevelTenPageWithItsTopBar() throws Exception {
        LocalServer.get();
        WritableHBMap topBar = new WritableHBMap.DefaultWritableHBMap();
        topBar.putString("left_icon", "back");
        topBar.putString("title", "黑名单");
        WritableHBMap params = new WritableHBMap.DefaultWritableHBMap();
        // The parameters are built as WritableHBMap maps and converted through toString, so this
        // relies on that text being valid JSON.
        params.putString("url", HybridUrls.blackListUrl);
        params.putHBMap("top_bar", topBar);
        Intent opened = call(anyScreen(), "navigateTo", new JSONObject(params.toString()));

        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HybridUrls.blackListUrl, opened.getStringExtra("url"));
        // The default of 0 makes sure the level was actually put in the intent.
        assertEquals(10, opened.getIntExtra("container_level", 0));
        Activity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        // texts walks the whole decor view, so the title given in top_bar must appear somewhere in
        // the opened screen.
        assertTrue(texts(page).contains("黑名单"));
        // a level-10 method is offered to the opened page
        assertTrue(Page.in(page).call("Network", "removeAllCookie", new JSONObject()
                .put("success", "[Function]::pluginPage")) != null);
        // The success callback of removeAllCookie receives {"success":true}, showing the method is
        // offered to this level-10 page.
        assertEquals("{\"success\":true}", Page.lastCallTo("pluginPage"));
    }

    @Test
    public void navigateToChoosesTheScreenByPageTypeAndCaller() throws Exception {
        Intent article = call(anyScreen(), "navigateTo", new JSONObject().put("url", "detail.html?id=3")
                .put("original_url", "http://127.0.0.1/pages/list.html").put("page_type", "article")
                .put("allow_comment", false).put("source_id", "a3").put("data", "{\"id\":3}")
                .put("scroll_refresh", "true"));
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://127.0.0.1/pages/detail.html?id=3", article.getStringExtra("url"));
        assertEquals("a3", article.getStringExtra("source_id"));
        // The default of true makes sure the false value was actually copied over.
        assertEquals(false, article.getBooleanExtra("allow_comment", true));
        // The "data" parameter is carried to the page as previous_data.
        assertEquals("{\"id\":3}", article.getStringExtra("previous_data"));
        // scroll_refresh is passed as the string "true" but is read back as a boolean extra.
        assertEquals(true, article.getBooleanExtra("scroll_refresh", false));

        Intent browser = call(anyScreen(), "navigateTo", new JSONObject().put("url", "http://127.0.0.1/x")
                .put("page_type", "browser"));
        assertEquals(BrowserWebViewActivity.class.getName(), browser.getComponent().getClassName());

        Intent search = call(anyScreen(), "navigateTo", new JSONObject().put("url", "s.html")
                .put("page_type", "search").put("search_type", "circle"));
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("circle", search.getStringExtra("search_type"));

        String id = "m" + System.nanoTime();
        DaoSessionHolder.getDaoSession().getMiniAppEntityDao().insertOrReplace(
                new MiniAppEntity(id, 1, "1.0", "App", "", "", "1", "", 0));
        Activity miniApp = Robolectric.buildActivity(MiniAppActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MiniAppActivity.class).putExtra("url", "file:///android_asset/miniapp/index.html")
                .putExtra("mini_app_id", id)).setup().get();
        // With a MiniAppActivity as caller and no page_type, the new page stays a mini app and
        // inherits the caller's mini_app_id.
        Intent inMiniApp = call(miniApp, "navigateTo", new JSONObject().put("url", "file:///android_asset/miniapp/b.html"));
        assertEquals(MiniAppActivity.class.getName(), inMiniApp.getComponent().getClassName());
        assertEquals(id, inMiniApp.getStringExtra("mini_app_id"));
    }

    @Test
    public void openCircleOpensTheCircleWithItsTopBar() throws Exception {
        Intent circle = call(anyScreen(), "openCircle", new JSONObject().put("circle_id", "c9")
                .put("top_bar", new JSONObject().put("title", "Chess")));
        assertEquals(CircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("c9", circle.getStringExtra("circle_id"));
        // The intent holds only a key for the top bar; TopBarHelper.getPageParams turns it back
        // into the parameters that were sent.
        assertEquals("Chess", TopBarHelper.getPageParams(circle.getStringExtra("top_bar_key")).getString("title"));
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Recurses depth-first, so texts appear in view-tree order; EditText and Button count too,
     * being TextView subclasses.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
