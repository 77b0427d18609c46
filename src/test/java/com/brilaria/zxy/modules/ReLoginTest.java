/*
 * Runs the whole app to the home screen as a logged-in user, then calls User.reLogin from a page
 * of that screen. The test checks the stored login flag, the chat kit, the push accounts and
 * whether the home screen is finishing. It then logs in again through a page of the login screen.
 * AppHost.runUntil waits for the named activity to reach the top and returns it, so the steps must
 * follow the order in which screens open.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppContext;
import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * User.reLogin from a page of the home screen: the chat and push accounts are signed out, the user is dropped, every
 * screen closes and the login page opens; logging in there leads home again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class ReLoginTest {

    @Test
    public void reLoginFromHomeSignsOutAndOpensTheLoginPage_thenAPhoneLoginGoesHomeAgain() throws Exception {
        StubServer server = LocalServer.get();
        // The phone number is "130" plus the last eight digits of nanoTime, so each run registers
        // an unused number.
        Account account = server.addAccount("130" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        AppHost.prepareDevice();
        AppHost host = new AppHost(System.out);
        host.launch();
        // Waits up to 15 seconds for the home screen. The instanceof check reports which activity
        // was on top if it is a different one.
        Activity home = host.runUntil(HomeActivity.class, 15000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // Registers a push account first, so that the sign-out has one to remove.
        MiPushClient.setUserAccount(AppApplication.getInstance(), account.uuid, null);

        // The success callback is called with no arguments, which Page.lastCallTo records as an
        // empty string.
        Page.in(home).call("User", "reLogin", new JSONObject().put("success", "[Function]::reLoggedIn"));
        assertEquals("", Page.lastCallTo("reLoggedIn"));
        // The default of true means this passes only if has_login was actually stored as false.
        assertFalse(AppSettings.getInstance().getStore().getBoolean("has_login", true));
        assertNull(AppContext.getInstance().getIMKit());
        assertTrue(MiPushClient.getAllUserAccount(AppApplication.getInstance()).isEmpty());
        assertTrue(home.isFinishing());
        Activity login = host.runUntil(LoginActivity.class, 5000);
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        // The login screen is opened with previous_data "illegalLogout".
        assertEquals("illegalLogout", login.getIntent().getStringExtra("previous_data"));

        Page.in(login).call("User", "login", new JSONObject().put("type", "PHONE").put("account", account.phone)
                .put("password", "secret"));
        Activity top = host.runUntil(HomeActivity.class, 10000);
        // Logging in opens a new HomeActivity instance, not the one reLogin finished.
        assertTrue(String.valueOf(top), top instanceof HomeActivity && top != home);
        assertEquals(account.uuid, AppApplication.getCurrentUser().getUuid());
    }
}
