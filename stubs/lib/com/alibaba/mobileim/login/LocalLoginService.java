// Stand-in for the Alibaba OpenIM SDK (a chat server's client; not served by any registry): only the members this app calls.
package com.alibaba.mobileim.login;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.event.IWxCallback;

/** Sign-in without a server: succeeds for any account with a user id. Internal to the stand-in. */
public class LocalLoginService implements IYWLoginService {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile YWLoginState mState = YWLoginState.idle;
    private volatile String mUserId;

    @Override
    public void login(final YWLoginParam param, final IWxCallback callback) {
        mState = YWLoginState.logining;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (param == null || TextUtils.isEmpty(param.getUserId())) {
                    mState = YWLoginState.fail;
                    if (callback != null) callback.onError(-1, "no account");
                    return;
                }
                mUserId = param.getUserId();
                mState = YWLoginState.success;
                if (callback != null) callback.onSuccess(param.getUserId());
            }
        });
    }

    @Override
    public void logout(final IWxCallback callback) {
        mState = YWLoginState.idle;
        mUserId = null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    @Override
    public YWLoginState getLoginState() {
        return mState;
    }

    /** The signed-in user id, or null. */
    public String getLoginUserId() {
        return mUserId;
    }
}
