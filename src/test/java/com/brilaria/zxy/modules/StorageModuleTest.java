/*
 * Calls the Storage module from pages of a user logged in before each test. Key-value storage is
 * checked as kept apart per user and per mini app, with mini-app tab pages sharing the mini app's
 * storage. Other tests cover the data a page was opened with, cache clearing, and drafts. Mini app
 * pages are opened as MiniAppActivity with a database entry for their id. Drafts are written
 * straight into the article and image tables.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;
import android.content.Intent;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.ImageEntity;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.comment.activity.DynamicActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;
import com.brilaria.zxy.presentation.scenes.common.TopTabWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;
import unnamed.DaoSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Storage module from pages of a signed-in user: key-value storage kept apart per user and per mini app, the data a
 * page was opened with, cache clearing, and the user's drafts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class StorageModuleTest {
    /**
     * The logged-in user; drafts for this uuid are the ones getDraftData must list.
     */
    private UserEntity user;

    @Before
    public void setUp() throws Exception {
        Page.Recorder.LOADED.clear();
        StubServer server = LocalServer.get();
        // login returns the user entity, whose uuid the draft tests use.
        user = LocalServer.login(server.addAccount("134" + System.nanoTime() % 100000000L, "pw", "Sam", "school1"), "pw");
    }

    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    /** A mini app page, opened as MiniAppOpen opens an installed mini app. */
    private static Page miniAppPage(String id, String typeId) {
        // insertOrReplace lets the same id be stored again without a duplicate-key error.
        DaoSessionHolder.getDaoSession().getMiniAppEntityDao().insertOrReplace(
                new MiniAppEntity(id, 1, "1.0", "App " + id, "", "", typeId, "", 0));
        // The mini_app_id extra links the page to the stored entry, and the storage the tests
        // check as kept apart follows that id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniAppActivity.class)
                .putExtra("url", "file:///android_asset/miniapp/" + id + "/index.html")
                .putExtra("mini_app_id", id);
        return Page.in(Robolectric.buildActivity(MiniAppActivity.class, intent).setup().get());
    }

    @Test
    public void storageIsKeptPerUserAndPerMiniApp() throws Exception {
        Page page = ModulePages.open(0);
        page.call("Storage", "setStorage", args("{\"key\":\"k\",\"value\":\"v\",\"success\":\"[Function]::set\"}"));
        assertEquals("{\"success\":true}", Page.lastCallTo("set"));
        page.call("Storage", "getStorage", args("{\"key\":\"k\",\"success\":\"[Function]::got\"}"));
        assertEquals("{\"value\":\"v\"}", Page.lastCallTo("got"));
        // A second level-0 page reads the same value, so storage belongs to the user, not to one
        // page.
        assertEquals("'v'", ModulePages.open(0).call("Storage", "getStorageSync", args("{\"key\":\"k\"}")));

        // A nanoTime suffix gives each run a new mini app id with empty storage.
        Page miniApp = miniAppPage("m" + System.nanoTime(), "1");
        // getStorageSync answers an empty string for a key the mini app has not set, while
        // getStorage sends the not-found message to fail.
        assertEquals("''", miniApp.call("Storage", "getStorageSync", args("{\"key\":\"k\"}")));
        miniApp.call("Storage", "getStorage", args("{\"key\":\"k\",\"fail\":\"[Function]::missing\"}"));
        assertEquals("'找不到对应的value!'", Page.lastCallTo("missing"));
        miniApp.call("Storage", "setStorage", args("{\"key\":\"k\",\"value\":\"mini\"}"));
        assertEquals("'mini'", miniApp.call("Storage", "getStorageSync", args("{\"key\":\"k\"}")));
        // The mini app's write leaves the user's own value for the same key unchanged.
        assertEquals("'v'", page.call("Storage", "getStorageSync", args("{\"key\":\"k\"}")));

        // the mini app's tab pages (Interface.newTab) share its storage and get the data they were opened with
        miniApp.call("Interface", "newTab", args("{\"type\":\"top\",\"data\":\"from-mini\","
                + "\"tabs\":[{\"title\":\"A\",\"url\":\"file:///android_asset/miniapp/a.html\"}]}"));
        // The tab screen is started from the application context, so the intent is read from the
        // application shadow.
        Intent tabs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Page tab = Page.in(Robolectric.buildActivity(TopTabWebViewActivity.class, tabs).setup().get());
        assertEquals("'mini'", tab.call("Storage", "getStorageSync", args("{\"key\":\"k\"}")));
        // getPreviousDataSync wraps the data the tab was opened with under a "data" key.
        assertEquals("{\"data\":\"from-mini\"}", tab.call("Storage", "getPreviousDataSync"));
    }

    @Test
    public void pageReadsTheDataItWasOpenedWith() throws Exception {
        Page page = Page.in(ModulePages.start(ModulePages.webPage("file:///android_asset/hybrid/a.html", 0)
                .putExtra("previous_data", "{\"id\":7}")).get());
        page.call("Storage", "getPreviousData", args("{\"success\":\"[Function]::prev\"}"));
        // The opening data comes back as an escaped string inside "data", not as a parsed object,
        // both through the callback and synchronously.
        assertEquals("{\"data\":\"{\\\"id\\\":7}\"}", Page.lastCallTo("prev"));
        assertEquals("{\"data\":\"{\\\"id\\\":7}\"}", page.call("Storage", "getPreviousDataSync"));

        Page plain = ModulePages.open(0);
        plain.call("Storage", "getPreviousData", args("{\"fail\":\"[Function]::noPrev\"}"));
        assertEquals("'找不到数据'", Page.lastCallTo("noPrev"));
        // A page opened without previous_data gets the not-found message through fail, and "null"
        // from the synchronous form.
        assertEquals("null", plain.call("Storage", "getPreviousDataSync"));
    }

    @Test
    public void clearAppCacheEmptiesTheCache() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.tmp");
        // An empty file is enough, because the test checks only that it no longer exists.
        new FileOutputStream(cached).close();
        ModulePages.open(0).call("Storage", "clearAppCache", args("{\"success\":\"[Function]::cleared\"}"));
        assertEquals("", Page.lastCallTo("cleared"));
        assertFalse(cached.exists());
    }

    @Test
    public void draftsAreListedNewestFirstDeletedAndOpenedForEditing() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // Creation times are second counts stored as strings, and the list is ordered newest
        // first. The third draft belongs to another uuid, so only two are listed.
        long older = saveDraft("older", user.getUuid(), "1500000000", null);
        long newer = saveDraft("newer", user.getUuid(), "1500000100", picture.getPath());
        saveDraft("someone else's", "other-uuid", "1500000200", null);

        Page page = ModulePages.open(0);
        page.call("Storage", "getDraftData", args("{\"success\":\"[Function]::drafts\"}"));
        JSONArray drafts = new JSONArray(new JSONObject(Page.lastCallTo("drafts")).getString("draft"));
        assertEquals(2, drafts.length());
        assertEquals("newer", drafts.getJSONObject(0).getString("content"));
        // The picture's three bytes 1, 2, 3 encode in Base64 as "AQID". trim drops any line break
        // the encoding adds.
        assertEquals("AQID", drafts.getJSONObject(0).getJSONArray("imageEntities").getJSONObject(0).getString("data").trim());
        assertEquals("older", drafts.getJSONObject(1).getString("content"));

        // Deleting by id removes the article row, so loading that id afterwards gives null.
        page.call("Storage", "deleteDraft", args("{\"id\":" + older + ",\"success\":\"[Function]::deleted\"}"));
        assertEquals("", Page.lastCallTo("deleted"));
        assertNull(DaoSessionHolder.getDaoSession().getArticleEntityDao().load(older));

        // editDraft starts DynamicActivity for result with request code 1111, the draft's id as
        // article_id and target "Draft".
        page.call("Storage", "editDraft", args("{\"id\":" + newer + "}"));
        ShadowActivity.IntentForResult edit = shadowOf((Activity) page.view().getContext()).getNextStartedActivityForResult();
        assertEquals(DynamicActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(1111, edit.requestCode);
        assertEquals(newer, edit.intent.getLongExtra("article_id", -1));
        assertEquals("Draft", edit.intent.getStringExtra("target"));
    }

    /** A draft as ArticlePresenter.saveDraft stores it. */
    private static long saveDraft(String content, String uuid, String createTime, String picturePath) {
        // Content and type go in through the constructor; owner and creation time are set
        // afterwards, as getDraftData filters and sorts by them.
        ArticleEntity draft = new ArticleEntity(1, content);
        draft.setUser_id(uuid);
        draft.setCreate_time(createTime);
        long id = DaoSessionHolder.getDaoSession().getArticleEntityDao().insert(draft);
        if (picturePath != null) {
            ImageEntity image = new ImageEntity("p.jpg", picturePath);
            // The image is linked to its draft through oid, which is set to the id the article
            // insert returned.
            image.setOid(id);
            DaoSessionHolder.getDaoSession().getImageEntityDao().insert(image);
        }
        return id;
    }
}
