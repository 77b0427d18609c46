/*
 * Drives PostPopupMenu against the local server in two cases. In the first, a fresh account with
 * no mini apps must end up holding a hot app the server offers, both in its stored list and in the
 * menu's grid. In the second, a user with eight recorded apps deletes one through the long-press
 * popup, and the grid must refill. Each test logs in a new account and then polls, because the
 * list and the grid fill in after show returns. listed reads the stored list, while layOut and
 * cellText make the grid's cells exist and read them.
 */
package com.brilaria.zxy.presentation.widget;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.utils.MiniAppDaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "+" menu's mini-app grid: a user without mini apps gets the server's hot ones, recorded as theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class PostPopupMenuTest {

    /**
     * Reports whether the current user's mini-app list holds the id. The list is reset first, so
     * each poll reads rows written since the previous call instead of a cached copy.
     */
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
        // The account name is "133" plus up to eight digits of nanoTime, so each run registers a
        // new account that owns no mini apps.
        Account account = server.addAccount("133" + System.nanoTime() % 100000000L, "secret", "Eve", "school1");
        LocalServer.login(account, "secret");
        // A nanoTime suffix keeps this app's id apart from any other app added to the same server.
        String id = "hot" + System.nanoTime();
        server.addMiniApp(id, "Hot", "https://icon", "d", "1", 1, "1.0", "<html>hot</html>");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        PostPopupMenu menu = PostPopupMenu.newInstance();
        menu.show(activity.getSupportFragmentManager(), "post");
        RecyclerView grid = menu.getView().findViewById(R.id.gv_mini_app);
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, idling the main looper each round so posted work runs. It
        // stops once the hot app is recorded for the user and the grid shows more than one item;
        // if time runs out, the two asserts below show which condition never came true.
        while (!(listed(id) && grid.getAdapter().getItemCount() > 1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(listed(id));
        assertTrue(grid.getAdapter().getItemCount() > 1);
    }

    private static String cellText(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_text)).getText().toString();
    }

    private static void layOut(RecyclerView grid) {
        // An exact 1000 by 1000 size lets the RecyclerView lay out and create view holders;
        // findViewHolderForAdapterPosition returns null for cells that were never laid out.
        int exactly = android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY);
        grid.measure(exactly, exactly);
        grid.layout(0, 0, 1000, 1000);
    }

    @Test
    public void anAppDeletedFromEightLeavesSevenAndMoreWhoseLongPressDoesNothing() throws Exception {
        LocalServer.get();
        AppHost.prepareDevice();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(AppApplication.getInstance());
        AppApplication.setUser(null);
        LocalServer.login(LocalServer.get().addAccount("134" + System.nanoTime() % 100000000L, "secret", "Dan", "school1"), "secret");
        String prefix = "own" + System.nanoTime() + "_";
        for (int i = 0; i < 8; i++) {
            MiniAppEntity app = new MiniAppEntity();
            app.setMiniAppId(prefix + i);
            app.setName("App" + i);
            app.setIcon("https://icon");
            MiniAppDaoManager.recordOpen(app);
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the last of the eight apps to reach the stored list; this
        // loop only sleeps and never idles the main looper.
        while (!listed(prefix + 7) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PostPopupMenu menu = PostPopupMenu.newInstance();
        menu.show(activity.getSupportFragmentManager(), "post");
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = menu.getView().findViewById(R.id.gv_mini_app);
        layOut(grid);
        assertEquals(8, grid.getAdapter().getItemCount());

        // A long press on the first cell opens a popup window, and tapping its delete button
        // removes that app.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnDelete).performClick();
        end = System.currentTimeMillis() + 10000;
        // Loops until the deleted app leaves the stored list or 10 seconds pass, then idles and
        // lays out again so the grid reflects the shorter list.
        while (listed(prefix + 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        layOut(grid);
        // The count is still 8: positions 0 to 6 hold apps and position 7 holds the "more" cell.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertTrue(cellText(grid, 6).startsWith("App")); // the app that moved up
        assertEquals("更多应用", cellText(grid, 7));

        // a cell that showed an app, bound again as "more"
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(cell, 7);
        // performLongClick returns false when no listener handles the press, so a holder rebound
        // as the "more" cell must not keep the long-press action it had as an app.
        assertFalse(cell.itemView.performLongClick());
    }
}
