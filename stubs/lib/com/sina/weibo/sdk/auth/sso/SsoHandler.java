// Stand-in for the Sina Weibo SDK (not served by any registry): only the members this app calls.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Sign-in through the Weibo app. Without it on the device authorisation fails at once. With it, the request (the
 * installed AuthInfo) goes to the Weibo app for a result, and the activity hands the answer to authorizeCallBack:
 * RESULT_OK with extras "uid", "access_token", "refresh_token", "expires_in" (seconds) is a token, extra
 * "error_message" a failure, RESULT_CANCELED a cancel.
 */
public class SsoHandler {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SSO = "com.sina.weibo.sdk.action.SSO_AUTHORIZE";
    public static final int REQUEST_SSO = 0x5201;

    private final Activity activity;
    private WbAuthListener listener;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        this.listener = listener;
        if (!isWeiboInstalled()) {
            if (listener != null) {
                listener.onFailure(new WbConnectErrorMessage("-1", "微博客户端未安装"));
            }
            return;
        }
        Intent intent = new Intent(ACTION_SSO).setPackage(WEIBO_PACKAGE);
        AuthInfo info = WbSdk.getAuthInfo();
        if (info != null) {
            intent.putExtra("appKey", info.getAppKey());
            intent.putExtra("redirectUri", info.getRedirectUrl());
            intent.putExtra("scope", info.getScope());
        }
        activity.startActivityForResult(intent, REQUEST_SSO);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SSO || listener == null) {
            return;
        }
        WbAuthListener l = listener;
        listener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            l.cancel();
        } else if (data.hasExtra("error_message")) {
            l.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), data.getStringExtra("error_message")));
        } else {
            long expiresIn = Long.parseLong(data.getStringExtra("expires_in") == null ? "0" : data.getStringExtra("expires_in"));
            l.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"), data.getStringExtra("access_token"),
                    data.getStringExtra("refresh_token"), System.currentTimeMillis() + expiresIn * 1000));
        }
    }

    private boolean isWeiboInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
