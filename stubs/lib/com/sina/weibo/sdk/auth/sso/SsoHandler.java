// Stand-in for the Sina Weibo SDK (not served by any registry): only the members this app calls.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Sign-in through the Weibo app. The Weibo app and server are not reachable here, so every
 * authorisation fails at once the way the SDK reports a missing client.
 */
public class SsoHandler {
    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "微博客户端未安装"));
        }
    }

    /** No authorisation activity is ever started, so there is no result to hand back. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
