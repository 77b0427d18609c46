/*
 * Calls the Network module from pages opened through ModulePages and checks the answers against
 * the local server. Asynchronous answers are awaited with ModulePages.awaitCallTo. Failures that
 * come back before the call returns are read at once with Page.lastCallTo. Cookie removal works
 * only on a page opened at container level 10; the level-0 case is shown to do nothing.
 * Page.Recorder.LOADED is cleared before each test, so nothing recorded by an earlier test carries
 * over.
 */
package com.brilaria.zxy.modules;

import android.util.Base64;
import android.webkit.CookieManager;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Network module from a page, against the stand-in server: requests, uploads, and (level 10 only) cookie removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class NetworkModuleTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Page.Recorder.LOADED.clear();
        server = LocalServer.get();
    }

    /**
     * Parses a JSON literal, so that argument objects can be written as raw strings, including
     * values such as an upper-case "PUT".
     */
    private static JSONObject args(String json) throws Exception {
        return new JSONObject(json);
    }

    @Test
    public void pageRequestsReachTheServerAndTheAnswerReachesThePage() throws Exception {
        // The account is created but not logged in; the page's own phone-login request below
        // authenticates with it.
        Account account = server.addAccount("133" + System.nanoTime() % 100000000L, "pw", "Net", "school1");
        Page page = ModulePages.open(0);

        // No method is given, so this is a GET request. The answer has status_code, a header
        // object with lower-case names, and the body as a string in data.
        page.call("Network", "request", new JSONObject().put("url", server.apiV4Base() + "calendar/get-calendar")
                .put("success", "[Function]::got"));
        JSONObject got = new JSONObject(ModulePages.awaitCallTo("got"));
        assertEquals(200, got.getInt("status_code"));
        assertTrue(got.getJSONObject("header").getString("content-type").startsWith("application/json"));
        assertTrue(new JSONObject(got.getString("data")).has("calendar"));

        // A form-encoded POST built from the data object; the login answer's uuid shows that the
        // fields reached the server.
        page.call("Network", "request", new JSONObject().put("url", server.apiV4Base() + "user/phone-login")
                .put("method", "post").put("content_type", "application/x-www-form-urlencoded")
                .put("data", new JSONObject().put("phone", account.phone).put("password", "pw"))
                .put("success", "[Function]::posted"));
        JSONObject posted = new JSONObject(ModulePages.awaitCallTo("posted"));
        assertEquals(account.uuid, new JSONObject(posted.getString("data")).getString("uuid"));

        // isBase64 is passed as the string "true". The body then comes back Base64-encoded, and is
        // decoded with NO_WRAP to check its JSON.
        page.call("Network", "request", new JSONObject().put("url", server.apiV4Base() + "calendar/get-calendar")
                .put("isBase64", "true").put("success", "[Function]::raw"));
        String base64 = new JSONObject(ModulePages.awaitCallTo("raw")).getString("data");
        assertTrue(new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8).contains("\"calendar\""));

        // The file content is sent inline with extra form_data fields; only the status code is
        // checked here.
        page.call("Network", "uploadFile", new JSONObject().put("url", server.apiV4Base() + "user/phone-login")
                .put("name", "file").put("file_name", "a.txt").put("content_type", "text/plain").put("content", "hello")
                .put("form_data", new JSONObject().put("kind", "note")).put("success", "[Function]::uploaded"));
        assertEquals(200, new JSONObject(ModulePages.awaitCallTo("uploaded")).getInt("status_code"));
    }

    @Test
    public void requestErrorsFailThePage() throws Exception {
        Page page = ModulePages.open(0);
        // Methods other than get and post are refused before any request is made, so the failure
        // is already recorded when call returns.
        page.call("Network", "request", args("{\"url\":\"" + server.apiV4Base() + "calendar/get-calendar\","
                + "\"method\":\"PUT\",\"fail\":\"[Function]::put\"}"));
        assertEquals("'目前只有get和post'", Page.lastCallTo("put"));

        // An unknown response_charset is only found once the answer arrives. The fail callback is
        // therefore awaited, and the success callback must stay uncalled.
        page.call("Network", "request", args("{\"url\":\"" + server.apiV4Base() + "calendar/get-calendar\","
                + "\"response_charset\":\"no-such-charset\",\"fail\":\"[Function]::charset\",\"success\":\"[Function]::charsetOk\"}"));
        assertEquals("'不支持的返回编码格式'", ModulePages.awaitCallTo("charset"));
        assertNull(Page.lastCallTo("charsetOk"));

        // A missing name is refused at once, without contacting the server.
        page.call("Network", "uploadFile", args("{\"url\":\"" + server.apiV4Base() + "x\",\"fail\":\"[Function]::noName\"}"));
        assertEquals("'name不能为空'", Page.lastCallTo("noName"));
    }

    @Test
    public void onlyALevelTenPageRemovesTheCookies() throws Exception {
        CookieManager.getInstance().setCookie(server.origin(), "session=abc");
        Page page = ModulePages.open(0);
        // At level 0 the call returns an empty string, calls no callback and leaves the cookie in
        // place.
        assertEquals("", page.call("Network", "removeAllCookie", args("{\"success\":\"[Function]::removed0\"}")));
        assertNull(Page.lastCallTo("removed0"));
        assertEquals("session=abc", CookieManager.getInstance().getCookie(server.origin()));

        // At level 10 every cookie is removed, so getCookie for the origin returns null, and the
        // page gets {"success":true}.
        ModulePages.open(10).call("Network", "removeAllCookie", args("{\"success\":\"[Function]::removed\"}"));
        assertEquals("{\"success\":true}", Page.lastCallTo("removed"));
        assertNull(CookieManager.getInstance().getCookie(server.origin()));
    }
}
