package com.brilaria.zxy;

import android.app.Activity;

import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.tool.SelectClientActivity;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppSettings;

import static org.junit.Assert.assertTrue;

/**
 * The program's start, from the launcher (GuideActivity) on, as Android runs it under AppApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private StubServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The server is fetched before anything else, so its origin is set before the launch
        // reaches any request.
        server = LocalServer.get();
        AppHost.prepareDevice();
        host = new AppHost(System.out);
    }

    @Test
    public void aFreshInstallReachesTheLoginPage() throws Exception {
        host.launch();
        Activity top = host.runUntil(LoginActivity.class, 15000);
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
    }

    @Test
    public void aStoredLoggedInUserReachesTheHomeScreen() throws Exception {
        // The phone number is "137" plus nanoTime modulo 100000000, so each run adds a new
        // account. For example, nanoTime 123456789012 gives 56789012, so the number is
        // "13756789012".
        Account account = server.addAccount("137" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        host.launch();
        Activity top = host.runUntil(HomeActivity.class, 15000);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
    }

    @Test
    public void aSignTheServerRefusesLeadsToTheLoginPage() throws Exception {
        Account account = server.addAccount("136" + System.nanoTime() % 100000000L, "secret", "Bob", "school1");
        LocalServer.login(account, "secret");
        // Replacing the stored token after login means the signs the start builds from it no
        // longer match the token the server issued.
        AppSettings.getInstance().getStore().put("token", "expired");
        host.launch();
        Activity top = host.runUntil(LoginActivity.class, 15000);
        assertTrue(String.valueOf(top), top instanceof LoginActivity);
    }

    @Test
    public void aSchoolChoiceTheInitDataCannotFollowAsksForTheSchoolAgain() throws Exception {
        // The account is created with no school, so the start flow has to ask for one.
        Account account = server.addAccount("135" + System.nanoTime() % 100000000L, "secret", "Cid", null);
        com.brilaria.zxy.app.AppApplication.setUser(null);
        LocalServer.login(account, "secret");
        host.launch();
        Activity select = host.runUntil(SelectClientActivity.class, 15000);
        assertTrue(String.valueOf(select), select instanceof SelectClientActivity);

        // the server cannot be reached when the choice returns
        int port = Integer.parseInt(server.origin().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        Activity top;
        try {
            select.finish();
            // A different SelectClientActivity must come up, not the finished one.
            top = host.runUntil(SelectClientActivity.class, 15000);
        } finally {
            // The server is restarted in finally, so later tests in this sandbox can still reach
            // it.
            server.start(port);
        }
        assertTrue(String.valueOf(top), top instanceof SelectClientActivity && top != select);
    }
}
