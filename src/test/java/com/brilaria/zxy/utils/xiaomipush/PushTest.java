/*
 * Tests the app's Xiaomi push handling by sending the broadcasts that the SDK would send to the
 * app's receiver, each carrying a MiPushMessage built by push(). Every test first creates a new
 * account on the local server and signs in with it. A push that "arrived" is checked by its effect
 * on the local User table. A push that was "clicked" is checked by the next activity it starts and
 * that intent's extras: url, previous_data, top_bar_key and container_level. The registration test
 * reads the push account list that MiPushClient keeps.
 */
package com.brilaria.zxy.utils.xiaomipush;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.DaoSessionHolder;
import unnamed.HybridUrls;
import unnamed.TopBarHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Xiaomi pushes as the SDK hands them to the app's receiver (MessageReceiver, declared in the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        // The same application receives the broadcasts and records the activities started.
        app = RuntimeEnvironment.getApplication();
    }

    private UserEntity signIn(String name) {
        // The fixed prefix plus nanoTime modulo 100000000 (up to eight digits) gives each sign-in
        // its own account name, so tests in one run don't reuse an account.
        Account account = server.addAccount("135" + System.nanoTime() % 100000000L, "secret", name, "school1");
        return LocalServer.login(account, "secret");
    }

    /** A notification push arrives ("arrived") or the user taps it ("clicked"). */
    private void push(String kind, int type, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageType(type);
        message.setContent(content);
        message.setNotified(true);
        // KIND_ARRIVED uses the MESSAGE_ARRIVED action, and any other kind falls back to
        // RECEIVE_MESSAGE. The kind also travels as an extra under ACTION_KIND.
        String action = PushMessageReceiver.KIND_ARRIVED.equals(kind)
                ? "com.xiaomi.mipush.MESSAGE_ARRIVED" : "com.xiaomi.mipush.RECEIVE_MESSAGE";
        // setPackage limits delivery to the app's own receivers. The message goes under
        // MiPushMessage.KEY_MESSAGE, where the receiver reads it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.ACTION_KIND, kind).putExtra(MiPushMessage.KEY_MESSAGE, message));
        // Idling runs the receiver and anything it posts to the main thread before the test makes
        // its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent clicked(String content) {
        // Clicks use message type 3, the same type the arrived-push test passes.
        push(PushMessageReceiver.KIND_CLICKED, 3, content);
        // Returns null when the push starts no activity, which the follow test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void registrationAtStartSetsTheAccountToTheUsersUuid() {
        // AppApplication registered at start; the user is stored before the register result is handled
        UserEntity user = signIn("Reg");
        // Lets the register result posted at sign-in be handled, so the user's uuid is set as the
        // push account.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MiPushClient.getAllUserAccount(app).contains(user.getUuid()));
    }

    @Test
    public void anArrivedPushUpdatesTheUsersFlag() {
        UserEntity user = signIn("Flag");
        // The flag and the target uuid sit under custom_parameters.extra_data. Here
        // is_authenticated "Y" should be stored on the matching user.
        push(PushMessageReceiver.KIND_ARRIVED, 3, "{\"type\":\"custom\",\"custom_parameters\":{\"extra_data\":"
                + "{\"is_authenticated\":\"Y\",\"uuid\":\"" + user.getUuid() + "\"}}}");
        // Reads the column straight from the database, so the check doesn't depend on any cached
        // UserEntity.
        android.database.Cursor row = DaoSessionHolder.getDaoSession().getDatabase()
                .rawQuery("SELECT IS_AUTHENTICATED FROM User WHERE UUID = ?", new String[]{user.getUuid()});
        assertTrue(row.moveToFirst());
        assertEquals("Y", row.getString(0));
        row.close();
    }

    @Test
    public void aClickedArticlePushOpensTheArticle() {
        signIn("Article");
        Intent intent = clicked("{\"type\":\"article\",\"source_id\":\"a42\"}");
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // source_id "a42" from the push becomes "source_id=a42" in previous_data, with isScroll=N
        // added.
        assertEquals("source_id=a42&isScroll=N", intent.getStringExtra("previous_data"));
        // Starting the requested activity shows what the page actually loads, not just which URL
        // was requested.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String loaded = shadowOf(Page.in(page).view()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(HybridUrls.articleDetailUrl));
    }

    @Test
    public void aClickedReplyPushOpensTheReplyListAndOneWithoutItsCommentsTheHomeScreen() {
        signIn("Reply");
        // Reply pushes carry both a parent and a child comment id.
        Intent intent = clicked("{\"type\":\"notification_reply\",\"count\":2,\"source_id\":\"s1\",\"parent_comment_id\":\"c1\","
                + "\"comment_id\":\"c2\",\"custom_parameters\":{\"comment_reply_list_length\":3}}");
        assertEquals(HybridUrls.replyListUrl, intent.getStringExtra("url"));
        // The mapping works like this: source_id s1 stays, parent_comment_id c1 becomes
        // comment_id=c1, and comment_id c2 becomes isScroll=c2.
        assertEquals("source_id=s1&comment_id=c1&isScroll=c2", intent.getStringExtra("previous_data"));
        // The title shows 3, taken from custom_parameters.comment_reply_list_length, not the count
        // of 2.
        assertEquals("3条回复对话", TopBarHelper.getPageParams(intent.getStringExtra("top_bar_key")).getString("title"));

        // A comment push with no parent_comment_id and no custom_parameters opens the home screen
        // instead of a reply list.
        Intent home = clicked("{\"type\":\"notification_comment\",\"count\":1,\"source_id\":\"s1\",\"comment_id\":\"c2\"}");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // PAGE_TO_JUMP 0 selects the home screen's first page. The default of -1 would show if the
        // extra were missing.
        assertEquals(0, home.getIntExtra(HomeActivity.PAGE_TO_JUMP, -1));
    }

    @Test
    public void aClickedFollowPushOpensTheFollowPageOnlyWithACount() {
        signIn("Follow");
        // A count of 0 starts nothing, so clicked() returns null.
        assertNull(clicked("{\"type\":\"notification_follow\",\"count\":0}"));
        Intent intent = clicked("{\"type\":\"notification_follow\",\"count\":1}");
        assertEquals(HybridUrls.noticeTrackUrl, intent.getStringExtra("url"));
        assertEquals("type=follow", intent.getStringExtra("previous_data"));
    }

    @Test
    public void aClickedCustomPushOpensTheGivenPageRelativeToThePages() {
        signIn("Custom");
        // level 5 should reach the page as container_level 5, and url, data and top_bar come from
        // custom_parameters.
        Intent intent = clicked("{\"type\":\"custom\",\"level\":5,\"custom_parameters\":{\"url\":\"minepages/x.html\","
                + "\"data\":\"id=1\",\"top_bar\":{\"title\":\"T\"}}}");
        // resolved against the pages' base address (java.net.URL writes file:/// as file:/)
        assertEquals(Uri.parse(HybridUrls.pagesBaseUrl).getPath() + "minepages/x.html",
                Uri.parse(intent.getStringExtra("url")).getPath());
        assertEquals("id=1", intent.getStringExtra("previous_data"));
        assertEquals(5, intent.getIntExtra("container_level", 0));
        // Non-null means the top_bar object was stored under the key that the intent carries.
        assertNotNull(TopBarHelper.getPageParams(intent.getStringExtra("top_bar_key")));
    }
}
