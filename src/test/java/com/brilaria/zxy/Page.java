package com.brilaria.zxy;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.brilaria.hybridge.view.HBBaseWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a hybrid page in a container. It calls HB.Module.method(...) the way the injected stubs do (a prompt()
 * message handed to the container's WebChromeClient) and reads what native code sends back to it (javascript: URLs,
 * recorded by {@link Recorder}: register it with @Config(shadows = Page.Recorder.class)).
 */
public final class Page {
    /** Records every URL a WebView loads (callbacks to the page arrive as javascript: URLs). */
    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        public static final List<String> LOADED = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    /** A page-side function argument: its token names it in the page's callback registry. */
    public static final class Fn {
        final String token;

        public Fn(String token) {
            this.token = token;
        }
    }

    private final HBBaseWebView view;

    private Page(HBBaseWebView view) {
        this.view = view;
    }

    /** The page in the activity (or fragment view); it has loaded, so the container has attached the bridge. */
    public static Page in(View root) {
        HBBaseWebView view = find(root);
        if (view == null) {
            throw new IllegalStateException("no web view in " + root);
        }
        String url = shadowOf(view).getLastLoadedUrl();
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
        return new Page(view);
    }

    public static Page in(Activity activity) {
        return in(activity.getWindow().getDecorView());
    }

    public HBBaseWebView view() {
        return view;
    }

    private static HBBaseWebView find(View view) {
        if (view instanceof HBBaseWebView) {
            return (HBBaseWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HBBaseWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls HB.module.method(args): Boolean, String, Integer, Double, JSONObject, JSONArray or Fn. Returns the prompt's
     * answer (a JS literal), or null when the bridge did not take the message.
     */
    public String call(String module, String method, Object... args) throws Exception {
        JSONArray parameters = new JSONArray();
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            JSONObject p = new JSONObject().put("name", "p" + i);
            if (a instanceof Fn) {
                p.put("type", 3).put("name", ((Fn) a).token);
            } else {
                int type = a instanceof Boolean ? 1 : a instanceof String ? 2 : a instanceof JSONObject ? 4
                        : a instanceof JSONArray ? 5 : a instanceof Integer ? 6 : 7;
                p.put("type", type).put("value", String.valueOf(a));
            }
            parameters.put(p);
        }
        String message = new JSONObject().put("id", System.nanoTime()).put("module", module).put("method", method)
                .put("parameters", parameters).toString();
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        boolean taken = shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", result);
        ShadowLooper.idleMainLooper();
        return taken ? answer[0] : null;
    }

    /** The arguments (JS source text) of the last call native code made to the page function named by token. */
    public static String lastCallTo(String token) {
        String marker = "[\"" + token + "\"]";
        for (int i = Recorder.LOADED.size() - 1; i >= 0; i--) {
            String url = Uri.decode(Recorder.LOADED.get(i));
            if (url.startsWith("javascript:") && url.contains(marker)) {
                String open = "{callback(";
                int start = url.indexOf(open);
                return url.substring(start + open.length(), url.lastIndexOf(")} else {console.error"));
            }
        }
        return null;
    }
}
