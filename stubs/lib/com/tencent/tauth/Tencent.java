// Stand-in for the Tencent QQ Connect SDK (not served by any registry): only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ sign-in and share go through the QQ app. Without it on the device every call reports the missing client to
 * its listener at once. With it, the request is handed to the QQ app for a result (the request's parameters as
 * extras), and the QQ app's answer comes back through the activity's onActivityResult into onActivityResultData:
 * RESULT_OK with extra "response" (JSON text) is a completion, extra "error_message" an error, RESULT_CANCELED a
 * cancel.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";
    public static final int REQUEST_LOGIN = 0x5101;
    public static final int REQUEST_SHARE_QQ = 0x5102;
    public static final int REQUEST_SHARE_QZONE = 0x5103;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return toQq(activity, ACTION_LOGIN, params, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        toQq(activity, ACTION_SHARE_QQ, params, REQUEST_SHARE_QQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        toQq(activity, ACTION_SHARE_QZONE, params, REQUEST_SHARE_QZONE, listener);
    }

    public void releaseResource() {
    }

    /** Hands a QQ answer to the listener; false when the result is not one of this SDK's requests. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE_QQ && requestCode != REQUEST_SHARE_QZONE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_message")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error_message"), null));
        } else {
            try {
                String response = data.getStringExtra("response");
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "QQ返回数据错误", e.getMessage()));
            }
        }
        return true;
    }

    private boolean toQq(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        if (!isQqInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(-1, "QQ未安装", null));
            }
            return false;
        }
        Intent intent = new Intent(action).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra("app_id", appId);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static boolean isQqInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
