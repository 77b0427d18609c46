package com.brilaria.hybridge;

import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import unnamed.HyBridgeEngine;

/**
 * The JS bridge of one container. attach offers the registered modules (HyBridgeConfig) to the page
 * of a WebView as HB.Module.method(...); the container's WebChromeClient.onJsPrompt passes the
 * page's calls to handlePrompt.
 */
public class HyBridge {

    public interface InjectJSListener {
        void onReady();
    }

    private final HyBridgeEngine engine = new HyBridgeEngine();

    private HyBridge() {
    }

    public static HyBridge create() {
        return new HyBridge();
    }

    public void attach(WebView webView, InjectJSListener listener) {
        engine.attach(webView, null, listener);
    }

    /**
     * Like attach, and the modules also get the fragment hosting the WebView.
     */
    public void attachWithFragment(WebView webView, Fragment fragment, InjectJSListener listener) {
        engine.attach(webView, fragment, listener);
    }

    /**
     * @return true when the message was a bridge call and has been answered through result
     */
    public boolean handlePrompt(WebView webView, String message, JsPromptResult result) {
        return engine.handlePrompt(webView, message, result);
    }

    public void release() {
        engine.release();
    }
}
