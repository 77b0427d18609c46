/*
 * Sends Pay.submitOrder from a level-10 test page of a freshly logged-in account and checks both
 * the callback and the order the server signed. In one test, PaidPayTask replaces PayTask.payV2 to
 * answer with the paid status. That test also instruments the SDK package so the shadow applies,
 * while the other tests run without it. order builds the page arguments, and idleUntilCalled waits
 * for either the success or the fail callback.
 */
package com.brilaria.zxy.modules;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.Page;
import com.brilaria.zxy.presentation.scenes.common.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pay.submitOrder from a page: the signed order string comes from the stand-in server and goes to the payment SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class PayModuleTest {
    /** Test only: the payment SDK answers paid ("9000") for the order it was handed. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Holds the order string that payV2 received. It is static so the test can compare it with
         * the server's latest order after the call.
         */
        static String paidOrder;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            paidOrder = orderInfo;
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", "{}");
            return result;
        }
    }

    private StubServer server;
    private Page page;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        Account account = server.addAccount("132" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
        LocalServer.login(account, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "file:///android_asset/hybrid/test.html").putExtra("container_level", 10);
        page = Page.in(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get());
    }

    private static JSONObject order(String success, String fail) throws Exception {
        // One item at 12.5 with count 2 gives a total of 25.00, which appears percent-encoded as
        // total_amount":"25.00" in the server's order string.
        JSONArray items = new JSONArray().put(new JSONObject().put("name", "Notebook").put("price", 12.5).put("count", 2));
        return new JSONObject().put("order_info", items).put("success", "[Function]::" + success)
                .put("fail", "[Function]::" + fail);
    }

    /**
     * Returns as soon as any of the tokens has been called. If none is called within 10 seconds it
     * returns silently, and the assertions that follow report the failure.
     */
    private static void idleUntilCalled(String... tokens) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (String token : tokens) {
                if (Page.lastCallTo(token) != null) {
                    return;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void anOrderFromTheServerIsAnsweredUnpaid_andThePageGetsTheFailure() throws Exception {
        page.call("Pay", "submitOrder", order("unpaidOk", "unpaidFail"));
        idleUntilCalled("unpaidOk", "unpaidFail");
        // Without the shadow, the SDK's answer is not the paid status, so the page gets the
        // failure message through the fail callback.
        assertEquals("'支付失败'", Page.lastCallTo("unpaidFail"));
        List<String> orders = server.orders();
        assertTrue(orders.get(orders.size() - 1).contains("total_amount%22%3A%2225.00%22"));
    }

    @Test
    @Config(shadows = {Page.Recorder.class, PaidPayTask.class}, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidAnswerReachesThePageAsSuccess() throws Exception {
        page.call("Pay", "submitOrder", order("paidOk", "paidFail"));
        idleUntilCalled("paidOk", "paidFail");
        assertEquals("'支付成功'", Page.lastCallTo("paidOk"));
        List<String> orders = server.orders();
        // The SDK must receive exactly the latest order string the server produced.
        assertEquals(orders.get(orders.size() - 1), PaidPayTask.paidOrder);
    }

    @Test
    public void anOrderWithoutItemsFailsBeforeTheServer() throws Exception {
        // The order count is taken first, to show that a call with no order_info never reaches the
        // server.
        int before = server.orders().size();
        page.call("Pay", "submitOrder", new JSONObject().put("fail", "[Function]::noItems"));
        assertEquals("'参数错误'", Page.lastCallTo("noItems"));
        assertEquals(before, server.orders().size());
    }
}
