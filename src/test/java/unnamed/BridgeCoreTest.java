/*
 * Unit checks on the bridge helpers: BridgeRequest.parse rejecting bad input, JsBridgeUtils
 * quoting strings and serialising nested HB maps and arrays, ListMultiValueMap's per-key lists and
 * namespace splitting. It also checks that a JsListenerModule call is posted to the WebView
 * through the main looper. Listener exposes the protected callJsListener through a static fire so
 * the test can trigger it directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.zxy.modules.JsListenerModule;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the first commit's bridge helpers that the page-level tests do not reach.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeCoreTest {

    static class Listener extends JsListenerModule {
        static void fire(WebView view, Object... args) {
            callJsListener("HB.Page.onResume", view, args);
        }

        @Override
        public String getModuleName() {
            return "Listener";
        }
    }

    @Test
    public void requestParsing() {
        // Text that is not JSON parses to null, and so does a well-formed message whose parameter
        // list holds a bare 5 among typed objects.
        assertNull(BridgeRequest.parse("hello"));
        assertNull(BridgeRequest.parse(
                "{\"id\":1,\"module\":\"Device\",\"method\":\"getAppInfo\",\"parameters\":[{\"type\":6,\"value\":\"1\"},5]}"));
    }

    @Test
    public void literalsAndNestedJson() {
        // Single quotes delimit the literal, and quote, double quote, backslash and newline are
        // each backslash-escaped; null becomes the bare word null.
        assertEquals("'a\\'b\\\"c\\\\d\\ne'", JsBridgeUtils.toJsLiteral("a'b\"c\\d\ne"));
        assertEquals("null", JsBridgeUtils.toJsLiteral(null));

        WritableHBArray array = new WritableHBArray.DefaultWritableHBArray();
        array.pushInt(1);
        array.pushNull();
        WritableHBMap map = new WritableHBMap.Impl();
        map.putHBArray("a", array);
        map.putString("s", "x");
        // putNull removes the key rather than storing null, so s is missing from both the JSON and
        // hasKey, while a null pushed into the array stays as an element.
        map.putNull("s");
        assertEquals("{\"a\":[1,null]}", JsBridgeUtils.toJsLiteral(map));
        assertFalse(map.hasKey("s"));
    }

    @Test
    public void multiValueMapKeepsOverloadsInOrder() {
        ListMultiValueMap<String, Integer> map = new ListMultiValueMap<>();
        map.put("toast", 1);
        map.put("toast", 2);
        // Values keep insertion order per key, so index 1 is the second put; an index past the end
        // gives null, and setting an empty list drops the key.
        assertEquals(Integer.valueOf(2), map.getValue("toast", 1));
        assertNull(map.getValue("toast", 2));
        map.set("toast", Collections.<Integer>emptyList());
        assertFalse(map.containsKey("toast"));
        assertEquals(Arrays.asList("HB", "Device"), JsBridgeUtils.splitNamespace("HB.Device"));
    }

    @Test
    public void jsListenerIsEvaluatedOnTheMainLooper() {
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Listener.fire(view, 1, "x");
        // Nothing is evaluated synchronously; once the looper is drained, the script binds the
        // listener path to callback and passes the arguments as JS literals.
        assertNull(shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(script.contains("var callback=HB.Page.onResume;"));
        assertTrue(script.contains("callback(1,'x')"));
    }
}
