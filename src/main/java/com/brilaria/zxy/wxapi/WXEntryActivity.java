/*
 * Receives WeChat's answers through the SDK's handleIntent, which calls onReq or onResp on this
 * activity. onResp passes the result to the shared listener from WeChatShareHelper. Every path
 * ends in finish, so the activity never stays open.
 */
package com.brilaria.zxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilaria.zxy.presentation.scenes.user.StateListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.WeChatShareHelper;

/**
 * The page WeChat answers to after a login (SendAuth) or a share (SendMessageToWX). It shows
 * nothing: the answer goes to the listener set through WeChatShareHelper.setStateListener (login
 * code on success, share transaction otherwise), and the page closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false when the intent carries no WeChat message, and the empty page
        // then closes at once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls then see this intent, not the one that started the activity.
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the page just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        StateListener<String> listener = WeChatShareHelper.getStateListener();
        if (listener != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // A login answer carries the authorization code; any other successful answer
                    // reports the transaction string the request was sent with.
                    if (resp instanceof SendAuth.Resp) {
                        listener.onSuccess(((SendAuth.Resp) resp).code);
                    } else {
                        listener.onSuccess(resp.transaction);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    listener.onCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    listener.onError("用户拒绝授权");
                    break;
                default:
                    // Uses WeChat's own error text when there is one, otherwise a fixed message
                    // ending in the code. For example, code -3 with no errStr gives a message
                    // ending in -3.
                    listener.onError(TextUtils.isEmpty(resp.errStr) ? "微信返回错误: " + resp.errCode : resp.errStr);
                    break;
            }
        }
        // Runs with or without a listener, so the page closes on every answer.
        finish();
    }
}
