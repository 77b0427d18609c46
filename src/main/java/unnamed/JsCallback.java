/*
 * Calls a named JavaScript function in the bridge's WebView with the given arguments. apply first
 * checks the bridge and web view, then builds a javascript: URL. The URL looks the name up on the
 * object expression returned by context.getCallback() and calls it if it is a function, or logs a
 * console error otherwise. apply then posts loadUrl to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brilaria.hybridge.HBCallback;

import org.json.JSONObject;

final class JsCallback implements HBCallback {
    private String name;
    private BridgeContext context;
    private Handler handler;

    public JsCallback(@NonNull String callbackName, @NonNull BridgeContext mContext) {
        this.name = callbackName;
        this.context = mContext;
        // Bound to the main looper so loadUrl runs on the UI thread, as WebView requires,
        // whichever thread calls apply.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void apply(Object... parameters) {
        BridgeContext bridgeContext = context;
        if (bridgeContext == null || bridgeContext.getBridge() == null || context.getBridge().mWebView == null) {
            return;
        }

        // A null or empty name means nothing is scripted or posted.
        if (TextUtils.isEmpty(this.name)) {
            return;
        }
        String jsBaseScript = context.getCallback();
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append("javascript:");
        String nameLiteral = toStringLiteral(this.name);
        // The name is emitted as a quoted string literal used as a property key, while
        // jsBaseScript is inserted as raw script text.
        scriptBuilder.append("if (" + jsBaseScript + " && " + jsBaseScript + "[" + nameLiteral + "]) {var callback = " + jsBaseScript + "[" + nameLiteral + "];if (typeof callback === 'function') {callback(");
        if (parameters != null && parameters.length > 0) {
            for (int i = 0; i < parameters.length; ++i) {
                // Arguments are joined by commas in order. With none, the result is callback().
                // loadUrl percent-decodes a javascript: URL, so '%' (which can only stand inside
                // string literals here) is written as its JS escape, as for the name.
                scriptBuilder.append(JsBridgeUtils.toJsLiteral(parameters[i]).replace("%", "\\u0025"));
                if (i != parameters.length - 1) {
                    scriptBuilder.append(",");
                }
            }
        }
        scriptBuilder.append(")} else {console.error(callback + ' is not a function')}}");

        final StringBuilder script = scriptBuilder;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because the bridge or its web view may have
                // changed between apply and run; a view that is not a WebView is skipped.
                if (context.getBridge() != null && context.getBridge().mWebView instanceof WebView) {
                    HyBridgeLogger.debug("callback js: \n" + script.toString());
                    ((WebView) context.getBridge().mWebView).loadUrl(script.toString());
                }
            }
        });

    }

    private static String toStringLiteral(String value) {
        // JSONObject.quote adds surrounding quotes and escapes quotes, backslashes and control
        // characters.
        return JSONObject.quote(value).replace("%", "\\u0025");
    }
}
