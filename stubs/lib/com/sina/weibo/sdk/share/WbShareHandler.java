// Stand-in for the Sina Weibo SDK (not served by any registry): only the members this app calls.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Share through the Weibo app. With the Weibo app on the device the message (its texts, link and thumbnail as
 * extras) goes to it, and the Weibo app answers by starting the sharing activity again with EXTRA_ERR_CODE. Without
 * it a share is recorded as failed, and that answer is sent to the activity the same way. Either way the result is
 * handed back when the activity passes its new intent to doResultIntent.
 */
public class WbShareHandler {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    private final Activity activity;
    private boolean registered;
    private int lastResult = -1;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity != null && registered && isWeiboInstalled()) {
            Intent share = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
            share.putExtra("callerPackage", activity.getPackageName());
            if (message.mediaObject != null) {
                share.putExtra("identify", message.mediaObject.identify);
                share.putExtra("actionUrl", message.mediaObject.actionUrl);
                share.putExtra("title", message.mediaObject.title);
                share.putExtra("description", message.mediaObject.description);
                share.putExtra("defaultText", message.mediaObject.defaultText);
                share.putExtra("thumbData", message.mediaObject.thumbData);
            }
            if (message.textObject != null) {
                share.putExtra("text", message.textObject.text);
            }
            lastResult = -1;
            activity.startActivity(share);
            return;
        }
        lastResult = ERR_FAIL;
        if (activity != null) {
            Intent intent = new Intent(activity, activity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_ERR_CODE, ERR_FAIL);
            try {
                activity.startActivity(intent);
            } catch (RuntimeException ignored) {
                // The activity cannot receive a new intent; doResultIntent still reports the failure.
            }
        }
    }

    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null) {
            return false;
        }
        int code = lastResult;
        if (intent != null && intent.hasExtra(EXTRA_ERR_CODE)) {
            code = intent.getIntExtra(EXTRA_ERR_CODE, ERR_FAIL);
        }
        if (code < 0) {
            return false;
        }
        lastResult = -1;
        switch (code) {
            case ERR_OK:
                callback.onWbShareSuccess();
                break;
            case ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
        return true;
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
