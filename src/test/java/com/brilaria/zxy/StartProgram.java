package com.brilaria.zxy;

import android.app.Activity;

import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.StubServer;

/**
 * The program's start command (README): starts the stand-in server, points the app at it, launches GuideActivity under
 * AppApplication in Robolectric and prints each screen the start flow shows. With -Dzxy.start=logged-in a stored,
 * logged-in user starts it. Not one of the tests: surefire runs it only when named with -Dtest=StartProgram.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Test
    public void start() throws Exception {
        StubServer server = LocalServer.get();
        Account account = server.addAccount("13800000000", "secret", "Alice", "school1");
        System.out.println("stand-in server at " + server.origin() + ", account 13800000000 / secret");
        boolean loggedIn = "logged-in".equals(System.getProperty("zxy.start"));
        if (loggedIn) {
            LocalServer.login(account, "secret");
            System.out.println("stored, logged-in user " + account.uuid);
        }
        AppHost.prepareDevice();
        AppHost host = new AppHost(System.out);
        host.launch();
        Activity top = host.runUntil(loggedIn ? HomeActivity.class : LoginActivity.class, 30000);
        System.out.println("start flow ended on " + (top == null ? "nothing" : top.getClass().getSimpleName()));
    }
}
