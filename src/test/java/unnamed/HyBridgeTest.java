/*
 * Runs HyBridge end to end against HBBaseWebView instances whose container level is fixed per
 * test. setUp registers ProbeModule unless the shared config already lists it, resets its static
 * fields and creates a new bridge. message builds a prompt payload from type and value pairs, and
 * call passes it to handlePrompt and reads the answer. Each test can therefore check both what the
 * page is told and what reached the Java method, covering overloads, numeric returns, structured
 * arguments with callbacks, and a level-gated method.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.HyBridge;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.view.HBBaseWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge as a page uses it: attach, then prompt() messages built like the injected HB stubs.
 */
@RunWith(RobolectricTestRunner.class)
public class HyBridgeTest {

    /** A container class registered only for these tests. */
    public static class ProbeModule extends HybridModule {
        /**
         * Static so a test can read what the last dispatched call received; setUp clears them
         * before each test.
         */
        static HBMap lastMap;
        static HBArray lastArray;
        static boolean coreCalled;

        @Override
        public String getModuleName() {
            return "Probe";
        }

        /**
         * The three echo overloads share one name, so the bridge must choose among them by the
         * type of the incoming argument.
         */
        @HyBridgeMethod
        @HyBridgePermissionLevel(level = 0)
        public String echo(int value) {
            return "int " + value;
        }

        @HyBridgeMethod
        @HyBridgePermissionLevel(level = 0)
        public String echo(double value) {
            return "double " + value;
        }

        @HyBridgeMethod
        @HyBridgePermissionLevel(level = 0)
        public String echo(String value) {
            return "string " + value;
        }

        @HyBridgeMethod
        @HyBridgePermissionLevel(level = 0)
        public double half(double value) {
            return value / 2;
        }

        /**
         * Records the map and array, then answers through the callback with the map's text and the
         * flag, so that conversion of every argument kind can be observed.
         */
        @HyBridgeMethod
        @HyBridgePermissionLevel(level = 0)
        public void take(HBMap map, HBArray array, boolean flag, HBCallback callback) {
            lastMap = map;
            lastArray = array;
            callback.apply(map.getString("text"), flag);
        }

        /**
         * Level 5 gates this method: a level 0 container neither gets a stub for it nor may call
         * it, while a level 10 container can.
         */
        @HyBridgeMethod
        @HyBridgePermissionLevel(level = 5)
        public int core() {
            coreCalled = true;
            return 5;
        }
    }

    private HyBridge bridge;

    @Before
    public void setUp() {
        // Guarded so that repeated setUp runs in one process do not add ProbeModule again.
        if (!DefaultHyBridgeConfig.getSharedInstance().getContainerClasses().contains(ProbeModule.class)) {
            HyBridgeConfig.getInstance().addContainerClasses(ProbeModule.class);
        }
        ProbeModule.lastMap = null;
        ProbeModule.lastArray = null;
        ProbeModule.coreCalled = false;
        // A new bridge for each test, so attachments and releases do not carry over between tests.
        bridge = HyBridge.create();
    }

    /**
     * Anonymous subclass reporting a fixed containerLevel, the value the bridge compares with each
     * method's permission level.
     */
    private static HBBaseWebView webView(final int level) {
        return new HBBaseWebView(RuntimeEnvironment.getApplication()) {
            @Override
            public int containerLevel() {
                return level;
            }
        };
    }

    /**
     * Arguments alternate between a type code and its content; most pairs become name, type and
     * value, but type 3 puts its content in name. For example, message("echo", 6, "2") gives one
     * parameter {name:"p0", type:6, value:"2"} under id 1 and module Probe.
     */
    private static String message(String method, Object... typeValuePairs) throws Exception {
        JSONArray parameters = new JSONArray();
        for (int i = 0; i < typeValuePairs.length; i += 2) {
            JSONObject p = new JSONObject().put("name", "p" + i).put("type", typeValuePairs[i]);
            if ((Integer) typeValuePairs[i] == 3) {
                p.put("name", typeValuePairs[i + 1]);
            } else {
                p.put("value", typeValuePairs[i + 1]);
            }
            parameters.put(p);
        }
        return new JSONObject().put("id", 1).put("module", "Probe").put("method", method)
                .put("parameters", parameters).toString();
    }

    /** Sends a message and returns the prompt's answer, or null when the bridge left it alone. */
    private String call(WebView view, String message) {
        final String[] answer = new String[1];
        // The receiver runs when the bridge completes the prompt and captures its string result;
        // if handlePrompt declines the prompt, null is returned instead.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        return bridge.handlePrompt(view, message, result) ? answer[0] : null;
    }

    @Test
    public void attachInjectsStubsGivesModulesTheirFieldsAndSignalsReady() {
        HBBaseWebView view = webView(0);
        Fragment fragment = new Fragment();
        final boolean[] ready = new boolean[1];
        bridge.attachWithFragment(view, fragment, new HyBridge.InjectJSListener() {
            @Override
            public void onReady() {
                ready[0] = true;
            }
        });
        // The stubs are evaluated at once; each module becomes root["Name"], and each method
        // becomes a function that routes through call, which sends JSON via prompt.
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script.contains("root[\"Probe\"]"));
        assertTrue(script.contains("o[\"echo\"]=function(){return call(\"Probe\",\"echo\",arguments);}"));
        assertTrue(script.contains("prompt(JSON.stringify({id:"));
        // level 5 method is not offered to a level 0 container
        assertFalse(script.contains("core"));
        assertTrue(ready[0]);

        // The onHBReady listener call is posted, so it shows up only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("var callback=onHBReady;"));
    }

    @Test
    public void overloadIsChosenByArgumentTypesAndSyncReturnAnswersThePrompt() throws Exception {
        HBBaseWebView view = webView(0);
        bridge.attach(view, null);
        // Synchronous returns answer the prompt as JS literals: strings single-quoted with
        // apostrophes escaped, numbers bare.
        assertEquals("'int 2'", call(view, message("echo", 6, "2")));
        assertEquals("'double 2.5'", call(view, message("echo", 7, "2.5")));
        assertEquals("'string it\\'s'", call(view, message("echo", 2, "it's")));
        // a JS whole number reaches a double parameter
        assertEquals("1.5", call(view, message("half", 6, "3")));
    }

    @Test
    public void mismatchedOrUnknownCallIsAnsweredEmptyWithoutInvoking() throws Exception {
        HBBaseWebView view = webView(0);
        bridge.attach(view, null);
        // No method runs and each answer is empty: type 1 text matches no echo overload, "1.5x" is
        // not a number, missing names no method, and a non-function where take expects a callback
        // rejects the whole call.
        assertEquals("", call(view, message("echo", 1, "true")));
        assertEquals("", call(view, message("half", 6, "1.5x")));
        assertEquals("", call(view, message("missing")));
        assertEquals("", call(view, message("take", 4, "{}", 5, "[]", 1, "true", 2, "notAFunction")));
        assertNull(ProbeModule.lastMap);
    }

    @Test
    public void methodAboveContainerLevelIsNotDispatched() throws Exception {
        HBBaseWebView low = webView(0);
        bridge.attach(low, null);
        // Above the container's level the call is refused with an empty answer and the body never
        // runs; the same bridge dispatches it for a level 10 view, answering 5.
        assertEquals("", call(low, message("core")));
        assertFalse(ProbeModule.coreCalled);

        HBBaseWebView high = webView(10);
        bridge.attach(high, null);
        assertEquals("5", call(high, message("core")));
    }

    @Test
    public void objectsArraysAndCallbacksAreConvertedAndCallbackRunsAsJavascript() throws Exception {
        HBBaseWebView view = webView(0);
        bridge.attach(view, null);
        // Mixes an int, a long beyond int range, a percent-escaped string, a nested map and a
        // value in the [Function]:: form, which comes back as a callback.
        String map = "{\"n\":1,\"time\":1700000000000,\"text\":\"a%20b\",\"inner\":{\"ok\":true},"
                + "\"done\":\"[Function]::f7\"}";
        // take returns void, so the prompt answer is empty; the callback sent as type 3 named f3
        // runs later.
        assertEquals("", call(view, message("take", 4, map, 5, "[1,\"x\",[2.5]]", 1, "false", 3, "f3")));

        assertEquals(1, ProbeModule.lastMap.getInt("n"));
        // The long is read back as its decimal string rather than cut down to an int.
        assertEquals("1700000000000", ProbeModule.lastMap.getString("time"));
        assertTrue(ProbeModule.lastMap.getHBMap("inner").getBoolean("ok"));
        assertTrue(ProbeModule.lastMap.getCallback("done") != null);
        assertEquals(3, ProbeModule.lastArray.size());
        assertEquals("x", ProbeModule.lastArray.getString(1));
        assertEquals(2.5, ProbeModule.lastArray.getHBArray(2).getDouble(0), 0);

        // The callback is delivered by loading a javascript: URL once the looper runs, guarded on
        // window.__HB_callbacks holding f3.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url.startsWith("javascript:if (window.__HB_callbacks && window.__HB_callbacks[\"f3\"])"));
        // the URL is percent-decoded by the WebView: the argument must survive that
        assertTrue(Uri.decode(url).contains("callback('a\\u002520b',false)"));
    }

    @Test
    public void promptIsLeftAloneWhenNotAttachedOrNotABridgeCall() throws Exception {
        HBBaseWebView view = webView(0);
        // Before attach, for text that is not a bridge message, and after release, handlePrompt
        // declines, so call returns null.
        assertNull(call(view, message("echo", 6, "1")));
        bridge.attach(view, null);
        assertNull(call(view, "Your name?"));
        bridge.release();
        assertNull(call(view, message("echo", 6, "1")));
    }
}
