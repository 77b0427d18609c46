/*
 * Runs each login route from the login page against LocalServer. The phone and WeChat tests launch
 * the whole app through AppHost and run it until LoginActivity, or later HomeActivity, is on top.
 * The QQ, Weibo and failure tests build LoginActivity on its own. WeChat requests are captured by
 * WeChatApp and answered through WXEntryActivity. QQ and Weibo requests are found among the
 * started intents by package and answered with receiveResult. Success is judged by the current
 * user's uuid and HomeActivity starting, and failure by the message passed to the page's fail
 * callback.
 */
package com.brilaria.zxy.presentation.scenes.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.brilaria.zxy.AppHost;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.presentation.scenes.home.HomeActivity;
import com.brilaria.zxy.presentation.scenes.tool.SelectClientActivity;
import com.brilaria.zxy.wxapi.WeChatApp;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Account;
import stubserver.StubServer;
import unnamed.AppContext;
import unnamed.AppSettings;
import unnamed.CheckSignUseCase;
import unnamed.DaoSessionHolder;

import static com.brilaria.zxy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login from the login page (User.login): by phone, and through WeChat (its answer comes to WXEntryActivity), QQ and
 * Weibo (their answers come back as activity results), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class LoginTest {
    private StubServer server;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        // Every test gets a fresh account with a phone number made unique by nanoTime modulo 10^8.
        account = server.addAccount("139" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
    }

    private static JSONObject login(String type) throws Exception {
        // Each call returns a new object, so tests can chain their own keys onto it.
        return new JSONObject().put("type", type);
    }

    /** The login page opened the way UserModule.reLogin and CircleActivity open it. */
    private static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the package manager makes that app count as installed for
        // the sign-in code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The request the app handed to another app, taken off the started activities. */
    private static Intent requestTo(String packageName) {
        // Drains the application's started-activity queue and drops intents for other packages
        // until one addressed to packageName turns up. Returns null once the queue is empty.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (packageName.equals(intent.getPackage())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Peeks rather than takes, so the matching intent stays queued for the test. Throws
     * AssertionError if the target has not started after ten seconds.
     */
    private static void idleUntilStarted(Activity activity, Class<? extends Activity> target) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).peekNextStartedActivity();
            // Implicit intents have no component, so that is checked before the class name is
            // compared.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not started: " + target.getSimpleName());
    }

    /**
     * Returns quietly on timeout, leaving the following assertion to fail on null.
     */
    private static void idleUntilCalled(String token) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (Page.lastCallTo(token) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void phoneLoginFromTheStart_aWrongPasswordShowsTheServersMessage_theRightOneStoresSignsChatsAndGoesHome()
            throws Exception {
        AppHost.prepareDevice();
        AppHost host = new AppHost(System.out);
        host.launch();
        // runUntil returns whichever activity is on top when the target is reached or the time
        // runs out; the check below relies on this.
        Page page = Page.in(host.runUntil(LoginActivity.class, 15000));

        page.call("User", "login", login("PHONE").put("account", account.phone).put("password", "wrong")
                .put("fail", "[Function]::wrongPassword"));
        idleUntilCalled("wrongPassword");
        // The fail callback receives the server's message as a quoted string.
        assertEquals("'密码错误'", Page.lastCallTo("wrongPassword"));
        // After a wrong password, a short 300 ms run still leaves the login page on top.
        assertTrue(host.runUntil(HomeActivity.class, 300) instanceof LoginActivity);

        page.call("User", "login", login("PHONE").put("account", account.phone).put("password", "secret")
                .put("success", "[Function]::phoneOk"));
        Activity top = host.runUntil(HomeActivity.class, 10000);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        assertEquals("", Page.lastCallTo("phoneOk"));
        assertEquals(account.uuid, AppApplication.getCurrentUser().getUuid());
        // A successful login stores the user in the local database, sets has_login, passes the
        // sign check and logs in to chat with the account's imAccount.
        assertNotNull(DaoSessionHolder.getDaoSession().getUserEntityDao().load(account.uuid));
        assertTrue(AppSettings.getInstance().getStore().getBoolean("has_login", false));
        assertTrue(await(new CheckSignUseCase(), null) instanceof BaseEntity);
        assertEquals(account.imAccount, AppContext.getInstance().getIMKit().getIMCore().getLoginUserId());
    }

    @Test
    public void weChatLoginFromTheStart_theAnswerComesThroughWXEntryActivity_goesHome() throws Exception {
        AppHost.prepareDevice();
        WeChatApp.install();
        AppHost host = new AppHost(System.out);
        host.launch();
        Page page = Page.in(host.runUntil(LoginActivity.class, 15000));

        page.call("User", "login", login("WEIXIN").put("fail", "[Function]::wxFail"));
        SendAuth.Req req = new SendAuth.Req(WeChatApp.takeRequest());
        assertEquals("snsapi_userinfo", req.scope);
        // The code is linked to the account before the answer is sent, so the server can resolve
        // it.
        server.linkThirdParty("weixin", "wx-code-1", account.uuid);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        // The state is copied from the captured request into the answer.
        resp.state = req.state;
        WeChatApp.answer(resp);

        Activity top = host.runUntil(HomeActivity.class, 10000);
        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        assertEquals(account.uuid, AppApplication.getCurrentUser().getUuid());
        assertNull(Page.lastCallTo("wxFail"));
    }

    @Test
    public void qqLogin_theAnswerComesBackAsTheActivityResult() throws Exception {
        install(Tencent.QQ_PACKAGE);
        LoginActivity activity = openLogin();
        Page.in(activity).call("User", "login", login("QQ"));
        Intent request = requestTo(Tencent.QQ_PACKAGE);
        assertEquals(Tencent.ACTION_LOGIN, request.getAction());

        server.linkThirdParty("qq", "qq-open-1", account.uuid);
        String response = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000")
                .put("openid", "qq-open-1").toString();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("response", response));

        idleUntilStarted(activity, HomeActivity.class);
        assertEquals(account.uuid, AppApplication.getCurrentUser().getUuid());
    }

    @Test
    public void weiboLogin_theAnswerComesBackAsTheActivityResult() throws Exception {
        install(SsoHandler.WEIBO_PACKAGE);
        LoginActivity activity = openLogin();
        Page.in(activity).call("User", "login", login("WEIBO"));
        Intent request = requestTo(SsoHandler.WEIBO_PACKAGE);
        // The Weibo request carries the app's configured key in its appKey extra.
        assertEquals("YOUR_WEIBO_APP_KEY", request.getStringExtra("appKey"));

        server.linkThirdParty("weibo", "wb-uid-1", account.uuid);
        // Weibo's answer carries uid, token and expiry as plain extras, and this uid was linked
        // above.
        Intent answer = new Intent().putExtra("uid", "wb-uid-1").putExtra("access_token", "wb-token")
                .putExtra("expires_in", "3600");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);

        idleUntilStarted(activity, HomeActivity.class);
        assertEquals(account.uuid, AppApplication.getCurrentUser().getUuid());
    }

    @Test
    public void anUnlinkedOrCancelledOrMissingSignInFailsWithItsMessage() throws Exception {
        WeChatApp.install();
        LoginActivity activity = openLogin();
        Page page = Page.in(activity);

        page.call("User", "login", login("WEIXIN").put("fail", "[Function]::unlinked"));
        // The request is taken only to clear it before answering.
        WeChatApp.takeRequest();
        SendAuth.Resp unlinked = new SendAuth.Resp();
        // This code was never linked. errCode keeps its default of 0, which equals ERR_OK, so the
        // failure comes from the server side.
        unlinked.code = "never-linked";
        WeChatApp.answer(unlinked);
        deliverToWXEntry();
        idleUntilCalled("unlinked");
        assertEquals("'账号未绑定'", Page.lastCallTo("unlinked"));

        page.call("User", "login", login("WEIXIN").put("fail", "[Function]::cancelled"));
        WeChatApp.takeRequest();
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WeChatApp.answer(cancelled);
        deliverToWXEntry();
        // The cancelled case is checked without idling, so its fail callback is already recorded
        // once deliverToWXEntry returns.
        assertEquals("'取消微信认证'", Page.lastCallTo("cancelled"));

        // QQ is not installed in this test, so the call fails immediately.
        page.call("User", "login", login("QQ").put("fail", "[Function]::noQq"));
        assertEquals("'QQ未安装'", Page.lastCallTo("noQq"));
        // None of these failures closes the login page.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLoginWithoutASchoolGoesToSchoolSelectionWithoutChat() throws Exception {
        // The account is created with a null school.
        Account noSchool = server.addAccount("135" + System.nanoTime() % 100000000L, "secret", "Carol", null);
        // Starts from a logged-out state, so the null IM kit checked at the end comes from this
        // login alone.
        AppContext.getInstance().loginOut(null);
        LoginActivity activity = openLogin();
        Page.in(activity).call("User", "login", login("PHONE").put("account", noSchool.phone).put("password", "secret"));
        idleUntilStarted(activity, SelectClientActivity.class);
        // The school selection page is opened with is_client_active false.
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("is_client_active", true));
        assertNull(AppContext.getInstance().getIMKit());
    }

    @Test
    public void loginIsOnlyForTheLoginPageAndKnownTypes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html").putExtra("container_level", 10);
        Page other = Page.in(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
        // A level-10 page that is not the login page is refused.
        other.call("User", "login", login("PHONE").put("fail", "[Function]::notHere"));
        assertEquals("'只有登录页才能调用。'", Page.lastCallTo("notHere"));

        // SMS is not an accepted login type.
        Page.in(openLogin()).call("User", "login", login("SMS").put("fail", "[Function]::badType"));
        assertEquals("'type错误'", Page.lastCallTo("badType"));
    }

    /** Starts the WXEntryActivity WeChat's answer addressed, as Android does. */
    private static void deliverToWXEntry() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
                Robolectric.buildActivity(com.brilaria.zxy.wxapi.WXEntryActivity.class, intent).setup();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("WeChat's answer was not sent");
    }
}
