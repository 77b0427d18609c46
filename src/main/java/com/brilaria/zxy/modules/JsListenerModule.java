/*
 * Base for modules that send results back to a WebView by evaluating a named JavaScript callback.
 * It skips the call when the callback property is null or empty.
 */
package com.brilaria.zxy.modules;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import unnamed.HybridModule;
import unnamed.JsBridgeUtils;

/**
 * <h1>JsListenerModule</h1>
 * <p>
 * JsListener 模块，可以通过 {@link #callJsListener(String, WebView, Object...)}
 * 回调给 webview。
 * </p>
 */
public abstract class JsListenerModule extends HybridModule {
    protected static void callJsListener(@NonNull String callbackProperty, @NonNull WebView webView,
                                         @Nullable Object... args) {
        if (TextUtils.isEmpty(callbackProperty)) {
            return;
        }

        JsBridgeUtils.evaluateCallback(callbackProperty, webView, args);
    }
}
