/*
 * Signs a new account in on the shared local server, saves an article through SaveArticleUseCase,
 * and opens it in a level-10 article WebViewActivity, then drives the comment editor from there.
 * write() takes the editor intent the page started, builds CommentActivity from it, types the text
 * and taps right_text. waitFor then polls until the editor finishes. The tests check the comment
 * the server received and the editor's result, and that sendComment hands the page the posted
 * comment, a reply tied to it, or the server's refusal for an article closed to comments. They
 * also check that setCommentBar's like state and tap callbacks reach the page.
 */
package com.brilaria.zxy.presentation.scenes.comment.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.SaveArticleUseCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments: CommentActivity opened from an article page's native comment bar and from Interface.sendComment, posting
 * through SendCommentUseCase to the stand-in server; the bar itself set by Interface.setCommentBar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class CommentActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        AppHost.prepareDevice();
        Account account = server.addAccount("134" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
    }

    /**
     * allowComment is passed straight to the save request. The tests use "Y" for an article that
     * takes comments and "N" for one that refuses them. The saved id is returned as a string to
     * use as source_id.
     */
    private String article(String allowComment) throws Exception {
        ArticleEntity saved = (ArticleEntity) LocalServer.await(new SaveArticleUseCase(),
                new SaveArticleUseCase.SaveArticleRequest(1, "", "hello", "c1", allowComment, null, null, null));
        return String.valueOf(saved.getId());
    }

    /** An article page as Interface.navigateTo opens it. */
    private static WebViewActivity articlePage(String sourceId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html").putExtra("container_level", 10)
                .putExtra("page_type", "article").putExtra("source_id", sourceId);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static CommentActivity write(Activity from, String text) {
        // Must follow the action that opened the editor, since it pops the next started intent; if
        // none was started the build fails.
        Intent started = shadowOf(from).getNextStartedActivity();
        CommentActivity editor = Robolectric.buildActivity(CommentActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.comment_edit_text)).setText(text);
        // Taps right_text and returns at once; posting finishes later, so callers wait with
        // waitFor or poll.
        editor.findViewById(R.id.right_text).performClick();
        return editor;
    }

    private static void waitFor(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls in steps of 50 through DynamicActivityTest.run until the editor finishes or about
        // 10000 ms of wall time pass. It does not fail on timeout, so the asserts that follow
        // report it.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            DynamicActivityTest.run(50);
        }
    }

    @Test
    public void theCommentBarInputOpensTheEditorAndTheCommentReachesTheServer() throws Exception {
        String id = article("Y");
        WebViewActivity page = articlePage(id);
        page.findViewById(R.id.comment_bar_input).performClick();
        CommentActivity editor = write(page, "nice [qq_2]");
        waitFor(editor);

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<JsonObject> comments = server.comments();
        // The newest comment is taken from the end of the server's list.
        JsonObject comment = comments.get(comments.size() - 1);
        assertEquals(id, comment.get("source_id").getAsString());
        assertEquals("nice [qq_2]", comment.get("content").getAsString());
        // The editor's result intent carries the posted comment in "data".
        assertTrue(shadowOf(editor).getResultIntent().getStringExtra("data").contains("nice [qq_2]"));
    }

    @Test
    public void sendCommentAnswersThePageWithTheReplyOrTheServersRefusal() throws Exception {
        String id = article("Y");
        WebViewActivity host = articlePage(id);
        Page page = Page.in(host);
        page.call("Interface", "sendComment", new JSONObject().put("source_id", id).put("success", "[Function]::sent"));
        waitFor(write(host, "first"));
        // The callback value is JSON whose "data" field is itself a JSON string, so it is parsed
        // twice to reach the new comment's id.
        String firstId = new JSONObject(new JSONObject(Page.lastCallTo("sent")).getString("data")).getString("id");

        page.call("Interface", "sendComment", new JSONObject().put("source_id", id).put("reply_comment_id", firstId)
                .put("success", "[Function]::replied"));
        waitFor(write(host, "a reply"));
        JSONObject reply = new JSONObject(new JSONObject(Page.lastCallTo("replied")).getString("data"));
        // Passing reply_comment_id ties the reply to the first comment, and the server returns
        // that id back.
        assertEquals(firstId, reply.getString("reply_comment_id"));

        String closed = article("N");
        page.call("Interface", "sendComment", new JSONObject().put("source_id", closed).put("fail", "[Function]::refused"));
        // Not waited on with waitFor, because a refused editor stays open.
        CommentActivity refused = write(host, "anyone?");
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5000 ms until the fail callback has been recorded.
        while (Page.lastCallTo("refused") == null && System.currentTimeMillis() < end) {
            DynamicActivityTest.run(50);
        }
        // The received text is the assert message, so a failure shows what the page actually got.
        assertTrue(Page.lastCallTo("refused"), Page.lastCallTo("refused").contains("该内容不允许评论"));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void setCommentBarSetsTheLikeStateAndHandsTheBarsTapsToThePage() throws Exception {
        WebViewActivity host = articlePage(article("Y"));
        Page page = Page.in(host);
        // is_like is the string "true", and it must leave the like view selected.
        page.call("Interface", "setCommentBar", new JSONObject().put("is_like", "true")
                .put("onLike", "[Function]::like").put("onShare", "[Function]::share")
                .put("onShowComment", "[Function]::list").put("onCommentInput", "[Function]::input")
                .put("success", "[Function]::bound"));
        assertNotNull(Page.lastCallTo("bound"));
        TextView like = host.findViewById(R.id.comment_bar_like);
        assertTrue(like.isSelected());
        for (String token : new String[]{"like", "share", "list", "input"}) {
            // Maps each callback token to the comment bar view whose tap should call it.
            int view = token.equals("like") ? R.id.comment_bar_like : token.equals("share") ? R.id.comment_bar_share
                    : token.equals("list") ? R.id.comment_bar_show_comment : R.id.comment_bar_input;
            host.findViewById(view).performClick();
            // A short run lets the tap's work reach the page before lastCallTo is read.
            DynamicActivityTest.run(20);
            assertNotNull(token, Page.lastCallTo(token));
        }
    }
}
