/*
 * Links a WebView page to its hosting screen. The static hooks pass lifecycle events to JavaScript
 * listeners named HB.Page.*, refresh reloads the module's WebView, and closeThis shuts the screen.
 */
package com.brilaria.zxy.modules;

import android.app.Activity;
import android.webkit.WebView;

import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.presentation.base.BaseActivity;

/**
 * @Description: 关于画面的方法
 */

public class PageModule extends JsListenerModule {

    public static void onResume(WebView webView, Object... params) {

        callJsListener("HB.Page.onResume", webView, params);
    }

    public static void onPause(WebView webView, Object... params) {

        callJsListener("HB.Page.onPause", webView, params);
    }

    public static void onStop(WebView webView, Object... params) {

        callJsListener("HB.Page.onStop", webView, params);
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void refresh() {

        getWebView().reload();
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void closeThis() {

        // Only a BaseActivity host is closed. It is first removed from the app's activity helper
        // and then finished, and any other context is left untouched.
        if (this.getContext() instanceof BaseActivity) {

            AppApplication.getActivityHelper().postRemoveActivity((Activity) this.getContext());
            ((Activity) this.getContext()).finish();
        }
    }

    @Override
    public String getModuleName() {

        return "Page";
    }
}
