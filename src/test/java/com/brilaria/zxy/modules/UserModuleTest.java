/*
 * Signs a fresh account in on the shared local server before each test, then drives the User
 * module from pages the app itself opens: the home screen's "me" tab, found through the fragment
 * manager, and a MiniAppActivity built for a mini app row inserted into the database. A result
 * arrives either as the string a sync call returns, or through Page.lastCallTo /
 * ModulePages.awaitCallTo under the "[Function]::name" token passed as success or fail. Each
 * result is then checked against the same state read elsewhere: the settings store, the server's
 * records, the IM contact service, the DAO, toasts and started intents.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.YWIMKit;
import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.home.tabs.MeFragment;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.DaoSessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * User module from the pages that use it: the home screen's "me" tab (level 10) of a signed-in user, and a mini app
 * (level 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class UserModuleTest {
    private StubServer server;
    private Account account;

    @Before
    public void setUp() throws Exception {
        // Empties Page.Recorder.LOADED, which the shadow named in @Config fills, so entries left
        // by an earlier test do not carry into this one.
        Page.Recorder.LOADED.clear();
        server = LocalServer.get();
        AppHost.prepareDevice();
        // The name is "132" followed by System.nanoTime() % 100000000. For example, a nanoTime
        // ending in 123456789 gives "13223456789", so each run adds a new account to the shared
        // server. Leading zeros of the remainder are dropped, so the name can be shorter.
        account = server.addAccount("132" + System.nanoTime() % 100000000L, "pw", "Uma", "school1");
        LocalServer.login(account, "pw");
    }

    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    /** The app started with the stored user, on the home screen, the user taps the "me" tab. */
    private Page meTab() throws Exception {
        // The host's output goes to an in-memory stream that nothing reads.
        AppHost host = new AppHost(new PrintStream(new ByteArrayOutputStream()));
        host.launch();
        Activity home = host.runUntil(HomeActivity.class, 15000);
        home.findViewById(R.id.home_tab_me).performClick();
        // Runs the queued main-looper tasks so the fragment change from the tab click is applied
        // before the fragment list is read.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return Page.in(fragment.getView());
            }
        }
        // Reached when no attached fragment is a MeFragment.
        throw new IllegalStateException("no me tab");
    }

    @Test
    public void meTabReadsAndChangesTheUser() throws Exception {
        Page page = meTab();
        // The token is read from settings first, so both the sync and async results can be
        // compared with what the login stored.
        String token = AppSettings.getInstance().getStore().getString("token", "");
        JSONObject ids = new JSONObject(page.call("User", "getUUIDSync"));
        assertEquals(account.uuid, ids.getString("uuid"));
        assertEquals(token, ids.getString("token"));
        // The async getUUID must give its success callback exactly the JSON text that getUUIDSync
        // returned.
        page.call("User", "getUUID", args("{\"success\":\"[Function]::uuid\"}"));
        assertEquals(ids.toString(), Page.lastCallTo("uuid"));

        // no device id stored yet: fetched from the server, then kept
        AppSettings.getInstance().getStore().remove("did");
        JSONObject did = new JSONObject(page.call("User", "getDIDSync"));
        assertTrue(did.getString("did").startsWith("did"));
        assertEquals(token, did.getString("token"));
        // The async getDID must return the identical JSON, which only holds if the sync call
        // stored the device id it fetched.
        page.call("User", "getDID", args("{\"success\":\"[Function]::did\"}"));
        assertEquals(did.toString(), Page.lastCallTo("did"));

        JSONObject info = new JSONObject(page.call("User", "getUserInfoSync"));
        assertEquals("Uma", info.getString("nickname"));
        assertEquals("school1", info.getString("select_client"));
        page.call("User", "setUserInfo", args("{\"nickname\":\"Uma2\",\"select_client\":\"school2\","
                + "\"client_name\":\"School Two\",\"first_monday\":\"2024-09-02\",\"max_week_count\":\"20\","
                + "\"section_time\":\"[]\",\"success\":\"[Function]::changed\"}"));
        // setUserInfo's success callback is expected to receive an empty value.
        assertEquals("", Page.lastCallTo("changed"));
        page.call("User", "getUserInfo", args("{\"success\":\"[Function]::info\"}"));
        JSONObject changed = new JSONObject(Page.lastCallTo("info"));
        assertEquals("Uma2", changed.getString("nickname"));
        assertEquals("School Two", changed.getString("client_name"));
        // Besides storing the fields, setUserInfo sets the home screen's refresh flag.
        assertTrue(HomeActivity.isNeedRefresh);
        // detachAll drops the entities the greenDAO session holds, so the following load reads the
        // stored row rather than a cached object.
        DaoSessionHolder.getDaoSession().getUserEntityDao().detachAll();
        UserEntity stored = DaoSessionHolder.getDaoSession().getUserEntityDao().load(account.uuid);
        assertEquals("Uma2", stored.getNickname());
        assertEquals("2024-09-02", stored.getCalendar().getFirstMonday());
    }

    @Test
    public void meTabBlocksAndUnblocksAUser() throws Exception {
        // A second account is created before meTab so there is a real user with an IM account to
        // block.
        Account other = server.addAccount("131" + System.nanoTime() % 100000000L, "pw", "Otto", "school1");
        Page page = meTab();
        // who is an open JSON prefix; each call below appends its callback key and the closing
        // brace.
        String who = "{\"uuid\":\"" + other.uuid + "\",\"ywid\":\"" + other.imAccount + "\",";
        YWIMKit im = AppContext.getInstance().getIMKit();

        page.call("User", "addToBlackList", args(who + "\"success\":\"[Function]::blocked\"}"));
        // awaitCallTo is used here, unlike lastCallTo elsewhere, so the test waits for the blocked
        // callback before checking the server and IM state.
        assertEquals("", ModulePages.awaitCallTo("blocked"));
        assertTrue(server.isBlocked(account.uuid, other.uuid));
        assertTrue(im.getContactService().isBlackContact(other.imAccount, null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tip_shield_user_success), ShadowToast.getTextOfLatestToast());

        page.call("User", "removeFromBlackList", args(who + "\"success\":\"[Function]::unblocked\"}"));
        assertEquals("", ModulePages.awaitCallTo("unblocked"));
        assertFalse(server.isBlocked(account.uuid, other.uuid));
        assertFalse(im.getContactService().isBlackContact(other.imAccount, null));

        // Without "ywid" the call fails, and the fail callback receives the quoted error text.
        page.call("User", "addToBlackList", args("{\"uuid\":\"" + other.uuid + "\",\"fail\":\"[Function]::noYwid\"}"));
        assertEquals("'参数错误'", Page.lastCallTo("noYwid"));
    }

    @Test
    public void reLoginLeavesForTheLoginPage() throws Exception {
        Page page = meTab();
        // The "data" value is passed on to the login screen as previous_data, as the intent check
        // below shows.
        page.call("User", "reLogin", args("{\"data\":\"expired\",\"success\":\"[Function]::out\"}"));
        assertEquals("", Page.lastCallTo("out"));
        // The default of true means this passes only if has_login is actually stored as false.
        assertFalse(AppSettings.getInstance().getStore().getBoolean("has_login", true));
        assertEquals(null, AppApplication.getCurrentUser().getUuid());
        assertTrue(((Activity) page.view().getContext()).isFinishing());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("expired", login.getStringExtra("previous_data"));
    }

    @Test
    public void aCoreMiniAppGetsTheMiniAppMethodsOnly() throws Exception {
        // A nanoTime-based id keeps insertOrReplace from reusing a row written by another test.
        String id = "m" + System.nanoTime();
        DaoSessionHolder.getDaoSession().getMiniAppEntityDao().insertOrReplace(
                new MiniAppEntity(id, 1, "1.0", "Timetable", "", "", "1", "", 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniAppActivity.class)
                .putExtra("url", "file:///android_asset/miniapp/" + id + "/index.html")
                .putExtra("mini_app_id", id);
        Activity miniApp = Robolectric.buildActivity(MiniAppActivity.class, intent).setup().get();
        Page page = Page.in(miniApp);

        page.call("User", "getUserInfoForMiniApp", args("{\"success\":\"[Function]::mini\"}"));
        JSONObject info = new JSONObject(Page.lastCallTo("mini"));
        assertEquals(account.uuid, info.getString("uuid"));
        // Exactly two keys come back, so the mini app receives the uuid and one more field rather
        // than the full profile.
        assertEquals(2, info.length());
        // At this mini app's level, getUUIDSync yields an empty string.
        assertEquals("", page.call("User", "getUUIDSync"));

        // The dates are seconds given as strings. The started intent carries milliseconds:
        // 1700000000 × 1000 = 1700000000000, and the end time is 3600 s later, so it becomes
        // 1700003600000.
        page.call("User", "setCalendar", args("{\"title\":\"Exam\",\"startDate\":\"1700000000\","
                + "\"endDate\":\"1700003600\",\"place\":\"Hall 1\"}"));
        // The calendar intent is started from the mini app activity itself, so it is read from
        // that activity's shadow rather than the application's.
        Intent event = shadowOf(miniApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals(1700000000000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1700003600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Exam", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Hall 1", event.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }
}
