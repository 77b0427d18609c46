package com.brilaria.zxy.presentation.scenes.home;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.ConversationStore;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.tabs.MessageFragment;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppContext;
import unnamed.UnreadCounter;

import static org.junit.Assert.assertEquals;

/**
 * The home screen's messages badge: raised and lowered by the pages' red-dot calls and by the chat conversations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class UnreadBadgeTest {
    private StubServer server;
    private Account me;
    private UserEntity user;
    private View badge;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        AppHost.prepareDevice();
        me = server.addAccount("132" + System.nanoTime() % 100000000L, "secret", "Me", "school1");
        user = LocalServer.login(me, "secret");
        startHome();
        AppContext.getInstance().login(user.getImAccount(), user.getImPassword(), null);
        idle();
    }

    /** Starts the home screen and waits until the server's notice count has reached UnreadCounter. */
    private HomeActivity startHome() throws InterruptedException {
        UnreadCounter.getInstance().setTotal(me.noticeCount + 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        badge = home.findViewById(R.id.home_message_badge);
        long end = System.currentTimeMillis() + 10000;
        while (UnreadCounter.getInstance().getTotal() != me.noticeCount && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        return home;
    }

    /** The notices tab's dot in the messages tab (MessageFragment's first tab). */
    private static View noticesDot(HomeActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.sliding_tab_layout)).getChildAt(0);
                return ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
            }
        }
        throw new AssertionError("no messages tab");
    }

    @Test
    public void theServersUnreadNoticesLightTheBadgeAndTheNoticesDotAtStart() throws Exception {
        me.noticeCount = 2;
        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(View.VISIBLE, noticesDot(home).getVisibility());

        me.noticeCount = 0;
        home = startHome();
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, noticesDot(home).getVisibility());
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static Page page(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", level);
        return Page.in(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
    }

    private void redDot(Page page, String method, String key, int count) throws Exception {
        page.call("Interface", method, new JSONObject().put(key, count));
        idle();
    }

    @Test
    public void theRedDotMethodsRaiseAndLowerTheBadge() throws Exception {
        Page page = page(10);
        redDot(page, "updateRedDot", "update_count", 0);
        assertEquals(View.GONE, badge.getVisibility());
        redDot(page, "increaseRedDot", "increase_count", 2);
        assertEquals(View.VISIBLE, badge.getVisibility());
        redDot(page, "reduceRedDot", "reduce_count", 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        redDot(page, "reduceRedDot", "reduce_count", 1);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aPageBelowLevel10CannotRaiseTheBadge() throws Exception {
        redDot(page(10), "updateRedDot", "update_count", 0);
        redDot(page(0), "increaseRedDot", "increase_count", 2);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aChatMessageRaisesTheBadgeAndOpeningItsConversationLowersIt() throws Exception {
        redDot(page(10), "updateRedDot", "update_count", 0);
        YWIMKit kit = AppContext.getInstance().getIMKit();
        Account peer = server.addAccount("131" + System.nanoTime() % 100000000L, "secret", "Peer", "school1");
        // a message from the peer, as the chat server delivers it
        ((ConversationStore) kit.getConversationService()).receiveMessage(
                kit.getContactService().getWXIMContact(peer.imAccount), YWMessageChannel.createTextMessage("hi"));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        Robolectric.buildActivity(ChattingActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("targetId", peer.imAccount)).setup();
        idle();
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void deletingAConversationFromTheListLowersTheBadge() throws Exception {
        redDot(page(10), "updateRedDot", "update_count", 0);
        YWIMKit kit = AppContext.getInstance().getIMKit();
        Account peer = server.addAccount("130" + System.nanoTime() % 100000000L, "secret", "Peer", "school1");
        ((ConversationStore) kit.getConversationService()).receiveMessage(
                kit.getContactService().getWXIMContact(peer.imAccount), YWMessageChannel.createTextMessage("hi"));
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());

        Fragment list = kit.getConversationFragment();
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        idle();
        ListView rows = (ListView) find(list.getView(), ListView.class);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        MaterialDialog menu = (MaterialDialog) ShadowDialog.getLatestDialog();
        idle();
        menu.getRecyclerView().getLayoutManager().findViewByPosition(1).performClick(); // "删除会话"
        idle();
        assertEquals(null, kit.getConversationService().getConversationByUserId(peer.imAccount));
        assertEquals(View.GONE, badge.getVisibility());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
