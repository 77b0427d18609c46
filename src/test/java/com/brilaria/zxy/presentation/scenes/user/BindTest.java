/*
 * Signs up a new account on LocalServer, logs it in, and opens a level-10 page whose calls to
 * User.bind are checked. On the WeChat path, WeChatApp captures the outgoing request. The test
 * answers it, and the answer arrives through a WXEntryActivity started on the application. On the
 * QQ path, the sign-in result is delivered back to the page activity with receiveResult.
 * idleUntilCalled pumps the main looper until the page callback is recorded or ten seconds pass.
 */
package com.brilaria.zxy.presentation.scenes.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.data.entity.UserEntity;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;
import com.brilaria.zxy.wxapi.WXEntryActivity;
import com.brilaria.zxy.wxapi.WeChatApp;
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
import unnamed.WeChatLoginUseCase;

import static com.brilaria.zxy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Binding a WeChat or QQ account to the signed-in user from a page (User.bind): BindAccountView runs the sign-in,
 * and the answer is linked on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class BindTest {
    private StubServer server;
    private Account account;
    private WebViewActivity activity;
    private Page page;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        // The phone number is made unique with nanoTime modulo 10^8, so repeated runs do not reuse
        // an account.
        account = server.addAccount("134" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html").putExtra("container_level", 10);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        page = Page.in(activity);
    }

    /**
     * Returns quietly when the deadline passes, so a missing call shows up as a failed assertion
     * on null afterwards.
     */
    private static void idleUntilCalled(String token) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (Page.lastCallTo(token) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void weChatBind_theAnswerComesThroughWXEntryActivity_andTheServerLinksTheId() throws Exception {
        WeChatApp.install();
        page.call("User", "bind", new JSONObject().put("type", "WEIXIN").put("success", "[Function]::wxBound"));
        // The request is rebuilt from what WeChatApp captured, so its state can be echoed back in
        // the answer.
        SendAuth.Req req = new SendAuth.Req(WeChatApp.takeRequest());
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code embeds the account uuid. The check at the end shows that logging in with this
        // same code afterwards returns this account.
        resp.code = "wx-bind-" + account.uuid;
        resp.state = req.state;
        WeChatApp.answer(resp);
        // The answer starts WXEntryActivity through the application rather than through the page
        // activity.
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, entry).setup();

        idleUntilCalled("wxBound");
        assertEquals("{\"nickname\":\"Alice\"}", Page.lastCallTo("wxBound"));
        // After binding, a WeChat login with the same code resolves to the bound account.
        Object user = await(new WeChatLoginUseCase(), new WeChatLoginUseCase.WeChatLoginRequest(resp.code));
        assertTrue(String.valueOf(user), user instanceof UserEntity);
        assertEquals(account.uuid, ((UserEntity) user).getUuid());
    }

    @Test
    public void qqBind_theResultIsRelayedFromTheActivity_andAnIdLinkedToAnotherAccountFails() throws Exception {
        // Installing a package under QQ_PACKAGE makes QQ count as present, so bind sends a login
        // request instead of failing at once.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Account other = server.addAccount("133" + System.nanoTime() % 100000000L, "secret", "Bob", "school1");
        // The QQ id is linked to Bob first, so binding the same id to Alice below is refused.
        server.linkThirdParty("qq", "qq-held", other.uuid);

        page.call("User", "bind", new JSONObject().put("type", "QQ").put("fail", "[Function]::qqRefused"));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull(request);
        assertEquals(Tencent.ACTION_LOGIN, request.getAction());
        String response = new JSONObject().put("access_token", "t").put("expires_in", "60").put("openid", "qq-held").toString();
        // QQ's answer is a JSON string in the "response" extra, delivered as the result of the
        // request the page started.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("response", response));

        idleUntilCalled("qqRefused");
        assertEquals("'qq identity is linked to another account'", Page.lastCallTo("qqRefused"));
    }
}
