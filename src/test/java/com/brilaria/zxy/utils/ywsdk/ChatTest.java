/*
 * Tests chat features end to end. Each test adds two accounts to the local server and signs in as
 * "me", and most then sign into the chat kit through AppContext. Helpers build WebViewActivity
 * pages at a given container level and call their interfaces with Page.call. Other helpers walk
 * view trees for widgets and visible text. The main looper is pumped with idle() and waitFor(),
 * because chat and server results come back asynchronously. Assertions check started intents,
 * popup menus, notifications, the server's block state and the chat kit's contacts and
 * conversations.
 */
package com.brilaria.zxy.utils.ywsdk;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.ConversationStore;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.conversation.ConversationListFragment;
import com.brilaria.zxy.AppHost;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.home.tabs.MessageFragment;
import com.brilaria.zxy.presentation.scenes.home.tabs.ReadFragment;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;
import com.brilaria.zxy.utils.ywsdk.custom.CustomFaceViewFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppContext;
import unnamed.HybridUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat: the messages tab after the chat sign-in, the conversation list, sending from a page, the chat page's menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class ChatTest {
    private StubServer server;
    private Application app;
    /**
     * me is the signed-in side and peer is the other chat party. Tests address peer through its
     * imAccount and its uuid.
     */
    private Account me;
    private Account peer;
    /**
     * The local user that comes from signing in as me. It supplies the chat credentials and the
     * uuid.
     */
    private UserEntity user;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        AppHost.prepareDevice();
        app = RuntimeEnvironment.getApplication();
        me = server.addAccount("134" + System.nanoTime() % 100000000L, "secret", "Me", "school1");
        // The two prefixes differ, so me and peer get different names even when the nanoTime
        // suffix comes out the same.
        peer = server.addAccount("133" + System.nanoTime() % 100000000L, "secret", "Peer", "school1");
        user = LocalServer.login(me, "secret");
    }

    /** The chat sign-in as the login page and the home screen start it. */
    private void chatSignIn() {
        // The null callback means the sign-in result is only seen through later state, such as the
        // kit or the conversation list.
        AppContext.getInstance().login(user.getImAccount(), user.getImPassword(), null);
        idle();
    }

    private static void idle() {
        // Runs main-looper tasks that are due within 50 ms, advancing the looper clock by that
        // much.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Polls for up to 10 seconds of real time and never fails by itself. On timeout the caller's
     * next assertion reports the problem.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    /**
     * Opens a WebViewActivity on the test asset page. level goes in as container_level, which is 0
     * for most tests and 10 for the sign-out test.
     */
    private static Page page(int level) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html")
                .putExtra("container_level", level);
        return Page.in(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
    }

    private YWConversation conversationWithPeer() {
        return AppContext.getInstance().getIMKit().getConversationService().getConversationByUserId(peer.imAccount);
    }

    /**
     * Walks the tree depth-first, parent before children, and adds every view of the type to all.
     * It returns the first match, or null when there is none.
     */
    private static <T> T find(View view, Class<T> type, List<T> all) {
        if (type.isInstance(view)) {
            all.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, all);
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Collects the text of every TextView under root, in tree order.
     */
    private static List<String> texts(View root) {
        List<String> shown = new ArrayList<>();
        for (TextView text : allOf(root, TextView.class)) {
            shown.add(text.getText().toString());
        }
        return shown;
    }

    private static <T> List<T> allOf(View root, Class<T> type) {
        List<T> all = new ArrayList<>();
        find(root, type, all);
        return all;
    }

    /**
     * Checking the component first makes a wrong target fail with a clear message before setup()
     * creates, starts and resumes the activity.
     */
    private ChattingActivity openChat(Intent started) {
        assertEquals(ChattingActivity.class.getName(), started.getComponent().getClassName());
        ChattingActivity chat = Robolectric.buildActivity(ChattingActivity.class, started).setup().get();
        idle();
        return chat;
    }

    /** The home screen with its messages tab open, once the tab's chat page exists. */
    private static MessageFragment messageTab() throws Exception {
        // A fresh HomeActivity is built for each call. Clicking the messages tab asks for the
        // MessageFragment, which is added asynchronously.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_message).performClick();
        // A one-element array holds the result, because the lambda can only capture effectively
        // final variables.
        final MessageFragment[] tab = new MessageFragment[1];
        waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageFragment) tab[0] = (MessageFragment) f;
            }
            // Ready means the fragment exists, has a view, and that view already contains tv_tips.
            return tab[0] != null && tab[0].getView() != null && tab[0].getView().findViewById(R.id.tv_tips) != null;
        });
        return tab[0];
    }

    @Test
    public void theMessageTabShowsTheConversationListAfterTheChatSignIn() throws Exception {
        // This test doesn't call chatSignIn, so the list has to appear through the home screen
        // alone.
        final MessageFragment tab = messageTab();
        // The list fragment appears only after the sign-in completes, so the test waits for it.
        waitFor(() -> listIn(tab) != null);
        ConversationListFragment list = listIn(tab);
        assertNotNull(list);
        // ConversationListUICustom: no title bar, the app's own empty view
        assertFalse(texts(list.getView()).contains("消息"));
        // iv_logo comes from the app's own empty-list layout.
        assertNotNull(list.getView().findViewById(R.id.iv_logo));
    }

    @Test
    public void theMessageTabsMoreButtonShowsOnlyOnTheChatPageAndOpensTheConversationMenu() throws Exception {
        MessageFragment tab = messageTab();
        ImageView more = (ImageView) tab.getView().findViewById(R.id.right_icon);
        assertEquals(View.INVISIBLE, more.getVisibility()); // the notices page
        // Page 1 is the chat page, and switching to it makes the more button visible.
        tab.selectPage(1);
        idle();
        assertEquals(View.VISIBLE, more.getVisibility());
        // The shadow tells which resource the drawable was created from, so the check is exact.
        assertEquals(R.drawable.icon_more, shadowOf(more.getDrawable()).getCreatedFromResId());
        more.performClick();
        idle();
        // The menu is the first ListView in the latest popup, and its first item must be the
        // delete-all action.
        ListView items = allOf(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class).get(0);
        assertEquals(R.id.menu_operation_delete_all, ((MenuItem) items.getAdapter().getItem(0)).getItemId());
        // the circles tab's search button, from the same layout
        for (Fragment f : tab.getActivity().getSupportFragmentManager().getFragments()) {
            // If no ReadFragment is attached, the loop asserts nothing about the search button.
            if (f instanceof ReadFragment) {
                ImageView search = (ImageView) f.getView().findViewById(R.id.right_icon);
                assertEquals(View.VISIBLE, search.getVisibility());
                assertEquals(R.drawable.icon_search, shadowOf(search.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void aFailedChatSignInShowsTheErrorAndATapSignsInAgain() throws Exception {
        // Empty credentials make the chat sign-in fail before the tab opens, so the tab starts in
        // its error state.
        AppContext.getInstance().login("", "", null);
        final MessageFragment tab = messageTab();
        // The message lists every visible text, to help when the failure text is missing.
        assertTrue(texts(tab.getView()).toString(),
                texts(tab.getView()).contains(app.getString(R.string.error_conversation_func_tips)));
        // Tapping the tab's root starts the sign-in again, this time with the stored user's
        // credentials.
        tab.getView().findViewById(R.id.root).performClick();
        waitFor(() -> listIn(tab) != null);
        assertNotNull(listIn(tab));
    }

    @Test
    public void aPageCannotOpenAChatWithNobodyOrWithItself() throws Exception {
        chatSignIn();
        Page page = page(0);
        // An empty target_user_id is the "nobody" case.
        page.call("Interface", "createConversation", new JSONObject().put("target_user_id", ""));
        // Here the target is the user's own chat account, and a message is attached as well.
        page.call("Interface", "createConversation", new JSONObject().put("target_user_id", user.getImAccount())
                .put("message", new JSONObject().put("type", "text").put("content", "me")));
        // Neither call may start an activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // Neither call may create a conversation with the user's own account.
        assertEquals(null, AppContext.getInstance().getIMKit().getConversationService().getConversationByUserId(user.getImAccount()));
    }

    /**
     * Only a fragment with a view counts, so a list that has been added but has no view yet reads
     * as absent.
     */
    private static ConversationListFragment listIn(MessageFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment && f.getView() != null) return (ConversationListFragment) f;
        }
        return null;
    }

    @Test
    public void aPageSendsATextAndOpensTheChat() throws Exception {
        chatSignIn();
        page(0).call("Interface", "createConversation", new JSONObject().put("target_user_id", peer.imAccount)
                .put("message", new JSONObject().put("type", "text").put("content", "hello")));
        // The chat for the peer is started, with targetId set to the peer's chat account.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(peer.imAccount, started.getStringExtra("targetId"));
        final List<YWMessage> messages = new ArrayList<>();
        // The assertion runs right after loadMessage, so the loader must deliver the message to
        // Callback before the call returns.
        conversationWithPeer().getMessageLoader().loadMessage(10, new Callback(messages));
        assertEquals("hello", messages.get(0).getContent());
    }

    @Test
    public void aSharedArticleShowsAsACardThatOpensTheArticle() throws Exception {
        Fresco.initialize(app); // as GuideActivity does at the program's start
        chatSignIn();
        // article_share carries a title, content, label and an hb_call whose url and data the card
        // later opens.
        page(0).call("Interface", "createConversation", new JSONObject().put("target_user_id", peer.imAccount)
                .put("message", new JSONObject().put("type", "article_share").put("title", "Big news")
                        .put("content", "the summary").put("label", "文章")
                        .put("hb_call", new JSONObject().put("url", "homepages/article-detail.html").put("data", "source_id=9"))));
        ChattingActivity chat = openChat(shadowOf(app).getNextStartedActivity());
        // The card's title must be visible somewhere in the chat window.
        assertTrue(texts(chat.getWindow().getDecorView()).toString(),
                texts(chat.getWindow().getDecorView()).contains("Big news"));

        chat.findViewById(R.id.sharing_view).performClick();
        idle();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("source_id=9", article.getStringExtra("previous_data"));
        // The url only has to end with hb_call's path, because the app may resolve it against a
        // base address.
        assertTrue(article.getStringExtra("url"), article.getStringExtra("url").endsWith("homepages/article-detail.html"));
    }

    @Test
    public void aConversationRowOpensTheChat() throws Exception {
        chatSignIn();
        // Sending a text creates the conversation, so the list has a row to tap.
        new unnamed.MessageSender<>().sendTextMessage(peer.imAccount, "hi");
        Fragment list = AppContext.getInstance().getIMKit().getConversationFragment();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow attaches the list at once, so its view exists before rows are read.
        home.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        idle();
        ListView rows = allOf(list.getView(), ListView.class).get(0);
        // The row view comes from the adapter, because an item click needs a view for that
        // position.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent started = null;
        // Drains every queued start and keeps the last one, so earlier starts are never checked as
        // the chat.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started = i;
        assertEquals(peer.imAccount, started.getStringExtra("targetId"));
    }

    /** The user opens the chat page's "more" menu and taps the item (if the menu shows it). */
    private static void tapMenu(ChattingActivity chat, int itemId) {
        chat.findViewById(R.id.right_icon).performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = allOf(popup.getContentView(), ListView.class).get(0);
        // Looks for the menu item by id. If the menu lacks it, nothing is clicked.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                break;
            }
        }
        // Dismissing closes the menu, so the next call opens it fresh before idling.
        popup.dismiss();
        idle();
    }

    @Test
    public void theChatMenuBlocksAndUnblocksThroughTheServerAndOpensTheProfile() throws Exception {
        chatSignIn();
        // Opens the chat directly with the peer's chat account, bypassing any list.
        final ChattingActivity chat = openChat(new Intent(app, ChattingActivity.class).putExtra("targetId", peer.imAccount));
        // the peer's uuid comes from the server after the menu first opened; until then a tap does nothing
        waitFor(() -> {
            // The tap is repeated on every poll, because a tap before the peer's uuid arrives has
            // no effect.
            tapMenu(chat, R.id.menu_operation_shield_user);
            return server.isBlocked(me.uuid, peer.uuid);
        });
        // the chat black list follows once the server's answer is back on the main thread
        waitFor(() -> AppContext.getInstance().getIMKit().getContactService().isBlackContact(peer.imAccount, null));
        assertTrue(server.isBlocked(me.uuid, peer.uuid));
        assertTrue(AppContext.getInstance().getIMKit().getContactService().isBlackContact(peer.imAccount, null));

        // Unblocking takes a single tap, since the peer's uuid is already known from blocking.
        tapMenu(chat, R.id.menu_operation_unshield_user);
        waitFor(() -> !server.isBlocked(me.uuid, peer.uuid)
                && !AppContext.getInstance().getIMKit().getContactService().isBlackContact(peer.imAccount, null));
        assertFalse(server.isBlocked(me.uuid, peer.uuid));
        assertFalse(AppContext.getInstance().getIMKit().getContactService().isBlackContact(peer.imAccount, null));

        // Clearing the queue ensures the next started intent is the profile, not one left over
        // from earlier.
        shadowOf(app).clearNextStartedActivities();
        tapMenu(chat, R.id.menu_operation_check_personal_information);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(HybridUrls.userHomeUrl, profile.getStringExtra("url"));
        // The profile page gets the peer's uuid in previous_data.
        assertTrue(profile.getStringExtra("previous_data"), profile.getStringExtra("previous_data").contains(peer.uuid));
    }

    @Test
    public void theSmileyButtonOpensTheAppsFacePanel() throws Exception {
        chatSignIn();
        ChattingActivity chat = openChat(new Intent(app, ChattingActivity.class).putExtra("targetId", peer.imAccount));
        chat.findViewById(R.id.btn_smiley).performClick();
        idle();
        // The chat page's fragment is found by the tag CHATTING_FRAGMENT, and the face panel is
        // one of its children.
        Fragment chatting = chat.getSupportFragmentManager().findFragmentByTag("CHATTING_FRAGMENT");
        boolean shown = false;
        for (Fragment f : chatting.getChildFragmentManager().getFragments()) {
            // True if any child is a CustomFaceViewFragment that is visible.
            shown |= f instanceof CustomFaceViewFragment && f.isVisible();
        }
        assertTrue(shown);
    }

    @Test
    public void aTapOnThePeersHeadOpensTheirPage() throws Exception {
        chatSignIn();
        YWIMKit kit = AppContext.getInstance().getIMKit();
        ((ConversationStore) kit.getConversationService()).receiveMessage(
                kit.getContactService().getWXIMContact(peer.imAccount), YWMessageChannel.createTextMessage("hi"));
        ChattingActivity chat = openChat(new Intent(app, ChattingActivity.class).putExtra("targetId", peer.imAccount));
        // The first ListView in the chat window holds the messages.
        ListView messages = allOf(chat.getWindow().getDecorView(), ListView.class).get(0);
        // The first ImageView with a click listener is taken as the peer's head.
        for (ImageView head : allOf(messages, ImageView.class)) {
            if (head.hasOnClickListeners()) {
                head.performClick();
                break;
            }
        }
        final Intent[] started = new Intent[1];
        // Opening the page may wait on the server, so the test polls until an activity start
        // appears.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(HybridUrls.userHomeUrl, started[0].getStringExtra("url"));
        assertTrue(started[0].getStringExtra("previous_data"), started[0].getStringExtra("previous_data").contains(peer.uuid));
    }

    @Test
    public void aMessageThatArrivesIsNotifiedAsTheAppShapesIt() throws Exception {
        chatSignIn();
        YWIMKit kit = AppContext.getInstance().getIMKit();
        ((ConversationStore) kit.getConversationService()).receiveMessage(
                kit.getContactService().getWXIMContact(peer.imAccount), YWMessageChannel.createTextMessage("hi"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        // Keeps the last notification with the matching title, ignoring any others that are
        // posted.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("在校园".contentEquals(shadowOf(n).getContentTitle())) notification = n;
        }
        assertNotNull(notification);
        // The text shows the count, 1 for the single message received.
        assertEquals("你收到了1条消息", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.TO_HOME, open.getAction());
        // The notification opens the home screen with PAGE_TO_JUMP 1. The comment push opens it
        // with 0.
        assertEquals(1, open.getIntExtra(HomeActivity.PAGE_TO_JUMP, -1));
    }

    @Test
    public void signingOutFromAPageDropsTheChatAndThePushAccounts() throws Exception {
        chatSignIn(); // the push registration of the app start has set the user's push account by now
        assertTrue(MiPushClient.getAllUserAccount(app).contains(user.getUuid()));
        // Signing out is called from a page at container level 10.
        page(10).call("User", "reLogin", new JSONObject());
        idle();
        // After sign-out the chat kit is gone and the push account list is empty.
        assertEquals(null, AppContext.getInstance().getIMKit());
        assertTrue(MiPushClient.getAllUserAccount(app).isEmpty());
    }

    /**
     * Collects the messages a load returns, taken from result[0]. Errors and progress are ignored,
     * so a failed load leaves the list empty.
     */
    private static final class Callback implements com.alibaba.mobileim.channel.event.IWxCallback {
        private final List<YWMessage> into;

        Callback(List<YWMessage> into) {
            this.into = into;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Object... result) {
            into.addAll((List<YWMessage>) result[0]);
        }

        @Override
        public void onError(int code, String info) {
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
