package com.brilaria.zxy.presentation.widget;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "+" menu's mini-app grid: a user without mini apps gets the server's hot ones, recorded as theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPopupMenuTest {

    private static boolean listed(String id) {
        AppApplication.getCurrentUser().resetMiniAppEntityList();
        for (MiniAppEntity app : AppApplication.getCurrentUser().getMiniAppEntityList()) {
            if (app.getMiniAppId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aUserWithoutMiniAppsGetsTheHotOnes() throws Exception {
        StubServer server = LocalServer.get();
        AppHost.prepareDevice();
        // GuideActivity initializes Fresco at start; the menu shows up later, on the home screen
        com.facebook.drawee.backends.pipeline.Fresco.initialize(AppApplication.getInstance());
        AppApplication.setUser(null);
        Account account = server.addAccount("133" + System.nanoTime() % 100000000L, "secret", "Eve", "school1");
        LocalServer.login(account, "secret");
        String id = "hot" + System.nanoTime();
        server.addMiniApp(id, "Hot", "https://icon", "d", "1", 1, "1.0", "<html>hot</html>");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PostPopupMenu menu = PostPopupMenu.newInstance();
        menu.show(activity.getSupportFragmentManager(), "post");
        RecyclerView grid = menu.getView().findViewById(R.id.gv_mini_app);
        long end = System.currentTimeMillis() + 10000;
        while (!(listed(id) && grid.getAdapter().getItemCount() > 1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(listed(id));
        assertTrue(grid.getAdapter().getItemCount() > 1);
    }
}
