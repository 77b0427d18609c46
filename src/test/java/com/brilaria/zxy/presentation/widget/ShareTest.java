/*
 * Opens a WebViewActivity on a bundled hybrid page, calls Interface.callShare from it, and checks
 * what reaches each target and what comes back. The share helper builds the call's parameters.
 * Naming a share_intent goes straight to WeChat, QQ or Weibo, while leaving it out opens the share
 * sheet, which tapSheetItem drives. Answers return by three routes: WeChat through
 * WXEntryActivity, QQ through an activity result, and Weibo through a new intent to the same
 * activity; each route ends in a toast. The contact test follows the share on into SearchActivity
 * and the chat's stored messages.
 */
package com.brilaria.zxy.presentation.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.R;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.tool.SearchActivity;
import com.brilaria.zxy.utils.ywsdk.activity.ChattingActivity;
import com.brilaria.zxy.wxapi.WXEntryActivity;
import com.brilaria.zxy.wxapi.WeChatApp;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Account;
import unnamed.AppContext;
import unnamed.HybridUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from a page (Interface.callShare): the share sheet (ShareFragment) and SharePresenter hand the page's
 * title, summary and link to the WeChat, QQ and contact targets, and the answer comes back to the page's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class ShareTest {
    /**
     * Kept so the Weibo test can deliver a new intent to the running activity.
     */
    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;
    private Page page;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html").putExtra("container_level", 10);
        // Each test gets a fresh activity on the bundled test page, and Page wraps it for calls
        // into the page's interfaces.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
        page = Page.in(activity);
    }

    /**
     * Builds the callShare parameters: share_info holds the article's title, summary and link,
     * plus success and fail callbacks named shown and notShown. The data string is passed through
     * untouched, as the contact test checks. A null intent leaves out share_intent, which makes
     * the page show the sheet instead of going to one target.
     */
    private static JSONObject share(String intent) throws Exception {
        JSONObject info = new JSONObject().put("source_url", "http://127.0.0.1/article/7").put("image_url", "")
                .put("title", "Campus news").put("summary", "Library opens late").put("data", "{\"source_id\":\"7\"}");
        JSONObject params = new JSONObject().put("share_info", info).put("success", "[Function]::shown")
                .put("fail", "[Function]::notShown");
        // JSONObject.put returns the same object, so both branches return params itself.
        return intent == null ? params : params.put("share_intent", intent);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Taps the sheet's item at the position, as the user does. */
    private void tapSheetItem(int position) {
        ShareFragment sheet = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);
        RecyclerView list = sheet.getView().findViewById(R.id.list_share_externally);
        // The list is measured at exactly 1080 wide and at most 1920 high, then laid out at its
        // measured height. This creates the holder that findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted to the main looper before the caller checks its effects.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aWeChatShareCarriesThePagesTitle_andWeChatsAnswerComesBackToTheScreen() throws Exception {
        // Marks WeChat as present so the share goes to it; WeChatApp.takeRequest then returns the
        // request WeChat received, as a Bundle.
        WeChatApp.install();
        page.call("Interface", "callShare", share("wx"));
        // The success callback is recorded with an empty argument before any answer comes from
        // WeChat.
        assertEquals("", Page.lastCallTo("shown"));

        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.takeRequest());
        assertEquals("Campus news", req.message.title);
        assertEquals("Library opens late", req.message.description);
        assertEquals("http://127.0.0.1/article/7", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // WXSceneSession is WeChat's one-to-one chat scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The answer carries the request's transaction, as a reply from WeChat would.
        resp.transaction = req.transaction;
        WeChatApp.answer(resp);
        // The answer starts WXEntryActivity. Building that started intent delivers the response,
        // which ends in the default success toast.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertEquals(text(R.string.share_default_success_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQqShareGoesToTheQqApp_andItsResultIsRelayedByTheActivity() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        // Registering the QQ package with the package manager makes QQ count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        page.call("Interface", "callShare", share("qq"));

        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tencent.ACTION_SHARE_QQ, request.getAction());
        assertEquals("Campus news", request.getStringExtra("title"));
        assertEquals("Library opens late", request.getStringExtra("summary"));
        assertEquals("http://127.0.0.1/article/7", request.getStringExtra("targetUrl"));
        // A canceled result fed back to the activity ends in the cancel toast, so the activity
        // must pass QQ's result on to the share.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(text(R.string.share_default_cancel_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeiboShareGoesToTheWeiboApp_andItsAnswerComesBackAsANewIntent() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WbShareHandler.WEIBO_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        page.call("Interface", "callShare", share("wb"));

        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(WbShareHandler.ACTION_SHARE, request.getAction());
        assertEquals("Campus news", request.getStringExtra("title"));
        assertEquals("Library opens late", request.getStringExtra("description"));
        assertEquals("http://127.0.0.1/article/7", request.getStringExtra("actionUrl"));
        // Weibo's answer arrives as a new intent to the same activity, carrying the error code as
        // an extra.
        controller.newIntent(new Intent(activity, WebViewActivity.class)
                .putExtra(WbShareHandler.EXTRA_ERR_CODE, WbShareHandler.ERR_OK));
        assertEquals(text(R.string.share_default_success_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSheetWithOnlyExternalTargetsStartsWithWeChat() throws Exception {
        WeChatApp.install();
        // only_external without a share_intent opens the sheet with seven external targets, the
        // first of which is WeChat.
        page.call("Interface", "callShare", share(null).put("only_external", true));
        ShareFragment sheet = (ShareFragment) activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG);
        RecyclerView list = sheet.getView().findViewById(R.id.list_share_externally);
        assertEquals(7, list.getAdapter().getItemCount());

        tapSheetItem(0);
        SendMessageToWX.Req req = new SendMessageToWX.Req(WeChatApp.takeRequest());
        assertEquals("Campus news", req.message.title);
        // Tapping a target also dismisses the sheet; the check accepts the sheet being mid-removal
        // or already gone.
        assertTrue(sheet.isRemoving() || !sheet.isAdded());
    }

    @Test
    public void shareToAContactSearchesUsers_andThePickedContactGetsTheArticleInChat() throws Exception {
        Account account = LocalServer.get().addAccount("131" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        UserEntity user = LocalServer.login(account, "secret");
        AppApplication.setUser(user);
        // Logs in to IM with the user's IM credentials and idles so the login completes before the
        // contact target is used.
        AppContext.getInstance().login(user.getImAccount(), user.getImPassword(), null);
        ShadowLooper.idleMainLooper();

        page.call("Interface", "callShare", share(null));
        // Item 0 of the full sheet is the contact target. It starts SearchActivity for users with
        // the friends page, passing the share's data string as previous_data.
        tapSheetItem(0);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("user", search.getStringExtra("search_type"));
        assertEquals(HybridUrls.shareFriendsUrl, search.getStringExtra("url"));
        assertEquals("{\"source_id\":\"7\"}", search.getStringExtra("previous_data"));

        Activity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        JSONObject message = new JSONObject().put("type", "article_share").put("title", "Campus news")
                .put("shareInfo", new JSONObject().put("title", "Campus news").put("original_url", "http://127.0.0.1/article/7"));
        // createConversation, called from the search page, sends an article_share message to
        // im-friend and reports success through chatOpened.
        Page.in(searchActivity).call("Interface", "createConversation", new JSONObject().put("target_user_id", "im-friend")
                .put("message", message).put("success", "[Function]::chatOpened"));

        assertEquals("", Page.lastCallTo("chatOpened"));
        assertEquals(ChattingActivity.class.getName(), shadowOf(searchActivity).getNextStartedActivity().getComponent().getClassName());
        YWConversation conversation = AppContext.getInstance().getIMKit().getConversationService().getConversationByUserId("im-friend");
        assertNotNull(conversation);
        final Object[] loaded = new Object[1];
        // loaded is read right after loadMessage returns, so this relies on the loader calling
        // onSuccess before it returns. The one-slot array lets the anonymous callback store the
        // list.
        conversation.getMessageLoader().loadMessage(10, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                loaded[0] = result[0];
            }

            @Override
            public void onError(int code, String info) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        List<?> messages = (List<?>) loaded[0];
        assertEquals(1, messages.size());
        // The message text doubles as the assert's failure message, and it must include the
        // article title.
        assertTrue(((YWMessage) messages.get(0)).getContent(), ((YWMessage) messages.get(0)).getContent().contains("Campus news"));
    }

    @Test
    public void aShareWithoutALinkFails() throws Exception {
        JSONObject params = share("wx");
        // Without source_url the call fails, and the fail callback receives its reason as a quoted
        // string.
        params.getJSONObject("share_info").remove("source_url");
        page.call("Interface", "callShare", params.put("fail", "[Function]::noLink"));
        assertEquals("'网页链接为空'", Page.lastCallTo("noLink"));
    }
}
