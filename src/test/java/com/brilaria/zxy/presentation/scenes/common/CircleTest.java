package com.brilaria.zxy.presentation.scenes.common;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle screen: its tabs come from the server (circle/circle-details), one level-10 page per tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class CircleTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        Account account = server.addAccount("134" + System.nanoTime() % 100000000L, "secret", "Dan", "school1");
        LocalServer.login(account, "secret");
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            // the clock moves too: a screen with no tabs closes after a delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static CircleActivity open(String circleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleActivity.class).putExtra("circle_id", circleId);
        return Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
    }

    @Test
    public void aCircleShowsOnePagePerTabAndRefreshesFromAPage() throws Exception {
        String id = "c" + System.nanoTime();
        server.addCircle(id, "机器人社", "讨论", "/circle/talk.html", "活动", "https://campus.example/events.html");
        final CircleActivity circle = open(id);
        final ViewPager pager = circle.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);

        assertEquals(2, pager.getAdapter().getCount());
        android.os.Bundle second = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getArguments();
        assertEquals("活动", second.getString("tab_title"));
        assertEquals(10, second.getInt("container_level"));
        assertEquals("https://campus.example/events.html", second.getString("url"));

        android.os.Bundle first = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getArguments();
        assertTrue(first.getString("url"), first.getString("url").endsWith("circle/talk.html"));
        Page page = Page.in(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView());
        page.call("Interface", "refreshCircleInfo", new JSONObject().put("circle_id", id).put("success", "[Function]::refresh_ok"));
        idleUntil(() -> Page.lastCallTo("refresh_ok") != null);
        assertEquals("", Page.lastCallTo("refresh_ok"));
    }

    @Test
    public void aCircleWithoutTabsCloses() throws Exception {
        String id = "c" + System.nanoTime();
        server.addCircle(id, "空圈子");
        final CircleActivity circle = open(id);
        idleUntil(() -> circle.isFinishing());

        assertTrue(circle.isFinishing());
    }
}
