package com.brilaria.hybridge.view;

import android.content.Context;
import android.webkit.WebView;

import com.brilaria.hybridge.PermissionLevel;

/**
 * WebView hosting the bridge. JavaScript is on, since pages reach native code through prompt().
 * Subclasses give the container level.
 */
public abstract class HBBaseWebView extends WebView implements PermissionLevel {

    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public HBBaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mOnScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null) {
            mOnScrollChangedCallback.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public abstract int containerLevel();
}
