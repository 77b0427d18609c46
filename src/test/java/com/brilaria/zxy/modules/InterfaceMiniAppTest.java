/*
 * Opens mini apps from a hybrid page at container level 10 through Interface.openMiniApp, and
 * checks the result on disk under files/mini_apps/<id>/<version code> and in the started intents.
 * The open helper sends the call and then polls the main looper, because download and unpacking
 * finish later and post their callbacks back. Each test uses a mini app id built from
 * System.nanoTime, so folders and rows left by other tests do not interfere. The same page also
 * covers navigation and feedback from inside a mini app, and the pruning of the local mini app
 * list.
 */
package com.brilaria.zxy.modules;

import android.content.Intent;
import android.os.Looper;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import stubserver.Account;
import stubserver.MiniApp;
import stubserver.StubServer;
import unnamed.DaoSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mini apps opened from a page (Interface.openMiniApp) against the stand-in server, and the local list a page manages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class InterfaceMiniAppTest {
    /**
     * All three fields are set again by setUp before each test.
     */
    private StubServer server;
    private WebViewActivity activity;
    private Page page;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        // The current user is cleared before logging in, so the user state that follows belongs to
        // this test's account.
        AppApplication.setUser(null);
        Account account = server.addAccount("135" + System.nanoTime() % 100000000L, "secret", "Carol", "school1");
        LocalServer.login(account, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", 10);
        // Level 10 is the caller's level. The tests compare it with the levels of the screens
        // opened from here.
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = Page.in(activity);
    }

    /**
     * verCode is the version the page claims to have locally, with 0 on the first open. The token
     * prefixes the callback names, so each call's results can be read back apart from the others.
     */
    private String open(String id, int verCode, String token) throws Exception {
        JSONObject args = new JSONObject().put("app_id", id).put("mini_app_ver_code", verCode)
                .put("mini_app_ver_name", "1.0").put("name", "n").put("icon", "i").put("description", "d")
                .put("success", "[Function]::" + token + "_ok").put("fail", "[Function]::" + token + "_fail");
        page.call("Interface", "openMiniApp", args);
        // Polls for up to 10 seconds, idling the main looper between checks so callbacks posted
        // from background work get delivered.
        long end = System.currentTimeMillis() + 10000;
        while (Page.lastCallTo(token + "_ok") == null && Page.lastCallTo(token + "_fail") == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Returns the fail payload, or null when no fail was recorded.
        return Page.lastCallTo(token + "_fail");
    }

    /**
     * Each app has a folder, and each version code has a subfolder inside it, for example
     * mini_apps/<id>/3.
     */
    private static File appDir(String id) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "mini_apps/" + id);
    }

    @Test
    public void aMiniAppIsDownloadedOnceAndOpensAtLevel5() throws Exception {
        String id = "m" + System.nanoTime();
        // Version code 3 is what names the unpack folder "3" checked below.
        server.addMiniApp(id, "Notes", "https://icon", "d", "1", 3, "1.3", "<html>notes</html>");

        assertNull(open(id, 0, "first"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MiniAppActivity.class.getName(), started.getComponent().getClassName());
        File entry = new File(appDir(id), "3/entry.html");
        assertEquals("file://" + entry.getPath(), started.getStringExtra("url"));
        assertTrue(entry.isFile());
        MiniAppActivity app = Robolectric.buildActivity(MiniAppActivity.class, started).setup().get();
        assertFalse(app.isFinishing());
        // The mini app screen runs at level 5, even though the page that opened it ran at level
        // 10.
        assertEquals(5, Page.in(app).view().containerLevel());

        // a second open reuses the unpacked version: a changed package on the server is not fetched again
        long unpacked = entry.lastModified();
        // The file's time is moved back by 100000 ms. If the second open unpacked again, the time
        // would change and the next assert would fail.
        entry.setLastModified(unpacked - 100000);
        assertNull(open(id, 3, "second"));
        assertEquals(unpacked - 100000, entry.lastModified());
    }

    @Test
    public void aMiniAppPageOpensItsOwnPagesAndItsFeedback() throws Exception {
        String id = "m" + System.nanoTime();
        server.addMiniApp(id, "Notes", "https://icon", "d", "1", 2, "1.2", "<html>notes</html>");
        assertNull(open(id, 0, "open"));
        MiniAppActivity app = Robolectric.buildActivity(MiniAppActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Page appPage = Page.in(app);

        // The relative url "list.html" resolves inside the app's own version folder, here "2", and
        // the new screen keeps level 5.
        appPage.call("Interface", "navigateToForMiniApp", new JSONObject().put("type", "mini_app")
                .put("mini_app_id", id).put("url", "list.html"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("file://" + new File(appDir(id), "2/list.html").getPath(), next.getStringExtra("url"));
        assertEquals(5, next.getIntExtra("container_level", -1));

        appPage.call("Interface", "feedBackForMiniApp", new JSONObject());
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback page receives the app id and version code as a query-style string and opens
        // at level 10.
        assertEquals("type=miniapp&app_id=" + id + "&app_version_code=2", feedback.getStringExtra("previous_data"));
        assertEquals(10, feedback.getIntExtra("container_level", -1));

        // The same call from the plain page, which is not a mini app screen, goes to fail.
        page.call("Interface", "feedBackForMiniApp", new JSONObject().put("fail", "[Function]::feedback_fail"));
        assertEquals("'当前界面不支持该方法'", Page.lastCallTo("feedback_fail"));
    }

    @Test
    public void versionTenIsNewerThanNineAndSurvivesTheCleanUp() throws Exception {
        String id = "m" + System.nanoTime();
        // Versions 7, 8 and 9 are planted on disk first, so the server's version 10 has to be
        // judged newer. A text comparison would put "10" before "9".
        for (String old : new String[]{"7", "8", "9"}) {
            new File(appDir(id), old).mkdirs();
            java.nio.file.Files.write(new File(appDir(id), old + "/entry.html").toPath(), "old".getBytes());
        }
        server.addMiniApp(id, "Notes", "https://icon", "d", "1", 10, "1.10", "<html>ten</html>");

        assertNull(open(id, 9, "ten"));
        File entry = new File(appDir(id), "10/entry.html");
        assertEquals("file://" + entry.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // the oldest version is pruned after the open
        long end = System.currentTimeMillis() + 5000;
        // Pruning happens after the open completes. This loop only sleeps and never idles the
        // looper, so the work it waits for runs off the main thread.
        while (new File(appDir(id), "7").exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse(new File(appDir(id), "7").exists());
        assertTrue(entry.isFile());
    }

    @Test
    public void aDisabledMiniAppIsRemovedAndNotOpened() throws Exception {
        String id = "m" + System.nanoTime();
        MiniApp app = server.addMiniApp(id, "Old", "https://icon", "d", "1", 1, "1.0", "<html>old</html>");
        assertNull(open(id, 0, "enable"));
        // Takes the intent of the first open off the queue, so the null check below sees only what
        // the second open started.
        shadowOf(activity).getNextStartedActivity();
        // The server now reports the app as inactive on the next open.
        app.active = false;

        assertEquals("'小程序已被禁用'", open(id, 1, "disable"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        long end = System.currentTimeMillis() + 5000;
        // The folder is emptied in the background, so the test polls for up to 5 seconds before
        // asserting.
        while (appDir(id).list().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, appDir(id).list().length);
        // The app's database row is removed along with its files.
        assertNull(DaoSessionHolder.getDaoSession().getMiniAppEntityDao().load(id));
    }

    @Test
    public void aPackageWithAnotherMd5IsNotOpened() throws Exception {
        String id = "m" + System.nanoTime();
        MiniApp app = server.addMiniApp(id, "Bad", "https://icon", "d", "1", 1, "1.0", "<html>bad</html>");
        // The second addMiniApp with the same id replaces the server's entry, so
        // server.miniApp(id) now returns the second package.
        server.addMiniApp(id, "Bad", "https://icon", "d", "1", 1, "1.0", "<html>other</html>");
        // the server now announces the md5 of the first package for the second one
        java.lang.reflect.Field md5 = MiniApp.class.getDeclaredField("md5");
        md5.setAccessible(true);
        // Setting the private field through reflection makes the announced md5 differ from the
        // bytes of the package actually served.
        md5.set(server.miniApp(id), app.md5());

        // The first fail comes from the download check.
        assertNotNull(open(id, 0, "bad"));
        // no copy was kept, so the local fallback fails too instead of opening an empty folder
        long end = System.currentTimeMillis() + 5000;
        // The fallback's fail arrives later, so the test keeps idling until that message is
        // recorded.
        while (!"'出错'".equals(Page.lastCallTo("bad_fail")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("'出错'", Page.lastCallTo("bad_fail"));
        assertNull(Page.lastCallTo("bad_ok"));
        assertFalse(new File(appDir(id), "1/entry.html").exists());
    }

    @Test
    public void manageMiniAppCompletedKeepsOnlyTheListedApps() throws Exception {
        for (String id : new String[]{"keep", "drop"}) {
            MiniAppEntity e = new MiniAppEntity();
            e.setMiniAppId(id);
            e.setName(id);
            // recordOpen stores each entity, and the current user's list is expected to reach two
            // entries afterwards.
            e.setTypeId("1");
            com.brilaria.zxy.utils.MiniAppDaoManager.recordOpen(e);
        }
        long start = System.currentTimeMillis() + 5000;
        // The list is reset inside the loop, so each check reloads it rather than reading a cached
        // copy.
        while (AppApplication.getCurrentUser().getMiniAppEntityList().size() < 2 && System.currentTimeMillis() < start) {
            Thread.sleep(20);
            AppApplication.getCurrentUser().resetMiniAppEntityList();
        }
        // Only "keep" is listed, so every other recorded app, here "drop", is deleted.
        page.call("Interface", "manageMiniAppCompleted", new JSONObject().put("mini_app_ids", new JSONArray().put("keep")));
        long end = System.currentTimeMillis() + 5000;
        // The deletion is asynchronous, so the test polls for up to 5 seconds for the "drop" row
        // to disappear.
        while (DaoSessionHolder.getDaoSession().getMiniAppEntityDao().load("drop") != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(DaoSessionHolder.getDaoSession().getMiniAppEntityDao().load("drop"));
        assertNotNull(DaoSessionHolder.getDaoSession().getMiniAppEntityDao().load("keep"));
    }
}
